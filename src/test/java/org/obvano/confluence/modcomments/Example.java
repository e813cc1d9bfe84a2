/*
 * Builds a complete in-memory host around the moderated-comments plug-in. The constructor parses
 * atlassian-plugin.xml, injects the managers into the plug-in's comment manager, notification
 * listener, filter, REST service and conditions, then seeds the pages, permissions and a page
 * watch. Each helper sets the acting user in AuthenticatedUserThreadLocal before it calls into the
 * plug-in, so whichever helper ran last decides who the plug-in sees. Action classes and view
 * templates are found in the parsed descriptor with XPath, so postComment and render follow
 * whatever the descriptor declares. main runs the features in sequence, and later steps depend on
 * the comments and mail tasks that earlier steps queued.
 */
package org.obvano.confluence.modcomments;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.content.render.xhtml.Renderer;
import com.atlassian.confluence.content.service.comment.CreateCommentCommandImpl;
import com.atlassian.confluence.core.ContentPropertyManager;
import com.atlassian.confluence.core.FormatSettingsManager;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.mail.notification.NotificationManager;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.util.i18n.I18NBeanFactory;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.core.task.MultiQueueTaskManager;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.mail.Email;
import com.atlassian.mail.server.MailServer;
import com.atlassian.user.User;

import java.util.Map;

import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.obvano.confluence.modcomments.action.AddModeratedCommentAction;
import org.obvano.confluence.modcomments.action.ModerateCommentsAction;
import org.obvano.confluence.modcomments.action.SpaceConfigAction;
import org.obvano.confluence.modcomments.conditions.CanModerateCondition;
import org.obvano.confluence.modcomments.conditions.CommentsRequireModerationCondition;
import org.obvano.confluence.modcomments.dao.DefaultModeratedCommentsDaoService;
import org.obvano.confluence.modcomments.events.listeners.ModeratedCommentNotificationListener;
import org.obvano.confluence.modcomments.filter.ModeratedCommentRedirectionFilter;
import org.obvano.confluence.modcomments.model.CommentModerationConfig;
import org.obvano.confluence.modcomments.model.ModCommentAOEntity;
import org.obvano.confluence.modcomments.model.ModerationStatus;
import org.obvano.confluence.modcomments.rest.services.CommentModerationRestServices;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;

/**
 * Does the host's part, for the example and the tests: starts the stand-in Confluence of stubs/ with a
 * space, two pages, a space admin, an editor watching the first page, a reader who can only view, and
 * anonymous visitors who can view; creates the plug-in's classes and hands them their services as
 * atlassian-plugin.xml declares, and serves requests through them. main uses each feature once and prints
 * what came back.
 */
public class Example {

    final PageManager pageManager = new PageManager();
    final CommentManager commentManager = new CommentManager();
    final PermissionManager permissionManager = new PermissionManager();
    final SpacePermissionManager spacePermissionManager = new SpacePermissionManager();
    final UserAccessor userAccessor = new UserAccessor();
    final NotificationManager notificationManager = new NotificationManager();
    final MultiQueueTaskManager taskManager = new MultiQueueTaskManager();
    final MailServer mailServer = new MailServer();
    final DefaultCommentModerationConfigManager configManager = new DefaultCommentModerationConfigManager();
    /**
     * These three are assigned in the constructor rather than here because each needs services
     * that the constructor builds first.
     */
    final DefaultModeratedCommentsManager moderatedCommentManager;
    final ModeratedCommentRedirectionFilter filter;
    final CommentModerationRestServices restServices;
    final CanModerateCondition canModerateCondition = new CanModerateCondition();
    final CommentsRequireModerationCondition requireModerationCondition = new CommentsRequireModerationCondition();

    final Space space = new Space("DOC", "Documentation");
    final Page home = new Page(space, "Home");
    final Page notes = new Page(space, "Release notes");
    /**
     * addUser runs during field initialisation and uses userAccessor, so userAccessor must stay
     * declared above these users; moving them higher would call addUser while userAccessor is
     * still null.
     */
    final User admin = addUser("admin", "admin@example.com");
    final User editor = addUser("editor", "editor@example.com");
    final User reader = addUser("reader", "reader@example.com");

    /**
     * Parsed once and shared by every xpath lookup, both for action classes in postComment and for
     * templates in render.
     */
    private final Document descriptor;

