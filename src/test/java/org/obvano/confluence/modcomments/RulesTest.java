/*
 * Pins down the rules beneath the features: who is moderated and who may moderate under each rule,
 * and which requests are refused or fail. Every test starts from a fresh Example with no space
 * rules stored. The helpers store space rules and ask the config manager about Home for a given
 * user, with null meaning anonymous. queueOn sets rules that moderate everyone, then queues a
 * reader comment so the moderation paths have something to act on.
 */
package org.obvano.confluence.modcomments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.user.User;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obvano.confluence.modcomments.action.ModerateCommentsAction;
import org.obvano.confluence.modcomments.action.SpaceConfigAction;
import org.obvano.confluence.modcomments.model.CommentModerationConfig;
import org.obvano.confluence.modcomments.model.CommentModerationConfig.CanModeratePermission;
import org.obvano.confluence.modcomments.model.CommentModerationConfig.RequireModerationPermission;
import org.obvano.confluence.modcomments.model.ModCommentAOEntity;
import org.w3c.dom.NodeList;

/**
 * The rules, branches and error paths that the features rest on.
 */
class RulesTest {

    private Example host;

    @BeforeEach
    void start() throws Exception {
        host = new Example();
    }

    private void spaceRules(RequireModerationPermission require, CanModeratePermission canModerate) {
        // Each call replaces the stored space rules, so a test can switch rules step by step.
        host.configManager.setCommentModerationConfig(host.space.getDescription(), new CommentModerationConfig(require, canModerate));
    }

    private boolean moderated(User user) {
        return host.configManager.commentsRequireModeration(host.home, user);
    }

    private boolean moderates(User user) {
        return host.configManager.canModerate(host.home, user);
    }

    /**
     * Sets ALL / PAGE_EDITOR, overwriting any rules set earlier in the test, so the reader's post
     * is queued and the editor can moderate it; returns the first comment queued on that page.
     */
    private ModCommentAOEntity queueOn(Page page) throws Exception {
        spaceRules(RequireModerationPermission.ALL, CanModeratePermission.PAGE_EDITOR);
        host.postComment(host.reader, page, null, "<p>Queued</p>");
        return host.moderatedCommentManager.getModeratedComments(page.getId()).get(0);
    }

    @Test
    void whoseCommentsNeedModerationUnderEachRule() {
        // With no rules stored, as with DEFAULT, nobody is moderated, not even anonymous visitors.
        assertFalse(moderated(null));
        spaceRules(RequireModerationPermission.DEFAULT, CanModeratePermission.DEFAULT);
        assertFalse(moderated(null));
        assertFalse(moderated(host.reader));

        // ANONYMOUS moderates only the null user, and READ_ONLY also moderates the reader, who
        // lacks EDIT; the editor is still not moderated.
        spaceRules(RequireModerationPermission.ANONYMOUS, CanModeratePermission.DEFAULT);
        assertTrue(moderated(null));
        assertFalse(moderated(host.reader));

        spaceRules(RequireModerationPermission.READ_ONLY, CanModeratePermission.DEFAULT);
        assertTrue(moderated(null));
        assertTrue(moderated(host.reader));
        assertFalse(moderated(host.editor));

        // ALL moderates everyone, including the space admin.
        spaceRules(RequireModerationPermission.ALL, CanModeratePermission.DEFAULT);
        assertTrue(moderated(host.editor));
        assertTrue(moderated(host.admin));
    }

    @Test
    void whoMayModerateUnderEachRule() {
        // With no rules stored, the admin (who holds SETSPACEPERMISSIONS) may moderate and the
        // editor may not.
        assertTrue(moderates(host.admin));
        assertFalse(moderates(host.editor));

        // PAGE_EDITOR lets anyone with EDIT moderate, while the reader and anonymous visitors
        // still cannot; SPACE_ADMIN takes the right away from the editor again.
        spaceRules(RequireModerationPermission.DEFAULT, CanModeratePermission.PAGE_EDITOR);
        assertTrue(moderates(host.editor));
        assertFalse(moderates(host.reader));
        assertFalse(moderates(null));

        spaceRules(RequireModerationPermission.DEFAULT, CanModeratePermission.SPACE_ADMIN);
        assertFalse(moderates(host.editor));
        assertTrue(moderates(host.admin));
    }

    @Test
    void aCommentQueuedOnAnotherPageIsNeitherPublishedNorRejected() throws Exception {
        // The comment belongs to Home, so using it with Release notes' id must throw, leaving the
        // queue intact and adding nothing to Release notes.
        long queued = queueOn(host.home).getID();

        assertThrows(ModeratedCommentsRuntimeException.class,
                () -> host.moderatedCommentManager.publishModeratedComment(host.notes.getId(), queued));
        assertThrows(ModeratedCommentsRuntimeException.class,
                () -> host.moderatedCommentManager.rejectModeratedComment(host.notes.getId(), queued));
        assertEquals(1, host.moderatedCommentManager.getModeratedComments(host.home.getId()).size());
        assertTrue(host.notes.getComments().isEmpty());
    }

