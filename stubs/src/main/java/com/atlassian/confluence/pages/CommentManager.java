// Stand-in for Confluence's comment store (stubs/): saved comments by id, in memory.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.SaveContext;

import java.util.HashMap;
import java.util.Map;

public class CommentManager {

    private final Map<Long, ContentEntityObject> saved = new HashMap<>();

    public Comment getComment(long id) {
        return (Comment) saved.get(id);
    }

    public void saveContentEntity(ContentEntityObject entity, SaveContext saveContext) {
        saved.put(entity.getId(), entity);
    }
}
