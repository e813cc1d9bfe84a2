/*
 * Contract for storing and finding comments held for moderation; the Transactional annotation
 * makes ActiveObjects run each method call inside a transaction.
 */
package org.obvano.confluence.modcomments.dao;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.user.User;

import org.obvano.confluence.modcomments.model.ModCommentAOEntity;

@Transactional
public interface ModeratedCommentsDaoService {

	ModCommentAOEntity[] getModeratedComments(long pageId);
	
	ModCommentAOEntity[] getModeratedComments(long pageId, User author);
	
	ModCommentAOEntity getModeratedComment(long commentId);

	ModCommentAOEntity saveComment(Long pageId, Long parentCommentId, String commentBody);

	void deleteComment(ModCommentAOEntity comment);

}
