/*
 * Serves the page-level moderation screen: view loads the comments waiting for moderation on the
 * current page, and moderatecomment approves or rejects one of them. Both run only after
 * commentModerationConfigManager.canModerate allows the remote user on the page, and return
 * NOT_PERMITTED otherwise. The commentId, approveButton and rejectButton fields are filled by
 * request setters before moderatecomment runs, and getXhtmlComment and getComment let the view
 * render each held comment.
 */
package org.obvano.confluence.modcomments.action;

import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.content.render.xhtml.Renderer;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.actions.AbstractPageAction;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.velocity.htmlsafe.HtmlSafe;
import com.opensymphony.util.TextUtils;

import java.util.List;

import org.obvano.confluence.modcomments.CommentModerationConfigManager;
import org.obvano.confluence.modcomments.ModeratedCommentManager;
import org.obvano.confluence.modcomments.model.ModCommentAOEntity;

public class ModerateCommentsAction extends AbstractPageAction {

	/**
	 * Result name returned by view and moderatecomment when the permission check fails.
	 */
	public static final String NOT_PERMITTED = "notpermitted";	

	ModeratedCommentManager moderatedCommentManager;
	CommentModerationConfigManager commentModerationConfigManager;
	Renderer renderer;
	CommentManager commentManager;

	
	String commentId;
	String approveButton;
	String rejectButton;
			

	List<ModCommentAOEntity> moderatedComments;

	public List<ModCommentAOEntity> getModeratedComments() {
		return moderatedComments;
	}

	public String view() {

		if (!hasModerateCommentsPermission()) {
            return NOT_PERMITTED;
		}
		else {
            moderatedComments = moderatedCommentManager.getModeratedComments(getPageId());
			return SUCCESS;
		}
	}

	public String moderatecomment() {
		if (!hasModerateCommentsPermission()) {
			return NOT_PERMITTED;
		}
		else {
			long commentIdL;
			try{
				// A missing or non-numeric id, such as "abc", makes the Long constructor throw
				// NumberFormatException, which ends in ERROR with an action error.
				commentIdL = new Long(commentId);
			}
			catch(NumberFormatException e){
				addActionError("Invalid Comment");
				return ERROR;
			}
			
			// Only a submitted button's parameter is non-null; approve wins if both arrive, and
			// with neither nothing changes yet SUCCESS is still returned.
			if (approveButton != null){
				moderatedCommentManager.publishModeratedComment(this.getPageId(), commentIdL);
			} else if (rejectButton != null) {
				moderatedCommentManager.rejectModeratedComment(this.getPageId(), commentIdL);
			}
		}

		return SUCCESS;
	}

    /**
     * Marked HtmlSafe so Velocity does not escape the rendered markup; a null comment or an unset
     * body yields an empty string instead of calling the renderer.
     */
    @HtmlSafe
    public String getXhtmlComment(ModCommentAOEntity comment) {
        if (comment != null && TextUtils.stringSet(comment.getCommentBody()))
        {
            return renderer.render(comment.getCommentBody(), new DefaultConversionContext(new PageContext(getPage())));
        }
        return "";
    }

    public Comment getComment(long commentId){
        return commentManager.getComment(commentId);
    }	
	
	protected boolean hasModerateCommentsPermission() {
		return commentModerationConfigManager.canModerate(getPage(), getRemoteUser());
	}

	public void setModeratedCommentManager (ModeratedCommentManager moderatedCommentManager){
		this.moderatedCommentManager = moderatedCommentManager;
	}

	public void setCommentModerationConfigManager(CommentModerationConfigManager commentModerationConfigManager) {
		this.commentModerationConfigManager = commentModerationConfigManager;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setApproveButton(String approveButton) {
		this.approveButton = approveButton;
	}

	public void setRejectButton(String rejectButton) {
		this.rejectButton = rejectButton;
	}

	public void setCommentManager(CommentManager commentManager) {
		this.commentManager = commentManager;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}
}
