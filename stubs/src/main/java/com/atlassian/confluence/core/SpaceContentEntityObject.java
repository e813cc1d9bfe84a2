// Stand-in for Confluence's content of a space (stubs/).
package com.atlassian.confluence.core;

import com.atlassian.confluence.spaces.Space;

public class SpaceContentEntityObject extends ContentEntityObject {

    private final Space space;

    public SpaceContentEntityObject(Space space) {
        this.space = space;
    }

    public Space getSpace() {
        return space;
    }
}
