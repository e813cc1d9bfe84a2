// Stand-in for Confluence's add-comment action (stubs/): runs its comment service's create command for
// the content and, for a reply, the parent comment id of the request.
package com.atlassian.confluence.pages.actions;

import com.atlassian.confluence.content.service.CommentService;
import com.atlassian.confluence.content.service.comment.CreateCommentCommand;

public class AddCommentAction extends AbstractPageAction {

    private CommentService commentService;
    private CreateCommentCommand createCommentCommand;
    private String content;
    private Long parentId;

    @Override
    public String execute() throws Exception {
        createCommentCommand = parentId == null
                ? commentService.newCreateCommentCommand(getPageId(), content)
                : commentService.newCreateCommentCommand(getPageId(), parentId, content);
        createCommentCommand.execute();
        return SUCCESS;
    }

    public void setCommentService(CommentService commentService) {
        this.commentService = commentService;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
