// Stand-in for Confluence's page (stubs/): a titled page of a space with its comments.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.SpaceContentEntityObject;
import com.atlassian.confluence.spaces.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments live only in this list, not in Confluence's database.
 */
public abstract class AbstractPage extends SpaceContentEntityObject {

    private final String title;
    private final List<Comment> comments = new ArrayList<>();

    protected AbstractPage(Space space, String title) {
        super(space);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void addComment(Comment comment) {
        comments.add(comment);
    }
}