    public Example() throws Exception {
        // The descriptor is read from the classpath root; if it is absent, getResourceAsStream
        // returns null and parse throws, so no Example can be built.
        descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/atlassian-plugin.xml"));
        // One publisher goes to both the comment manager and the listener, so events the manager
        // fires reach the listener registered below.
        EventPublisher eventPublisher = new EventPublisher();
        // The config manager gets its permission and property services before any other object
        // that is given configManager can consult it.
        configManager.setPermissionManager(permissionManager);
        configManager.setSpacePermissionManager(spacePermissionManager);
        configManager.setContentPropertyManager(new ContentPropertyManager());
        moderatedCommentManager = new DefaultModeratedCommentsManager(
                new DefaultModeratedCommentsDaoService(new ActiveObjects(ModCommentAOEntity.class)),
                pageManager, commentManager, eventPublisher, userAccessor);

        ModeratedCommentNotificationListener listener = new ModeratedCommentNotificationListener();
        listener.setPageManager(pageManager);
        listener.setCommentModerationConfigManager(configManager);
        listener.setPermissionManager(permissionManager);
        listener.setUserAccessor(userAccessor);
        listener.setNotificationManager(notificationManager);
        listener.setTaskManager(taskManager);
        listener.setViewRenderer(new Renderer());
        listener.setMailServer(mailServer);
        listener.setFormatSettingsManager(new FormatSettingsManager());
        listener.setI18NBeanFactory(new I18NBeanFactory());
        listener.setLocaleManager(new LocaleManager());
        // Registered only after every setter has run, so the listener is fully wired before it can
        // receive its first event.
        eventPublisher.register(listener);

        filter = new ModeratedCommentRedirectionFilter(configManager, pageManager);
        // The filter is initialised once here, before postComment calls doFilter.
        filter.init(new MockFilterConfig());
        restServices = new CommentModerationRestServices(configManager, pageManager, moderatedCommentManager, permissionManager);
        canModerateCondition.setCommentModerationConfigManager(configManager);
        requireModerationCondition.setCommentModerationConfigManager(configManager);

        pageManager.addPage(home);
        pageManager.addPage(notes);
        // Only the admin holds SETSPACEPERMISSIONS; the tests rely on this for SpaceConfigAction
        // access and for the SPACE_ADMIN moderation rule.
        spacePermissionManager.grant("SETSPACEPERMISSIONS", space, admin);
        for (User user : new User[] {admin, editor}) {
            permissionManager.grant(user, Permission.EDIT, space);
        }
        // The null entry is the anonymous visitor, the same null that shows and main pass as the
        // user.
        for (User user : new User[] {admin, editor, reader, null}) {
            permissionManager.grant(user, Permission.VIEW, space);
        }
        // The editor's watch on Home is what makes the editor the recipient of moderation mail in
        // the tests.
        notificationManager.addPageNotification(editor, home);
    }

