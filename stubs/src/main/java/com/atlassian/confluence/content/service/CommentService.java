// Stand-in for Confluence's comment service (stubs/): makes the commands that change comments.
package com.atlassian.confluence.content.service;

import com.atlassian.confluence.content.service.comment.CreateCommentCommand;
import com.atlassian.confluence.content.service.comment.DeleteCommentCommand;
import com.atlassian.confluence.content.service.comment.EditCommentCommand;

public interface CommentService {

    CreateCommentCommand newCreateCommentCommand(long pageId, String content);

    CreateCommentCommand newCreateCommentCommand(long pageId, long parentCommentId, String content);

    DeleteCommentCommand newDeleteCommentCommand(long commentId);

    EditCommentCommand newEditCommentCommand(long commentId, String newContent);

    CreateCommentCommand newCreateCommentFromEditorCommand(long pageId, String content);

    CreateCommentCommand newCreateCommentFromEditorCommand(long pageId, long parentCommentId, String content);

    EditCommentCommand newEditCommentFromEditorCommand(long commentId, String newContent);
}
