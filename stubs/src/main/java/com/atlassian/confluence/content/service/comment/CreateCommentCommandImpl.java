// Stand-in for Confluence's create-comment command (stubs/): saves an ordinary comment of the current user
// on the page, under its parent for a reply.
package com.atlassian.confluence.content.service.comment;

import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import java.util.Date;

public class CreateCommentCommandImpl implements CreateCommentCommand {

    private final PageManager pageManager;
    private final CommentManager commentManager;
    private final long pageId;
    private final Long parentCommentId;
    private final String content;

    /**
     * The PermissionManager argument is dropped by both public constructors, so no permission is
     * checked; Confluence's command refuses to execute when the current user may not comment on
     * the page.
     */
    public CreateCommentCommandImpl(PermissionManager permissionManager, PageManager pageManager, CommentManager commentManager, long pageId, String content) {
        this(pageManager, commentManager, pageId, null, content);
    }

    public CreateCommentCommandImpl(PermissionManager permissionManager, PageManager pageManager, CommentManager commentManager, long pageId, long parentCommentId, String content) {
        this(pageManager, commentManager, pageId, Long.valueOf(parentCommentId), content);
    }

    private CreateCommentCommandImpl(PageManager pageManager, CommentManager commentManager, long pageId, Long parentCommentId, String content) {
        this.pageManager = pageManager;
        this.commentManager = commentManager;
        this.pageId = pageId;
        this.parentCommentId = parentCommentId;
        this.content = content;
    }

    @Override
    public void execute() {
        executeInternal();
    }

    protected void executeInternal() {
        AbstractPage page = pageManager.getAbstractPage(pageId);
        Comment comment = new Comment();
        Date now = new Date();
        comment.setBodyAsString(content);
        comment.setCreatorName(AuthenticatedUserThreadLocal.getUsername());
        comment.setCreationDate(now);
        comment.setLastModifierName(AuthenticatedUserThreadLocal.getUsername());
        comment.setLastModificationDate(now);
        comment.setOwner(page);
        if (parentCommentId != null) {
            comment.setParent(commentManager.getComment(parentCommentId));
        }
        commentManager.saveContentEntity(comment, new DefaultSaveContext());
        page.addComment(comment);
    }
}
