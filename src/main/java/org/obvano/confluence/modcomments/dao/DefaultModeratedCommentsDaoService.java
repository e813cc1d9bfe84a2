/*
 * ActiveObjects-backed store for comments held for moderation: saveComment creates and persists a
 * ModCommentAOEntity, the finders query it by page, by page and author name, or by id, and
 * deleteComment removes it.
 */
package org.obvano.confluence.modcomments.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.user.User;

import java.util.Date;

import net.java.ao.Query;

import org.obvano.confluence.modcomments.model.ModCommentAOEntity;

public class DefaultModeratedCommentsDaoService implements ModeratedCommentsDaoService{
	private final ActiveObjects ao;
	
		public DefaultModeratedCommentsDaoService(ActiveObjects ao)
		{
			this.ao = ao;
			
		}

		public ModCommentAOEntity saveComment(Long pageId, Long parentCommentId, String commentBody)
		{
	        ModCommentAOEntity modComment = ao.create(ModCommentAOEntity.class);
	        modComment.setPageId(pageId);
	        modComment.setParentCommentId(parentCommentId);
	        modComment.setCommentBody(commentBody);
	        // Author and date come from the thread's authenticated user and the clock at save
	        // time, not from the caller.
	        modComment.setAuthor(AuthenticatedUserThreadLocal.getUsername());
	        modComment.setLastModificationDate(new Date());
	        modComment.save();
	        return modComment;
		} 
		
		public void deleteComment(ModCommentAOEntity commentToDelete){
			// A null entity is ignored rather than passed to ActiveObjects.
			if (commentToDelete != null){
				ao.delete(commentToDelete);
			}
		}

	    public ModCommentAOEntity[] getModeratedComments(long pageId) {
	        Query query = Query.select().where("PAGE_ID = ?", pageId);
	        return ao.find(ModCommentAOEntity.class, query);
	    }		

	    public ModCommentAOEntity[] getModeratedComments(long pageId, User user) {
            ModCommentAOEntity[] commentArray;
	        // Returns null, not an empty array, when no user is given, so callers must check for
	        // null.
	        if(user!=null){
	            Query query = Query.select().where("PAGE_ID = ? AND AUTHOR = ?", pageId, user.getName());
	            commentArray = ao.find(ModCommentAOEntity.class, query);
	        }
            else{
	            commentArray = null;
	        }

            return commentArray;
	    }


        public ModCommentAOEntity getModeratedComment(long commentId) {
	        Query query = Query.select().where("ID = ?", commentId);
	        ModCommentAOEntity[] commentArray = ao.find(ModCommentAOEntity.class, query);
	        // Any result count other than exactly one, including no match, gives null.
	        if (commentArray.length == 1){
	        	return commentArray[0];
	        }
	        else {
	        	return null;
	        }

	    }		

}
