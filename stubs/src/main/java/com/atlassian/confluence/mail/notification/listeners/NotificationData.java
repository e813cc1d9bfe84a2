// Stand-in for Confluence's notification data (stubs/): the mail's subject, view and context, and the
// users already notified.
package com.atlassian.confluence.mail.notification.listeners;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationData {

    private final Map<String, Serializable> context = new HashMap<>();
    private final Set<String> notified = new HashSet<>();
    private String subject;
    private String templateName;

    public void addToContext(String key, Serializable value) {
        context.put(key, value);
    }

    public Map<String, Serializable> getContext() {
        return context;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean doNotNotifyAgain(String userName) {
        return notified.contains(userName);
    }

    public void addDoNotNotifyAgain(String userName) {
        notified.add(userName);
    }
}
