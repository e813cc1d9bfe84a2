// Stand-in for Confluence's space administration action base (stubs/): the space the request is about.
package com.atlassian.confluence.spaces.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;

public abstract class SpaceAdminAction extends ConfluenceActionSupport {

    /**
     * Set but never read in this class; Confluence's space administration actions check that the
     * user may administer the space before they run.
     */
    protected SpacePermissionManager spacePermissionManager;
    private Space space;

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public void setSpacePermissionManager(SpacePermissionManager spacePermissionManager) {
        this.spacePermissionManager = spacePermissionManager;
    }
}
