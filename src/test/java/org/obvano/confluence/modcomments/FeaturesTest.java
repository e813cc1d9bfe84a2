/*
 * Checks each user-facing feature of the plug-in end to end, using the same Example helpers that
 * main uses. start() builds a fresh host for every test, stores space rules that moderate readers
 * and let page editors moderate, and posts the editor's welcome; the editor can edit, so the
 * welcome is saved at once and gives later replies a parent. Tests then post, flush mail, render
 * views or call the REST method, and assert on the queue, the page's comments, the outbox and the
 * returned values.
 */
package org.obvano.confluence.modcomments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.pages.Comment;
import com.atlassian.mail.Email;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obvano.confluence.modcomments.action.ModerateCommentsAction;
import org.obvano.confluence.modcomments.action.SpaceConfigAction;
import org.obvano.confluence.modcomments.model.CommentModerationConfig;
import org.obvano.confluence.modcomments.model.CommentModerationConfig.CanModeratePermission;
import org.obvano.confluence.modcomments.model.CommentModerationConfig.RequireModerationPermission;
import org.obvano.confluence.modcomments.model.ModCommentAOEntity;
import org.obvano.confluence.modcomments.model.ModerationStatus;

/**
 * One test a feature, through the plug-in as the example host joins it. The space's rules:
 * whoever can't edit is moderated, and page editors moderate.
 */
class FeaturesTest {

    /**
     * The path the filter forwards a moderated post to, which is also what postComment returns for
     * it.
     */
    private static final String FORWARD = "/pages/moderatecomments/doaddcomment.action";

    private Example host;
    private Comment welcome;

    @BeforeEach
    void start() throws Exception {
        host = new Example();
        // The space rules are stored under the space's description, the same key
        // RulesTest.spaceRules uses.
        host.configManager.setCommentModerationConfig(host.space.getDescription(),
                new CommentModerationConfig(RequireModerationPermission.READ_ONLY, CanModeratePermission.PAGE_EDITOR));
        host.postComment(host.editor, host.home, null, "<p>Welcome!</p>");
        // Safe because the editor is not moderated under READ_ONLY, so the welcome is Home's first
        // and only comment.
        welcome = host.home.getComments().get(0);
    }

    @Test
    void postingQueuesTheCommentsThatNeedModerationAndSavesTheOthers() throws Exception {
        assertEquals("editor", welcome.getCreatorName());
        // A reader's reply is diverted, so postComment returns the forward path instead of null.
        assertEquals(FORWARD, host.postComment(host.reader, host.home, welcome.getId(), "<p>Thanks!</p>"));

        // Still one comment: the reply waits in the queue and is not on the page.
        assertEquals(1, host.home.getComments().size());
        List<ModCommentAOEntity> queued = host.moderatedCommentManager.getModeratedComments(host.home.getId(), host.reader);
        assertEquals(1, queued.size());
        assertEquals("<p>Thanks!</p>", queued.get(0).getCommentBody());
        assertEquals(welcome.getId(), queued.get(0).getParentCommentId());
        assertEquals(1, host.moderatedCommentManager.getModeratedComments(host.home.getId()).size());
    }

    @Test
    void theWatchingModeratorsAreMailed() throws Exception {
        host.postComment(host.reader, host.home, null, "<p>Is there a changelog?</p>");
        // Mail tasks only reach the outbox when the "mail" queue is flushed.
        host.taskManager.flush("mail");

        List<Email> outbox = host.mailServer.getOutbox();
        // Only the editor watches Home and can moderate, so exactly one mail is sent.
        assertEquals(1, outbox.size());
        assertEquals("editor@example.com", outbox.get(0).getTo());
        // The subject is the space description, " > ", then the page title.
        assertEquals("Documentation > Home", outbox.get(0).getSubject());
        assertTrue(outbox.get(0).getBody().contains("<p>Is there a changelog?</p>"));
        // The body carries the comment itself and a link back to the page by its id.
        assertTrue(outbox.get(0).getBody().contains("pageId=" + host.home.getId()));
    }

    @Test
    void theModerationScreenListsTheQueuedComments() throws Exception {
        host.postComment(host.reader, host.home, welcome.getId(), "<p>Thanks!</p>");
        ModerateCommentsAction screen = host.moderateCommentsAction(host.editor, host.home);

        // view() runs before the list is read, so the queued reply is already loaded.
        assertEquals("success", screen.view());
        assertEquals(1, screen.getModeratedComments().size());
        String page = host.render("/pages/moderatecomments/view.action", "success", screen);
        // The queued body appears inside a div, followed by its parent's author and body, and the
        // form posts the entity's ID as commentId.
        assertTrue(page.contains("<div><p>Thanks!</p></div>"));
        assertTrue(page.contains("In reply to editor: <p>Welcome!</p>"));
        assertTrue(page.contains("name=\"commentId\" value=\"" + screen.getModeratedComments().get(0).getID() + "\""));
    }

