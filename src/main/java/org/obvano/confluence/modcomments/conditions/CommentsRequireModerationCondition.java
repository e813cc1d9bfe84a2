/*
 * Delegates the whole decision to commentsRequireModeration with the page and user taken from the
 * web interface context, keeping no state but the injected manager, which must be set through its
 * setter before shouldDisplay runs.
 */
package org.obvano.confluence.modcomments.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;

import org.obvano.confluence.modcomments.CommentModerationConfigManager;

/**
 * Condition that is met when comments by the current user on the page require moderation.
 */
public class CommentsRequireModerationCondition extends BaseConfluenceCondition {
    CommentModerationConfigManager commentModerationConfigManager;

    @Override
    protected boolean shouldDisplay(WebInterfaceContext context) {
        return commentModerationConfigManager.commentsRequireModeration(context.getPage(), context.getUser());
    }

    public void setCommentModerationConfigManager(CommentModerationConfigManager commentModerationConfigManager) {
        this.commentModerationConfigManager = commentModerationConfigManager;
    }
}