    /**
     * Posts to Confluence's /pages/doaddcomment.action as the user: through the plug-in's filter to the
     * action it forwards to, or to Confluence's own comment saving. Returns the forwarded path or null.
     */
    String postComment(User user, AbstractPage page, Long parentId, String content) throws Exception {
        // The filter, the comment command and the forwarded action all run after this, so they all
        // see this user.
        AuthenticatedUserThreadLocal.set(user);
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/pages/doaddcomment.action");
        request.setParameter("pageId", String.valueOf(page.getId()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The lambda is the rest of the filter chain. It runs only when the filter lets the post
        // through, and it then saves the comment directly, using the reply constructor when
        // parentId is non-null.
        filter.doFilter(request, response, (passedRequest, passedResponse) -> (parentId == null
                ? new CreateCommentCommandImpl(permissionManager, pageManager, commentManager, page.getId(), content)
                : new CreateCommentCommandImpl(permissionManager, pageManager, commentManager, page.getId(), parentId, content)).execute());
        // A non-null forward means the filter diverted the post to moderation; null means the
        // chain above already saved the comment.
        String forwardedUrl = response.getForwardedUrl();
        if (forwardedUrl != null) {
            // For "/pages/moderatecomments/doaddcomment.action", the action helper selects the
            // "doaddcomment" action in the package with namespace "/pages/moderatecomments". Its
            // class attribute is loaded reflectively and must have a public no-argument
            // constructor.
            AddModeratedCommentAction action = (AddModeratedCommentAction) Class.forName(
                    xpath(action(forwardedUrl) + "/@class")).getDeclaredConstructor().newInstance();
            action.setPageManager(pageManager);
            action.setPermissionManager(permissionManager);
            action.setCommentManager(commentManager);
            action.setModeratedCommentManager(moderatedCommentManager);
            action.setCommentModerationConfigManager(configManager);
            // The forward carries no form fields to the action, so page, parent and content are
            // set from the arguments instead.
            action.setPageId(page.getId());
            action.setParentId(parentId);
            action.setContent(content);
            // The action's result string is ignored; callers look at the queue, the page or the
            // outbox to see the effect.
            action.execute();
        }
        return forwardedUrl;
    }

    /**
     * Returns the action wired but not yet run; callers set the comment id or a button and then
     * call view or moderatecomment. The user is set here, so any other helper called before the
     * action runs replaces it in the thread-local.
     */
    ModerateCommentsAction moderateCommentsAction(User user, AbstractPage page) {
        AuthenticatedUserThreadLocal.set(user);
        ModerateCommentsAction action = new ModerateCommentsAction();
        action.setPageManager(pageManager);
        action.setPermissionManager(permissionManager);
        action.setModeratedCommentManager(moderatedCommentManager);
        action.setCommentModerationConfigManager(configManager);
        action.setCommentManager(commentManager);
        action.setRenderer(new Renderer());
        action.setPageId(page.getId());
        return action;
    }

    /**
     * Same pattern for the space settings screen: the user is fixed now, and the caller runs view
     * or update later.
     */
    SpaceConfigAction spaceConfigAction(User user, Space space) {
        AuthenticatedUserThreadLocal.set(user);
        SpaceConfigAction action = new SpaceConfigAction();
        action.setSpacePermissionManager(spacePermissionManager);
        action.setCommentModerationConfigManager(configManager);
        action.setSpace(space);
        return action;
    }

    /**
     * Renders the view that the descriptor names for the action at the path and the result.
     */
    String render(String actionPath, String result, Object action) throws Exception {
        // For "/pages/moderatecomments/view.action" and "success", the expression becomes
        // //package[@namespace='/pages/moderatecomments']/action[@name='view']/result[@name='success'],
        // whose trimmed text is the template path; the template reaches the action under the name
        // "action".
        return VelocityUtils.getRenderedTemplate(xpath(action(actionPath) + "/result[@name='" + result + "']"), Map.of("action", action));
    }

    /**
     * The REST method takes the page id as a string, as a path parameter would arrive; only the
     * response entity is returned.
     */
    ModerationStatus status(User user, AbstractPage page) {
        AuthenticatedUserThreadLocal.set(user);
        return (ModerationStatus) restServices.getModerationStatus(String.valueOf(page.getId())).getEntity();
    }

    /**
     * The condition's context holds only the page; the user comes from the thread-local set just
     * before.
     */
    boolean shows(BaseConfluenceCondition condition, User user, AbstractPage page) {
        AuthenticatedUserThreadLocal.set(user);
        return condition.shouldDisplay(Map.of("page", page));
    }

    User addUser(String name, String email) {
        // The display name is the login with its first letter upper-cased, so "admin" becomes
        // "Admin". An empty name makes substring(0, 1) throw, while an empty email is accepted.
        User user = new User(name, name.substring(0, 1).toUpperCase() + name.substring(1), email);
        userAccessor.addUser(user);
        return user;
    }

    /**
     * Splits at the last slash: "/spaces/moderatecomments/update.action" gives the namespace
     * "/spaces/moderatecomments" and the action name "update". A path with no slash or no
     * ".action" makes substring throw.
     */
    private static String action(String path) {
        int slash = path.lastIndexOf('/');
        return "//package[@namespace='" + path.substring(0, slash) + "']/action[@name='"
                + path.substring(slash + 1, path.indexOf(".action")) + "']";
    }

    private String xpath(String expression) throws Exception {
        // Evaluating to a string yields "" when nothing matches, so an action missing from the
        // descriptor reaches postComment as Class.forName(""), which throws
        // ClassNotFoundException.
        return XPathFactory.newInstance().newXPath().evaluate(expression, descriptor).trim();
    }

    public static void main(String[] args) throws Exception {
        Example host = new Example();
        Space space = host.space;
        Page home = host.home;
        Page notes = host.notes;
        User admin = host.admin;
        User editor = host.editor;
        User reader = host.reader;

        System.out.println("== Space settings screen");
        SpaceConfigAction settings = host.spaceConfigAction(admin, space);
        // The settings screen takes rule names as strings: readers are moderated, and page editors
        // moderate.
        settings.setRequireModerationPermission("READ_ONLY");
        settings.setCanModeratePermission("PAGE_EDITOR");
        System.out.println("admin's update: " + settings.update() + ", now " + settings.getRequireModerationPermission()
                + " / " + settings.getCanModeratePermission());
        System.out.println(host.render("/spaces/moderatecomments/update.action", "success", settings));
        // The reader lacks SETSPACEPERMISSIONS; RulesTest expects "error" from a non-admin, and
        // that result is what gets printed here.
        System.out.println("reader's view: " + host.spaceConfigAction(reader, space).view());

        System.out.println("== Page settings");
        // These rules are set on Release notes alone; under ALL even the editor is moderated
        // there, while Home keeps the space rules.
        host.configManager.setCommentModerationConfig(notes, new CommentModerationConfig(
                CommentModerationConfig.RequireModerationPermission.ALL, CommentModerationConfig.CanModeratePermission.DEFAULT));
        CommentModerationConfig notesConfig = host.configManager.getCommentModerationConfig(notes);
        System.out.println("Release notes: " + notesConfig.getRequireModerationPermission() + " / " + notesConfig.getCanModeratePermission()
                + "; the editor's comments there need moderation: " + host.configManager.commentsRequireModeration(notes, editor));

        System.out.println("== Posting");
        // Under READ_ONLY the editor, who can edit, is not moderated, so the forward is null and
        // the comment is saved at once; that is why get(0) on the next line is this welcome.
        System.out.println("editor's comment forwarded to: " + host.postComment(editor, home, null, "<p>Welcome!</p>"));
        Comment welcome = home.getComments().get(0);
        System.out.println("saved on Home at once: " + welcome.getCreatorName() + ": " + welcome.getBodyAsString());
        // The reader can only view, so both of the reader's posts are forwarded and queued, the
        // second one as a reply to the welcome.
        System.out.println("reader's comment forwarded to: " + host.postComment(reader, home, null, "<p>Is there a changelog?</p>"));
        System.out.println("reader's reply forwarded to: " + host.postComment(reader, home, welcome.getId(), "<p>Thanks!</p>"));
        // Expected here: Home still shows only the welcome, while two comments sit in the queue.
        System.out.println("comments on Home: " + home.getComments().size() + ", queued: " + host.moderatedCommentManager.getModeratedComments(home.getId()).size());

        System.out.println("== Mail to the moderators");
        // The listener's mails wait on the "mail" queue, and the outbox fills only when that queue
        // is flushed.
        host.taskManager.flush("mail");
        for (Email email : host.mailServer.getOutbox()) {
            System.out.println("to " + email.getTo() + ", subject: " + email.getSubject() + "\n" + email.getBody());
        }

        System.out.println("== REST status");
        for (User user : new User[] {reader, editor}) {
            ModerationStatus status = host.status(user, home);
            System.out.println(user.getName() + ": moderationEnabled=" + status.isModerationEnabled() + ", moderatedComments="
                    + status.getModeratedComments() + ", myModeratedComments=" + status.getMyModeratedComments());
        }

        System.out.println("== Web items");
        // null stands for an anonymous visitor, matching the VIEW grant given to null in the
        // constructor.
        for (User user : new User[] {reader, editor, null}) {
            System.out.println((user == null ? "anonymous" : user.getName()) + ": moderation link " + host.shows(host.canModerateCondition, user, home)
                    + ", moderated notice " + host.shows(host.requireModerationCondition, user, home));
        }

        System.out.println("== Moderation screen");
        // The reader cannot moderate under PAGE_EDITOR; RulesTest expects "notpermitted" here.
        System.out.println("reader: " + host.moderateCommentsAction(reader, home).view());
        ModerateCommentsAction screen = host.moderateCommentsAction(editor, home);
        System.out.println("editor: " + screen.view());
        // Rendered after view(), which runs before the screen's list of queued comments is read on
        // the lines below.
        System.out.println(host.render("/pages/moderatecomments/view.action", "success", screen));

        System.out.println("== Approve and reject");
        // Loops over the list the screen loaded; each decision gets a fresh action. Replies are
        // approved and top-level comments rejected, so "Thanks!" is published and "Is there a
        // changelog?" is dropped.
        for (ModCommentAOEntity queued : screen.getModeratedComments()) {
            ModerateCommentsAction moderation = host.moderateCommentsAction(editor, home);
            moderation.setCommentId(String.valueOf(queued.getID()));
            if (queued.getParentCommentId() != null) {
                moderation.setApproveButton("Approve");
            } else {
                moderation.setRejectButton("Reject");
            }
            System.out.println((queued.getParentCommentId() != null ? "approve " : "reject ") + queued.getCommentBody() + ": " + moderation.moderatecomment());
        }
        // Expected: the welcome and the approved reply, the reply naming the welcome as its
        // parent.
        for (Comment comment : home.getComments()) {
            System.out.println("on Home: " + comment.getCreatorName() + ": " + comment.getBodyAsString()
                    + (comment.getParent() == null ? "" : " (reply to " + comment.getParent().getBodyAsString() + ")"));
        }
        // Both queued comments have been decided, so this should print 0.
        System.out.println("queued: " + host.moderatedCommentManager.getModeratedComments(home.getId()).size());
    }
}
