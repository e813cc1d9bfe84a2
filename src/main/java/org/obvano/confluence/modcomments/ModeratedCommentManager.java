/*
 * Declares queueing, listing, approving and rejecting of pending comments. Approve and reject take
 * the page id as well as the comment id, so a pending entry can be matched to its page.
 */
package org.obvano.confluence.modcomments;

import com.atlassian.user.User;

import java.util.List;

import org.obvano.confluence.modcomments.model.ModCommentAOEntity;

public interface ModeratedCommentManager {

	List<ModCommentAOEntity> getModeratedComments(long pageId);

	public List<ModCommentAOEntity> getModeratedComments(long pageId, User creator);

	void publishModeratedComment(long pageId, long commentId);

	void rejectModeratedComment(long pageId, long commentId);

	void addCommentForModeration(final Long pageId, final Long parentCommentId, final String commentBody);

}
