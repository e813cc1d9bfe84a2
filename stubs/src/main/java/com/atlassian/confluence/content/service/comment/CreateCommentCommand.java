// Stand-in for Confluence's create-comment command (stubs/).
package com.atlassian.confluence.content.service.comment;

public interface CreateCommentCommand {

    void execute();
}
