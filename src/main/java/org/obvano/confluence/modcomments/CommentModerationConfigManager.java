/*
 * Defines the operations that decide, per page and user, whether a new comment must wait for
 * moderation and who may moderate it, and that store or read the two moderation settings for a
 * page or space.
 */
package org.obvano.confluence.modcomments;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.SpaceContentEntityObject;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;

import org.obvano.confluence.modcomments.model.CommentModerationConfig;

public interface CommentModerationConfigManager {

    boolean canModerate(final SpaceContentEntityObject page, final User user);

    boolean commentsRequireModeration(final SpaceContentEntityObject page, final User user);

    void setCommentModerationConfig(final ContentEntityObject context, final CommentModerationConfig configuration);

    CommentModerationConfig getCommentModerationConfig(Space context);

}
