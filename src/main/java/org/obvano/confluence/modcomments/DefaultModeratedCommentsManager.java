/*
 * Holds comments awaiting moderation in a separate store and turns them into real Confluence
 * comments on approval. addCommentForModeration saves the text through the DAO service and
 * announces it with an event, and the listing methods return the pending entries for a page,
 * optionally limited to one creator. Publishing copies a pending entry into a new Comment on its
 * page and then deletes the entry, while rejecting only deletes it. Both publish and reject check
 * that the entry belongs to the given page before changing anything.
 */
package org.obvano.confluence.modcomments;

import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.core.SaveContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obvano.confluence.modcomments.dao.ModeratedCommentsDaoService;
import org.obvano.confluence.modcomments.events.ModeratedCommentCreatedEvent;
import org.obvano.confluence.modcomments.model.ModCommentAOEntity;

public class DefaultModeratedCommentsManager implements ModeratedCommentManager {

    protected final ModeratedCommentsDaoService moderatedCommentsDaoService;
    protected final PageManager pageManager;
    protected final CommentManager commentManager;
	protected final EventPublisher eventPublisher;
	protected final UserAccessor userAccessor;

	public DefaultModeratedCommentsManager(final ModeratedCommentsDaoService moderatedCommentsDaoService, final PageManager pageManager, final CommentManager commentManager, final EventPublisher eventPublisher,
			final UserAccessor userAccessor) {
        this.moderatedCommentsDaoService = moderatedCommentsDaoService;
        this.pageManager = pageManager;
        this.commentManager = commentManager;
		this.eventPublisher = eventPublisher;
		this.userAccessor = userAccessor;
	}

    @Override
	public void addCommentForModeration(final Long pageId, final Long parentCommentId, final String commentBody) {
        ModCommentAOEntity comment = moderatedCommentsDaoService.saveComment(pageId, parentCommentId, commentBody);
		// The author is read back from the saved entity as a user name and resolved to a User for
		// the event's listeners.
		User creator = userAccessor.getUser(comment.getAuthor());
		ModeratedCommentCreatedEvent createdEvent = new ModeratedCommentCreatedEvent(comment, creator);
		eventPublisher.publish(createdEvent);
	}

    @Override
    public List<ModCommentAOEntity> getModeratedComments(long pageId) {
        ModCommentAOEntity[] modComments = moderatedCommentsDaoService.getModeratedComments(pageId);
        List<ModCommentAOEntity> commentsForPage;
        // A null result from the DAO becomes an empty list. A non-null array is wrapped by
        // Arrays.asList, which is fixed-size, so callers must not add or remove entries.
        if (modComments != null) {
            commentsForPage = Arrays.asList(modComments);
        } else {
            commentsForPage = new ArrayList<>();
        }
        return commentsForPage;
    }
    @Override
    public List<ModCommentAOEntity> getModeratedComments(long pageId, User creator) {
        // Uses the same null handling and fixed-size wrapping as the page-only listing above.
        ModCommentAOEntity[] modComments = moderatedCommentsDaoService.getModeratedComments(pageId, creator);
        List<ModCommentAOEntity> commentsForUser;
        if (modComments != null) {
            commentsForUser = Arrays.asList(modComments);
        } else {
            commentsForUser = new ArrayList<>();
        }
        return commentsForUser;
    }

    /**
     * Adds the actual comment then removes the ModCommentAOEntity entry.
     */
    @Override
    public void publishModeratedComment(long pageId, long commentId) {
        ModCommentAOEntity moderatedComment = moderatedCommentsDaoService.getModeratedComment(commentId);
        // An unknown comment id does nothing and throws nothing.
        if (moderatedComment != null) {
            // Example: for an entry stored for page 10 and a call with pageId 12, the exception
            // fires before any comment is created or any entry is deleted.
            if (moderatedComment.getPageId().longValue() != pageId) {
                throw new ModeratedCommentsRuntimeException("Invalid Page/Moderated Comment combination, comment id: "
						+ commentId + " given pageId: " + pageId + " expected Page id: " + moderatedComment.getPageId());
            }
            Comment approvedComment = new Comment();
            approvedComment.setBodyAsString(moderatedComment.getCommentBody());
            approvedComment.setCreatorName(moderatedComment.getAuthor());
            // The pending entry's last modification date becomes both the creation and the
            // modification date, so the published comment keeps that timestamp rather than the
            // approval time.
            approvedComment.setCreationDate(moderatedComment.getLastModificationDate());
            approvedComment.setLastModifierName(moderatedComment.getAuthor());
            approvedComment.setLastModificationDate(moderatedComment.getLastModificationDate());
            if (moderatedComment.getParentCommentId() != null) {
                // The parent comment is looked up by id, and the reply is attached to whatever
                // that lookup returns.
                Comment parentComment = commentManager.getComment(moderatedComment.getParentCommentId());
                approvedComment.setParent(parentComment);
            }

			AbstractPage page = pageManager.getAbstractPage(pageId);
			// If the page no longer resolves, no comment is saved, yet the pending entry is still
			// deleted below.
			if (page != null) {
                approvedComment.setOwner(page);
                SaveContext saveContext = new DefaultSaveContext();
                // The comment is saved with a default save context and then added to the page's
                // own comment collection, so the page object reflects it.
                commentManager.saveContentEntity(approvedComment, saveContext);
                page.addComment(approvedComment);
            }
            moderatedCommentsDaoService.deleteComment(moderatedComment);
        }
    }

    /**
     * Simply deletes the ModCommentAOEntity entry.
     */
    @Override
    public void rejectModeratedComment(long pageId, long commentId) {
        // Performs the same lookup and page-ownership check as publishing, but creates no comment.
        ModCommentAOEntity moderatedComment = moderatedCommentsDaoService.getModeratedComment(commentId);
        if (moderatedComment != null) {
            if (moderatedComment.getPageId().longValue() != pageId) {
                throw new ModeratedCommentsRuntimeException("Invalid Page/Moderated Comment combination, comment id: "
						+ commentId + " given pageId: " + pageId + " expected Page id: " + moderatedComment.getPageId());
            }
            moderatedCommentsDaoService.deleteComment(moderatedComment);
        }
    }
}
