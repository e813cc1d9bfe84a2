// Stand-in for Confluence's space (stubs/): a key, a name and the description that holds its settings.
package com.atlassian.confluence.spaces;

import com.atlassian.confluence.core.ContentEntityObject;

import java.io.Serializable;

public class Space implements Serializable {

    private final String key;
    private final String name;
    private final ContentEntityObject description = new ContentEntityObject();

    public Space(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public ContentEntityObject getDescription() {
        return description;
    }
}
