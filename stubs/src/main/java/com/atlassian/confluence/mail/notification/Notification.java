// Stand-in for Confluence's watch (stubs/): a user who watches a page.
package com.atlassian.confluence.mail.notification;

public class Notification {

    private final String userName;

    public Notification(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
