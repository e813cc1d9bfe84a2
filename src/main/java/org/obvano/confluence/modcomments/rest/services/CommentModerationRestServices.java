/*
 * Reports, for one page, whether new comments need moderation and how many comments are waiting
 * for it. The page is looked up by id and the current thread's user is checked for view
 * permission. The two manager classes are then queried to fill a ModerationStatus, which is
 * returned as the response body. A page that is not found gives 404, and a user without view
 * permission gives 403.
 */
package org.obvano.confluence.modcomments.rest.services;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.obvano.confluence.modcomments.CommentModerationConfigManager;
import org.obvano.confluence.modcomments.ModeratedCommentManager;
import org.obvano.confluence.modcomments.model.ModerationStatus;

@Path("/")
public class CommentModerationRestServices {

	protected final CommentModerationConfigManager commentModerationConfigManager;
	protected final ModeratedCommentManager moderatedCommentManager;
	protected final PageManager pageManager;
	protected final PermissionManager permissionManager;

	public CommentModerationRestServices(CommentModerationConfigManager commentModerationConfigManager, PageManager pageManager, ModeratedCommentManager moderatedCommentManager, PermissionManager permissionManager) {
		this.commentModerationConfigManager = commentModerationConfigManager;
		this.pageManager = pageManager;
		this.moderatedCommentManager = moderatedCommentManager;
		this.permissionManager = permissionManager;
	}

	@Path("moderationStatus")
	@GET
	public Response getModerationStatus(@QueryParam("pageId") String pageId) {

		// pageId must parse as a decimal long; the null check below only covers ids that parse but
		// match no page.
		AbstractPage page = pageManager.getAbstractPage(new Long(pageId));

		if (page != null) {

			// View permission is checked before any moderation data is read.
			if (permissionManager.hasPermission(AuthenticatedUserThreadLocal.getUser(), Permission.VIEW, page)) {

				final ModerationStatus status = new ModerationStatus();

				final boolean moderationActive = commentModerationConfigManager.commentsRequireModeration(page, AuthenticatedUserThreadLocal.getUser());
				status.setModerationEnabled(moderationActive);

				// For users who cannot moderate the page, this count stays 0, so a 0 does not show
				// that no comments are waiting.
				int moderatedCommentsCount = 0;
				if (commentModerationConfigManager.canModerate(page, AuthenticatedUserThreadLocal.getUser())) {
					moderatedCommentsCount = moderatedCommentManager.getModeratedComments(page.getId()).size();
				}
				status.setModeratedComments(moderatedCommentsCount);

				// Unlike the page-wide count, the caller's own waiting comments are counted with
				// no moderator check.
				final int myModeratedCommentCount = moderatedCommentManager.getModeratedComments(page.getId(), AuthenticatedUserThreadLocal.getUser()).size();
				status.setMyModeratedComments(myModeratedCommentCount);

				return Response.ok(status).build();

			} else {
				return Response.status(Response.Status.FORBIDDEN).build();
			}

		} else {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
	}
}
