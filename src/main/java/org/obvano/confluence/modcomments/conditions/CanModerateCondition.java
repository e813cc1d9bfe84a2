/*
 * Web interface condition that shows its item only when commentModerationConfigManager.canModerate
 * accepts the page and user from the rendering context, the same check ModerateCommentsAction
 * applies before its actions run; the manager must be set through the setter first.
 */
package org.obvano.confluence.modcomments.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;

import org.obvano.confluence.modcomments.CommentModerationConfigManager;

public class CanModerateCondition extends BaseConfluenceCondition {
    CommentModerationConfigManager commentModerationConfigManager;

    @Override
    protected boolean shouldDisplay(WebInterfaceContext context) {
        return commentModerationConfigManager.canModerate(context.getPage(), context.getUser());
    }

    public void setCommentModerationConfigManager(CommentModerationConfigManager commentModerationConfigManager) {
        this.commentModerationConfigManager = commentModerationConfigManager;
    }
}
