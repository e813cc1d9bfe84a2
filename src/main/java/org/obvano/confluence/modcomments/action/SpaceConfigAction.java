/*
 * Space admin screen for the two comment moderation settings of a space, each kept as an enum name
 * in a string field. view and update both return ERROR to users lacking the SETSPACEPERMISSIONS
 * space permission. update builds a CommentModerationConfig from the submitted names and stores
 * it, then both methods reload the fields from the stored config so the form shows what the
 * manager returns. The two array methods list every enum constant for the form's choices.
 */
package org.obvano.confluence.modcomments.action;

import com.atlassian.confluence.spaces.actions.SpaceAdminAction;

import org.obvano.confluence.modcomments.CommentModerationConfigManager;
import org.obvano.confluence.modcomments.model.CommentModerationConfig;

public class SpaceConfigAction extends SpaceAdminAction {

    /**
     * These hold enum constant names, not enum values, so request parameters bind to them directly
     * as strings.
     */
    private String requireModerationPermission;
    private String canModeratePermission;

    /*
        injected from spring context
    */
    protected CommentModerationConfigManager commentModerationConfigManager;


    public String view(){
        if(!isSpaceAdmin())
            return ERROR;

        populateInstanceVariables();

        return SUCCESS;
    }

    public String update() {
        if(!isSpaceAdmin())
            return ERROR;
        
        // valueOf needs an exact constant name: a null field throws NullPointerException and an
        // unknown name throws IllegalArgumentException before anything is stored.
        commentModerationConfigManager.setCommentModerationConfig(
                getSpace().getDescription(),
                new CommentModerationConfig(
                        CommentModerationConfig.RequireModerationPermission.valueOf(requireModerationPermission),
                        CommentModerationConfig.CanModeratePermission.valueOf(canModeratePermission))
        );

        populateInstanceVariables();

        return SUCCESS;
    }


    public CommentModerationConfig.RequireModerationPermission[] requireModerationPermissions() {
        return CommentModerationConfig.RequireModerationPermission.values();
    }

    public CommentModerationConfig.CanModeratePermission[] canModeratePermissions() {
        return CommentModerationConfig.CanModeratePermission.values();
    }

    protected boolean isSpaceAdmin() {
        return spacePermissionManager.hasPermission("SETSPACEPERMISSIONS", getSpace(), getRemoteUser());
    }


    /**
     * Each enum is turned back into its name, so the getters return the same strings that update
     * later parses with valueOf.
     */
    protected void populateInstanceVariables() {
        CommentModerationConfig config = commentModerationConfigManager.getCommentModerationConfig(getSpace());

        requireModerationPermission = config.getRequireModerationPermission().name();
        canModeratePermission = config.getCanModeratePermission().name();
    }

    public String getRequireModerationPermission() {
        return requireModerationPermission;
    }

    public void setRequireModerationPermission(String requireModerationPermission) {
        this.requireModerationPermission = requireModerationPermission;
    }

    public String getCanModeratePermission() {
        return canModeratePermission;
    }

    public void setCanModeratePermission(String canModeratePermission) {
        this.canModeratePermission = canModeratePermission;
    }

    public void setCommentModerationConfigManager(CommentModerationConfigManager commentModerationConfigManager) {
        this.commentModerationConfigManager = commentModerationConfigManager;
    }
}
