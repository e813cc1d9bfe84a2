// Stand-in for Confluence's notification listener base (stubs/): notification data for the content of an
// event, and mail tasks that render the named view and send the message when the mail queue runs.
package com.atlassian.confluence.mail.notification.listeners;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.content.render.xhtml.Renderer;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.FormatSettingsManager;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.mail.notification.NotificationManager;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.util.i18n.I18NBeanFactory;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.core.task.MultiQueueTaskManager;
import com.atlassian.core.task.Task;
import com.atlassian.event.Event;
import com.atlassian.event.EventListener;
import com.atlassian.mail.Email;
import com.atlassian.mail.server.MailServer;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.atlassian.user.User;

import java.util.Map;

/**
 * Four injected services, the format settings, web resources, translations and locales, are only
 * stored in this stub; Confluence's listener uses them to build the mail's view context.
 */
public abstract class AbstractNotificationsListener implements EventListener {

    protected UserAccessor userAccessor;
    protected NotificationManager notificationManager;
    protected MultiQueueTaskManager taskManager;
    protected Renderer viewRenderer;
    private MailServer mailServer;
    private FormatSettingsManager formatSettingsManager;
    private WebResourceManager webResourceManager;
    private I18NBeanFactory i18NBeanFactory;
    private LocaleManager localeManager;

    /**
     * Puts only the content into the context, where Confluence's version adds more for the view.
     */
    protected NotificationData getNotificationDataForEvent(Event event, ContentEntityObject content) {
        NotificationData notificationData = new NotificationData();
        notificationData.addToContext("content", content);
        return notificationData;
    }

    protected ContentEntityObject getContentEntityObject(Map contextMap) {
        return (ContentEntityObject) contextMap.get("content");
    }

    protected ConversionContext getConversionContext(NotificationData notificationData) {
        return new DefaultConversionContext(new PageContext(getContentEntityObject(notificationData.getContext())));
    }

    protected Task createNotificationTask(User toUser, NotificationData notificationData, String subject, Map context) {
        String templateName = notificationData.getTemplateName();
        return () -> mailServer.send(new Email(toUser.getEmail(), subject, VelocityUtils.getRenderedTemplate(templateName, context)));
    }

    public void setUserAccessor(UserAccessor userAccessor) {
        this.userAccessor = userAccessor;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void setTaskManager(MultiQueueTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setViewRenderer(Renderer viewRenderer) {
        this.viewRenderer = viewRenderer;
    }

    public void setMailServer(MailServer mailServer) {
        this.mailServer = mailServer;
    }

    public void setFormatSettingsManager(FormatSettingsManager formatSettingsManager) {
        this.formatSettingsManager = formatSettingsManager;
    }

    public void setWebResourceManager(WebResourceManager webResourceManager) {
        this.webResourceManager = webResourceManager;
    }

    public void setI18NBeanFactory(I18NBeanFactory i18NBeanFactory) {
        this.i18NBeanFactory = i18NBeanFactory;
    }

    public void setLocaleManager(LocaleManager localeManager) {
        this.localeManager = localeManager;
    }
}
