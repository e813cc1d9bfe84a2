package org.obvano.confluence.modcomments.action;

import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.actions.AddCommentAction;

import java.lang.reflect.Field;

import org.obvano.confluence.modcomments.CommentModerationConfigManager;
import org.obvano.confluence.modcomments.ModeratedCommentManager;
import org.obvano.confluence.modcomments.ModeratedCommentService;

/**
 * Extension of the AddCommentAction that injects the ModeratedCommentService.
 */
public class AddModeratedCommentAction extends AddCommentAction {

	protected ModeratedCommentManager moderatedCommentManager;
    protected CommentModerationConfigManager commentModerationConfigManager;
    protected CommentManager commentManager;

    /**
     * The fields below stay null until the container calls the setters, and execute() passes them
     * straight into ModeratedCommentService.
     */
    @Override
    public String execute() throws Exception {
        // clear the superclass's private createCommentCommand field via reflection
        Field createCommentCommandField = getClass().getSuperclass().getDeclaredField("createCommentCommand");
        createCommentCommandField.setAccessible(true);
        // The field is nulled before the service is swapped in below, so super.execute() starts
        // without a createCommentCommand value.
        createCommentCommandField.set(this, null);

        //let's instantiate the new CommentService that will be executed in superclasse execute method
        setCommentService(new ModeratedCommentService(
				commentManager, permissionManager, pageManager,
				moderatedCommentManager, commentModerationConfigManager
		));
        //we're OK to execute the AddComment action
        return super.execute();
    }

    public void setCommentManager(CommentManager commentManager){
        this.commentManager = commentManager;
    }

    public void setModeratedCommentManager(ModeratedCommentManager moderatedCommentManager){
        this.moderatedCommentManager = moderatedCommentManager;
    }

    public void setCommentModerationConfigManager(CommentModerationConfigManager commentModerationConfigManager){
        this.commentModerationConfigManager = commentModerationConfigManager;
    }
}
