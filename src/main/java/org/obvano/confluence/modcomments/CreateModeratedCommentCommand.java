/*
 * Replaces the normal comment-creation step. When the moderation settings say the current user's
 * comment on the page needs review, the text is queued through the moderated comment manager as a
 * pending entry; otherwise the inherited command creates the comment immediately. The page id,
 * parent id and body are also kept in this class's own fields so the queued path can use them.
 */
package org.obvano.confluence.modcomments;

import com.atlassian.confluence.content.service.comment.CreateCommentCommandImpl;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

public class CreateModeratedCommentCommand extends CreateCommentCommandImpl {

	private final Long pageId;
	private final Long parentCommentId;
	private final String commentBody;

	private ModeratedCommentManager moderatedCommentManager;
	private final CommentModerationConfigManager commentModerationConfigManager;
	private final PageManager pageManager;

	public CreateModeratedCommentCommand(final PermissionManager permissionManager, final PageManager pageManager, final CommentManager commentManager, final ModeratedCommentManager moderatedCommentManager,
														final CommentModerationConfigManager commentModerationConfigManager, final long pageId, final String commentBody) {
		super(permissionManager, pageManager, commentManager, pageId, commentBody);

		this.pageId = pageId;
		// A top-level comment keeps a null parent id; on approval, a null parent means no parent
		// comment is attached.
		this.parentCommentId = null;
		this.commentBody = commentBody;
		this.moderatedCommentManager = moderatedCommentManager;
		this.commentModerationConfigManager = commentModerationConfigManager;
		this.pageManager = pageManager;
	}

	public CreateModeratedCommentCommand(final PermissionManager permissionManager, final PageManager pageManager, final CommentManager commentManager, final ModeratedCommentManager moderatedCommentManager,
														final CommentModerationConfigManager commentModerationConfigManager, final long pageId, final long parentCommentId, final String commentBody) {
		super(permissionManager, pageManager, commentManager, pageId, parentCommentId, commentBody);

		this.pageId = pageId;
		this.parentCommentId = parentCommentId;
		this.commentBody = commentBody;
		this.moderatedCommentManager = moderatedCommentManager;
		this.commentModerationConfigManager = commentModerationConfigManager;
		this.pageManager = pageManager;
	}

	@Override
	protected void executeInternal() {
		// The user comes from the request thread, and a null (anonymous) user is passed on as is.
		// If getPage returns null, commentsRequireModeration returns false, so the inherited
		// creation path runs.
		if (commentModerationConfigManager.commentsRequireModeration(this.getPage(), AuthenticatedUserThreadLocal.getUser())) {
			moderatedCommentManager.addCommentForModeration(pageId, parentCommentId, commentBody);
		} else {
			super.executeInternal();
		}
	}

	/**
	 * Looks the page up by id on every call rather than caching it.
	 */
	protected AbstractPage getPage() {
		return pageManager.getAbstractPage(this.pageId);
	}

}
