/*
 * Resolves comment moderation settings stored as string content properties and turns them into
 * decisions. Each of the two settings is saved under its own key, either on a page or on a space's
 * description object for space-wide values. A page value that is unset or DEFAULT falls back to
 * the space value. commentsRequireModeration and canModerate apply that fallback and then check
 * Confluence permissions, while the getCommentModerationConfig overloads return raw stored values
 * without any fallback. The three collaborator fields are injected through the setters at the end
 * and must be set before any decision method runs.
 */
package org.obvano.confluence.modcomments;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.ContentPropertyManager;
import com.atlassian.confluence.core.SpaceContentEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;
import com.opensymphony.util.TextUtils;

import org.obvano.confluence.modcomments.model.CommentModerationConfig;
import org.obvano.confluence.modcomments.model.CommentModerationConfig.CanModeratePermission;
import org.obvano.confluence.modcomments.model.CommentModerationConfig.RequireModerationPermission;

public class DefaultCommentModerationConfigManager implements CommentModerationConfigManager {

    protected static final String COMMENTS_MODERATED_KEY = "moderatedCommentsActivated";

    protected static final String KEY_PREFIX = "commentModeration-";

    /**
     * Stored values are the enum constant names, so renaming a constant makes previously saved
     * settings unreadable.
     */
    protected static final String REQUIRES_MODERATION_PERMISSION_KEY = KEY_PREFIX + "requiresModerationPermission";
    protected static final String CAN_MODERATE_PERMISSION_KEY = KEY_PREFIX + "canModeratePermission";

    protected PermissionManager permissionManager;

    protected SpacePermissionManager spacePermissionManager;

    protected ContentPropertyManager contentPropertyManager;

    @Override
    public boolean commentsRequireModeration(final SpaceContentEntityObject page, final User user) {
        if (page != null) {
            // Example: the page is unset (DEFAULT), the space is READ_ONLY, and the user lacks
            // edit rights on the page. The fallback picks READ_ONLY and the method returns true.
            RequireModerationPermission permission = getRequiresModerationPermission(page);
            if (permission == null || permission == RequireModerationPermission.DEFAULT) {
                permission = getRequiresModerationPermission(page.getSpace().getDescription());
            }
			// DEFAULT at both the page and the space level means no moderation.
			if (permission == null || permission == RequireModerationPermission.DEFAULT) {
				return false;
			} else if (permission == RequireModerationPermission.ANONYMOUS) {
                return user == null;
            } else if (permission == RequireModerationPermission.READ_ONLY) {
                return !permissionManager.hasPermission(user, Permission.EDIT, page);
            } else if (permission == RequireModerationPermission.ALL) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canModerate(SpaceContentEntityObject page, User user) {
        if (page != null) {
            // Holders of the space's SETSPACEPERMISSIONS permission can always moderate, whatever
            // the stored setting.
            if (spacePermissionManager.hasPermission("SETSPACEPERMISSIONS", page.getSpace(), user)) {
                return true;
            } else {
                CanModeratePermission canModeratePermission = getCanModeratePermission(page);
                if (canModeratePermission == null || canModeratePermission == CanModeratePermission.DEFAULT) {
                    canModeratePermission = getCanModeratePermission(page.getSpace().getDescription());
                }
                // Only PAGE_EDITOR grants further access, to users who may edit this page; DEFAULT
                // at both levels, or any other value, denies.
                if (canModeratePermission == CanModeratePermission.PAGE_EDITOR) {
                    return permissionManager.hasPermission(user, Permission.EDIT, page);
                }
            }
        }
        return false;
    }

    @Override
    public void setCommentModerationConfig(final ContentEntityObject context, final CommentModerationConfig configuration) {
        // Both values in the configuration must be non-null, since their names are written.
        // Space-wide values are read back from the space description, so they must be written to
        // that object.
        contentPropertyManager.setStringProperty(context, REQUIRES_MODERATION_PERMISSION_KEY, configuration.getRequireModerationPermission().name());
        contentPropertyManager.setStringProperty(context, CAN_MODERATE_PERMISSION_KEY, configuration.getCanModeratePermission().name());
    }

	/**
	 * Reads the page's own values only, with DEFAULT where unset; unlike the decision methods, it
	 * does not fall back to the space.
	 */
	public CommentModerationConfig getCommentModerationConfig(final AbstractPage context) {
		RequireModerationPermission requiresModeration = this.getRequiresModerationPermission(context);
		CanModeratePermission canModerate = this.getCanModeratePermission(context);
		return new CommentModerationConfig(requiresModeration, canModerate);
	}

	@Override
	public CommentModerationConfig getCommentModerationConfig(Space context) {
		// Space-wide settings live on the space description object, not on the Space itself.
		RequireModerationPermission requiresModeration = this.getRequiresModerationPermission(context.getDescription());
		CanModeratePermission canModerate = this.getCanModeratePermission(context.getDescription());
		return new CommentModerationConfig(requiresModeration, canModerate);
	}

	protected RequireModerationPermission getRequiresModerationPermission(final ContentEntityObject context) {
		String requiresModerationProperty = contentPropertyManager.getStringProperty(context, REQUIRES_MODERATION_PERMISSION_KEY);
		RequireModerationPermission requiresModeration;
		// An absent or empty property maps to DEFAULT. Any other text must exactly match a
		// constant name, or valueOf throws IllegalArgumentException.
		if (!TextUtils.stringSet(requiresModerationProperty)) {
			requiresModeration = CommentModerationConfig.RequireModerationPermission.DEFAULT;
		} else {
			requiresModeration = CommentModerationConfig.RequireModerationPermission.valueOf(requiresModerationProperty);
		}
		return requiresModeration;
	}

	protected CanModeratePermission getCanModeratePermission(final ContentEntityObject context) {
		String canModerateProperty = contentPropertyManager.getStringProperty(context, CAN_MODERATE_PERMISSION_KEY);
		CanModeratePermission canModerate;
		// Uses the same parsing rule as the requires-moderation setting.
		if (!TextUtils.stringSet(canModerateProperty)) {
			canModerate = CommentModerationConfig.CanModeratePermission.DEFAULT;
		} else {
			canModerate = CommentModerationConfig.CanModeratePermission.valueOf(canModerateProperty);
		}
		return canModerate;
	}

    public void setPermissionManager(final PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

	public void setContentPropertyManager(ContentPropertyManager contentPropertyManager) {
		this.contentPropertyManager = contentPropertyManager;
	}

	public void setSpacePermissionManager(SpacePermissionManager spacePermissionManager) {
		this.spacePermissionManager = spacePermissionManager;
	}

}