    @Test
    void approvingPublishesTheCommentAndRejectingDropsIt() throws Exception {
        host.postComment(host.reader, host.home, welcome.getId(), "<p>Thanks!</p>");
        host.postComment(host.reader, host.home, null, "<p>Spam</p>");
        List<ModCommentAOEntity> queued = host.moderatedCommentManager.getModeratedComments(host.home.getId());
        // The test does not rely on the queue's order; the reply is the entity with a parent id,
        // and the spam is the other one.
        ModCommentAOEntity reply = queued.get(0).getParentCommentId() != null ? queued.get(0) : queued.get(1);
        ModCommentAOEntity spam = queued.get(0) == reply ? queued.get(1) : queued.get(0);

        // Each decision uses its own action, with the comment id set as a string and exactly one
        // button set.
        ModerateCommentsAction approve = host.moderateCommentsAction(host.editor, host.home);
        approve.setCommentId(String.valueOf(reply.getID()));
        approve.setApproveButton("Approve");
        assertEquals("success", approve.moderatecomment());
        ModerateCommentsAction reject = host.moderateCommentsAction(host.editor, host.home);
        reject.setCommentId(String.valueOf(spam.getID()));
        reject.setRejectButton("Reject");
        assertEquals("success", reject.moderatecomment());

        assertTrue(host.moderatedCommentManager.getModeratedComments(host.home.getId()).isEmpty());
        // Two comments: the welcome at index 0 and the approved reply at index 1; the rejected
        // spam never appears.
        assertEquals(2, host.home.getComments().size());
        Comment published = host.home.getComments().get(1);
        assertEquals("<p>Thanks!</p>", published.getBodyAsString());
        assertEquals("reader", published.getCreatorName());
        // The published comment takes its creation date from the queued entity's last modification
        // date, and it is registered with the comment manager under its new id.
        assertEquals(reply.getLastModificationDate(), published.getCreationDate());
        assertSame(welcome, published.getParent());
        assertSame(published, host.commentManager.getComment(published.getId()));
    }

    @Test
    void aSpaceAdminSetsTheSpaceRules() throws Exception {
        SpaceConfigAction update = host.spaceConfigAction(host.admin, host.space);
        // Rule values are passed as the names of the enum constants.
        update.setRequireModerationPermission("ANONYMOUS");
        update.setCanModeratePermission("SPACE_ADMIN");
        assertEquals("success", update.update());

        SpaceConfigAction view = host.spaceConfigAction(host.admin, host.space);
        assertEquals("success", view.view());
        assertEquals("ANONYMOUS", view.getRequireModerationPermission());
        assertEquals("SPACE_ADMIN", view.getCanModeratePermission());
        String page = host.render("/spaces/moderatecomments/view.action", "success", view);
        // The view marks the stored choices as selected; other options, such as ALL, are rendered
        // without the attribute.
        assertTrue(page.contains("<option value=\"ANONYMOUS\" selected>"));
        assertTrue(page.contains("<option value=\"SPACE_ADMIN\" selected>"));
        assertTrue(page.contains("<option value=\"ALL\">"));
    }

    @Test
    void theRestCallReportsThePageStatus() throws Exception {
        // The reader's top-level comment is queued, giving both callers one pending comment to
        // report.
        host.postComment(host.reader, host.home, null, "<p>Is there a changelog?</p>");

        // Per these asserts, moderationEnabled is true when the caller's own comments are
        // moderated; the reader sees 0 in the page total but 1 of their own, and the editor sees
        // the reverse.
        ModerationStatus reader = host.status(host.reader, host.home);
        assertTrue(reader.isModerationEnabled());
        assertEquals(0, reader.getModeratedComments());
        assertEquals(1, reader.getMyModeratedComments());
        ModerationStatus editor = host.status(host.editor, host.home);
        assertFalse(editor.isModerationEnabled());
        assertEquals(1, editor.getModeratedComments());
        assertEquals(0, editor.getMyModeratedComments());
    }

    @Test
    void theWebItemsShowTheLinkToModeratorsAndTheNoticeToTheModerated() {
        // Under the space rules, only the editor gets the moderation link and only the reader gets
        // the moderation notice.
        assertTrue(host.shows(host.canModerateCondition, host.editor, host.home));
        assertFalse(host.shows(host.canModerateCondition, host.reader, host.home));
        assertFalse(host.shows(host.requireModerationCondition, host.editor, host.home));
        assertTrue(host.shows(host.requireModerationCondition, host.reader, host.home));
    }

    @Test
    void aPageSettingOverridesTheSpaceSetting() throws Exception {
        // Settings for one page: everyone's comments on Release notes are moderated, and the
        // page's canModerate value is DEFAULT.
        host.configManager.setCommentModerationConfig(host.notes,
                new CommentModerationConfig(RequireModerationPermission.ALL, CanModeratePermission.DEFAULT));

        CommentModerationConfig own = host.configManager.getCommentModerationConfig(host.notes);
        assertEquals(RequireModerationPermission.ALL, own.getRequireModerationPermission());
        assertEquals(CanModeratePermission.DEFAULT, own.getCanModeratePermission());
        // The editor's post on Release notes is forwarded, yet on Home it still returns null
        // because Home follows the space rules.
        assertEquals(FORWARD, host.postComment(host.editor, host.notes, null, "<p>Draft</p>"));
        assertNull(host.postComment(host.editor, host.home, null, "<p>Again</p>"));
        // Even though the page's own canModerate value is DEFAULT, the editor still gets the
        // moderation link on Release notes.
        assertTrue(host.shows(host.canModerateCondition, host.editor, host.notes));
    }
}
