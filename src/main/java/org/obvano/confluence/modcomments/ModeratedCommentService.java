/*
 * Implements Confluence's comment service contract so that every comment-creation request yields a
 * CreateModeratedCommentCommand, which decides at execution time whether the comment is queued for
 * moderation or created directly. The managers given to the constructor are handed to each new
 * command, and nothing is executed here. Requests to build delete or edit commands throw
 * NotImplementedException.
 */
package org.obvano.confluence.modcomments;

import com.atlassian.confluence.content.service.CommentService;
import com.atlassian.confluence.content.service.comment.CreateCommentCommand;
import com.atlassian.confluence.content.service.comment.DeleteCommentCommand;
import com.atlassian.confluence.content.service.comment.EditCommentCommand;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;

import org.apache.commons.lang.NotImplementedException;

public class ModeratedCommentService implements CommentService {

	private CommentManager commentManager;
	private PermissionManager permissionManager;
	private PageManager pageManager;

	private ModeratedCommentManager moderatedCommentManager;
	private CommentModerationConfigManager commentModerationConfigManager;

	public ModeratedCommentService(CommentManager commentManager, PermissionManager permissionManager, PageManager pageManager, ModeratedCommentManager moderatedCommentManager, CommentModerationConfigManager commentModerationConfigManager) {
		this.commentManager = commentManager;
		this.permissionManager = permissionManager;
		this.pageManager = pageManager;

		this.moderatedCommentManager = moderatedCommentManager;
		this.commentModerationConfigManager = commentModerationConfigManager;
	}

	@Override
	public CreateCommentCommand newCreateCommentCommand(long pageId, String content) {
		// For a top-level comment, the constructor without a parent id leaves the parent null.
		return new CreateModeratedCommentCommand(permissionManager, pageManager, commentManager, moderatedCommentManager, commentModerationConfigManager, pageId, content);
	}

	@Override
	public CreateCommentCommand newCreateCommentCommand(long pageId, long parentCommentId, String content) {
		// For a reply, the parent comment id is passed so that an approved comment is attached
		// under it.
		return new CreateModeratedCommentCommand(permissionManager, pageManager, commentManager, moderatedCommentManager, commentModerationConfigManager, pageId, parentCommentId, content);
	}

	@Override
	public DeleteCommentCommand newDeleteCommentCommand(long commentId) {
		// Callers asking this service for a delete command get an unchecked exception instead of a
		// command.
		throw new NotImplementedException();
	}

	@Override
	public EditCommentCommand newEditCommentCommand(long commentId, String newContent) {
		throw new NotImplementedException();
	}

	@Override
	public CreateCommentCommand newCreateCommentFromEditorCommand(long pageId, String content) {
		// Comments from the editor get the same command as plain requests, so both paths go
		// through the same moderation check.
		return new CreateModeratedCommentCommand(permissionManager, pageManager, commentManager, moderatedCommentManager, commentModerationConfigManager, pageId, content);
	}

	@Override
	public CreateCommentCommand newCreateCommentFromEditorCommand(long pageId, long parentCommentId, String content) {
		// Editor replies likewise share the plain reply command.
		return new CreateModeratedCommentCommand(permissionManager, pageManager, commentManager, moderatedCommentManager, commentModerationConfigManager, pageId, parentCommentId, content);

	}

	@Override
	public EditCommentCommand newEditCommentFromEditorCommand(long commentId, String newContent) {
		// Editor edits throw just as plain edits do.
		throw new NotImplementedException();
	}

}