    @Test
    void aNonNumericCommentIdIsAnInvalidComment() throws Exception {
        queueOn(host.home);
        ModerateCommentsAction action = host.moderateCommentsAction(host.editor, host.home);
        // A non-numeric id yields the "error" result, whose view reports "Invalid Comment";
        // nothing leaves the queue.
        action.setCommentId("first");
        action.setApproveButton("Approve");

        assertEquals("error", action.moderatecomment());
        assertTrue(host.render("/pages/moderatecomments/moderatecomment.action", "error", action).contains("Invalid Comment"));
        assertEquals(1, host.moderatedCommentManager.getModeratedComments(host.home.getId()).size());
    }

    @Test
    void whoCannotModerateIsNotPermittedOnTheModerationScreen() throws Exception {
        ModCommentAOEntity queued = queueOn(host.home);
        // The reader cannot moderate under PAGE_EDITOR, so both the screen and the decision return
        // "notpermitted" and the comment stays queued.
        assertEquals("notpermitted", host.moderateCommentsAction(host.reader, host.home).view());

        ModerateCommentsAction approve = host.moderateCommentsAction(host.reader, host.home);
        approve.setCommentId(String.valueOf(queued.getID()));
        approve.setApproveButton("Approve");
        assertEquals("notpermitted", approve.moderatecomment());
        assertEquals(1, host.moderatedCommentManager.getModeratedComments(host.home.getId()).size());
    }

    @Test
    void theRestCallRefusesHiddenPagesAndFindsNoMissingOnes() {
        // The reader holds no VIEW grant in this new space, which yields 403; an id that was never
        // added yields 404.
        Page hidden = new Page(new Space("HR", "Human resources"), "Salaries");
        host.pageManager.addPage(hidden);
        AuthenticatedUserThreadLocal.set(host.reader);

        assertEquals(403, host.restServices.getModerationStatus(String.valueOf(hidden.getId())).getStatus());
        assertEquals(404, host.restServices.getModerationStatus("999999").getStatus());
    }

    @Test
    void onlyWatchersWhoModerateAndHaveAnEmailAddressAreMailed() throws Exception {
        // This user can edit, and so moderate, and watches Home, but has an empty address; the
        // reader also watches Home but cannot moderate. Only the editor is mailed.
        User noEmail = host.addUser("nomail", "");
        host.permissionManager.grant(noEmail, Permission.EDIT, host.space);
        host.notificationManager.addPageNotification(host.reader, host.home);
        host.notificationManager.addPageNotification(noEmail, host.home);
        queueOn(host.home);
        host.taskManager.flush("mail");

        assertEquals(1, host.mailServer.getOutbox().size());
        assertEquals("editor@example.com", host.mailServer.getOutbox().get(0).getTo());
    }

    @Test
    void onlyASpaceAdminSeesOrChangesTheSpaceRules() {
        // The editor lacks SETSPACEPERMISSIONS, so view and update both return "error" and the
        // stored ALL rule is left unchanged.
        spaceRules(RequireModerationPermission.ALL, CanModeratePermission.DEFAULT);
        assertEquals("error", host.spaceConfigAction(host.editor, host.space).view());

        SpaceConfigAction update = host.spaceConfigAction(host.editor, host.space);
        update.setRequireModerationPermission("DEFAULT");
        update.setCanModeratePermission("PAGE_EDITOR");
        assertEquals("error", update.update());
        assertEquals(RequireModerationPermission.ALL, host.configManager.getCommentModerationConfig(host.space).getRequireModerationPermission());
    }

    @Test
    void theDescriptorNamesOnlyClassesAndViewsThatExist() throws Exception {
        // The union selects class and interface attributes, interface and entity elements, and
        // velocity results; each one must resolve to a resource or a loadable class.
        NodeList names = (NodeList) XPathFactory.newInstance().newXPath().evaluate(
                "//@class | //@interface | //interface | //entity | //result[@type='velocity']", DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder().parse(getClass().getResourceAsStream("/atlassian-plugin.xml")), XPathConstants.NODESET);
        // Guards against the expression matching nothing, which would let the loop pass without
        // checking anything.
        assertTrue(names.getLength() > 10);
        for (int i = 0; i < names.getLength(); i++) {
            String name = names.item(i).getTextContent().trim();
            if (name.endsWith(".vm")) {
                // Template names resolve through Class.getResource; a name with a leading slash is
                // looked up from the classpath root.
                assertNotNull(getClass().getResource(name), name);
            } else {
                // A name that doesn't load throws ClassNotFoundException, which fails the test.
                Class.forName(name);
            }
        }
    }
}
