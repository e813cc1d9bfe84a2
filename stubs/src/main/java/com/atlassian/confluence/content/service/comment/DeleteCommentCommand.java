// Stand-in for Confluence's delete-comment command (stubs/): a type only, as the plug-in makes none.
package com.atlassian.confluence.content.service.comment;

public interface DeleteCommentCommand {
}
