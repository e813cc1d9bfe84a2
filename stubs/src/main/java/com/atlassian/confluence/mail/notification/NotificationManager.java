// Stand-in for Confluence's watches (stubs/): the watchers of each page, in memory.
package com.atlassian.confluence.mail.notification;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches live only in this map, not in Confluence's database.
 */
public class NotificationManager {

    private final Map<Long, List<Notification>> byPage = new HashMap<>();

    public void addPageNotification(User user, AbstractPage page) {
        byPage.computeIfAbsent(page.getId(), id -> new ArrayList<>()).add(new Notification(user.getName()));
    }

    public List<Notification> getNotificationsByPage(AbstractPage page) {
        return byPage.getOrDefault(page.getId(), new ArrayList<>());
    }
}
