/*
 * Emails a page's moderators when a moderated comment is created. handleEvent looks up the
 * comment's page and keeps only those of the page's notifications whose users can moderate its
 * comments. It then fills one NotificationData with the page, space, comment copy, a subject
 * template and a mail template, and sends it to each kept user. For each recipient the subject is
 * rendered through Velocity with that user's date formatter and locale, and a task is queued on
 * the "mail" queue. The page is kept in the commentPage field so that getContentEntityObject can
 * return it to the superclass.
 */
package org.obvano.confluence.modcomments.events.listeners;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.FormatSettingsManager;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.mail.notification.Notification;
import com.atlassian.confluence.mail.notification.listeners.AbstractNotificationsListener;
import com.atlassian.confluence.mail.notification.listeners.NotificationData;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUserPreferences;
import com.atlassian.confluence.util.i18n.I18NBean;
import com.atlassian.confluence.util.i18n.I18NBeanFactory;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.event.Event;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.atlassian.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.obvano.confluence.modcomments.CommentModerationConfigManager;
import org.obvano.confluence.modcomments.events.ModeratedCommentCreatedEvent;
import org.obvano.confluence.modcomments.model.ModCommentAOEntity;
import org.obvano.confluence.modcomments.model.ModeratedComment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModeratedCommentNotificationListener extends
		AbstractNotificationsListener {

	private static final Logger log = LoggerFactory
			.getLogger(ModeratedCommentNotificationListener.class);

	protected PageManager pageManager;

	protected CommentModerationConfigManager commentModerationConfigManager;

	protected PermissionManager permissionManager;

	// inherited stuff, but I need it, so reproduce it here.
	protected FormatSettingsManager formatSettingsManager;
	protected WebResourceManager webResourceManager;
	protected I18NBeanFactory i18NBeanFactory;
	protected LocaleManager localeManager;

	/**
	 * Assigned at the start of each handleEvent so that getContentEntityObject returns the page of
	 * the event being handled; handleEvent is synchronized, so no other event replaces it meanwhile.
	 */
	protected AbstractPage commentPage;

	/**
	 * Only ModeratedCommentCreatedEvent is registered here, which is what the unchecked cast at
	 * the top of handleEvent depends on.
	 */
	public Class[] getHandledEventClasses() {
        return new Class[]{ModeratedCommentCreatedEvent.class};
	}

	public synchronized void handleEvent(Event uncastEvent) {
        ModeratedCommentCreatedEvent event = (ModeratedCommentCreatedEvent) uncastEvent;
        ModCommentAOEntity comment = event.getComment();

		commentPage = pageManager.getAbstractPage(comment
				.getPageId());

        List<Notification> moderatorNotifications = this
                .getModeratorNotifications(commentPage);

        NotificationData notificationData = this.getNotificationDataForEvent(
                event, commentPage);

        notificationData.addToContext("page", commentPage);
        notificationData.addToContext("space", commentPage.getSpace());
        // The entity is wrapped in a ModeratedComment because the notification context holds
        // Serializable values, as the Map<String, Serializable> read back in
        // sendModeratedCommentNotification shows.
        notificationData.addToContext("comment", new ModeratedComment(comment));
        // This is a Velocity template, not final text; it is rendered once per recipient against a
        // context holding the page and space added above, which gives "space name > page title".
        notificationData.setSubject("$space.name > $page.title");
        notificationData.setTemplateName("moderated-comment-created-email.vm");

		this.sendModeratedCommentNotifications(moderatorNotifications,
				notificationData);

	}

    @Override
    protected ContentEntityObject getContentEntityObject(Map contextMap) {
        // contextMap is ignored; the result is whichever page the most recent handleEvent stored.
        return commentPage;
    }

	/**
	 * Renders the subject for the notification's user and queues the mail
	 * task, unless the user has no email address.
	 */
	protected final void sendModeratedCommentNotification(
			Notification notification, NotificationData notificationData) {
		// Catching RuntimeException here means a failure for one recipient is logged and the loop
		// in sendModeratedCommentNotifications goes on to the next user.
		try {
            User toUser = userAccessor.getUser(notification.getUserName());
            ConfluenceUserPreferences userPreferences = userAccessor
                    .getConfluenceUserPreferences(toUser);
            Map<String, Serializable> notificationContext = notificationData
                    .getContext();
            // The default Velocity context is filled first and the notification data is copied
            // over it, so notification keys win on a name clash; the per-user entries below are
            // added after both.
            Map<String, Object> context = MacroUtils
                    .defaultVelocityContext();
            context.putAll(notificationContext);
            context.put("remoteUser", toUser);
            context.put("webResourceManager", this.webResourceManager);
            // The date formatter and the i18n bean built below come from the recipient's own
            // preferences and locale, so two recipients can get differently formatted mails from
            // the same NotificationData.
            context.put("dateFormatter", userPreferences.getDateFormatter(
                    this.formatSettingsManager, this.localeManager));
            context.put("viewRenderer", this.viewRenderer);
            context.put("conversionContext", getConversionContext(notificationData));
            I18NBean userI18NBean = this.i18NBeanFactory.getI18NBean(this.localeManager
                    .getLocale(toUser));
            context.put("i18n", userI18NBean);
            context.put("userAccessor", this.userAccessor);
            // The subject is rendered before the email check so that the warning below can include
            // the finished subject text.
            String renderedSubject = VelocityUtils.getRenderedContent(
                    notificationData.getSubject(),
                    context);

            if (StringUtils.isBlank(toUser.getEmail())) {
                log.warn("Not sending notification email [ " + renderedSubject
                        + " ] to [ " + toUser.getFullName() + " ]:  No email set");
                return;
            }

            // The mail is queued as a task on the "mail" queue, not sent while the event is being
            // handled.
            this.taskManager.addTask(
                    "mail",
                    this.createNotificationTask(toUser,
                            notificationData,
                            renderedSubject,
                            context));

        } catch (RuntimeException t) {
            log.error("Error sending notification", t);
		}
	}

	/**
	 * Each user name is sent at most one mail per NotificationData: if the list holds two
	 * notifications for user "bob", the first sends a mail and marks him, and the second is
	 * skipped.
	 */
	protected void sendModeratedCommentNotifications(
			List<Notification> notifications, NotificationData notificationData) {
		for (Notification notification : notifications) {
	          if (!notificationData.doNotNotifyAgain(notification.getUserName())) {
	                this.sendModeratedCommentNotification(notification, notificationData);
	              }
	              // The name is marked even when no mail was sent, so a user already marked before
	              // this call stays marked and gets no mail.
	              notificationData.addDoNotNotifyAgain(notification.getUserName());
		}

	}

	/**
	 * Returns the notifications tied to the given page whose users can
	 * moderate the page's comments.
	 */
	protected List<Notification> getModeratorNotifications(AbstractPage page) {
        List<Notification> notifications = new ArrayList<Notification>();
        // This starts from every notification registered on the page, whether or not its user can
        // moderate.
        List<Notification> allNotifications = this.notificationManager
                .getNotificationsByPage(page);

		for (Notification notification : allNotifications) {
			User user = this.userAccessor.getUser(notification.getUserName());

			// Users who cannot moderate this page are dropped; with three notifications of which
			// one belongs to a moderator, the returned list holds one entry.
			if (!commentModerationConfigManager.canModerate(page, user)) {
				continue;
			}

			notifications.add(notification);

		}

		return notifications;
	}

	public void setPageManager(PageManager pageManager) {
		this.pageManager = pageManager;
	}

	public void setCommentModerationConfigManager(
			CommentModerationConfigManager commentModerationConfigManager) {
		this.commentModerationConfigManager = commentModerationConfigManager;
	}

	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	/* Inherited setters used in superclass */

	public void setFormatSettingsManager(
			FormatSettingsManager formatSettingsManager) {
		// Each of these setters passes the dependency to the superclass for its own use and also
		// keeps a copy in this class's field.
		super.setFormatSettingsManager(formatSettingsManager);
		this.formatSettingsManager = formatSettingsManager;
	}

	public void setWebResourceManager(WebResourceManager webResourceManager) {
		super.setWebResourceManager(webResourceManager);
		this.webResourceManager = webResourceManager;
	}

	public void setI18NBeanFactory(I18NBeanFactory i18nBeanFactory) {
		super.setI18NBeanFactory(i18nBeanFactory);
		this.i18NBeanFactory = i18nBeanFactory;
	}

	public void setLocaleManager(LocaleManager localeManager) {
		super.setLocaleManager(localeManager);
		this.localeManager = localeManager;
	}

}
