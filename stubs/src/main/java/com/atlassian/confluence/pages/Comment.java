// Stand-in for Confluence's comment (stubs/): the content it belongs to and, for a reply, its parent.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

public class Comment extends ContentEntityObject {

    private ContentEntityObject owner;
    private Comment parent;

    public void setOwner(ContentEntityObject owner) {
        this.owner = owner;
    }

    public Comment getParent() {
        return parent;
    }

    public void setParent(Comment parent) {
        this.parent = parent;
    }
}
