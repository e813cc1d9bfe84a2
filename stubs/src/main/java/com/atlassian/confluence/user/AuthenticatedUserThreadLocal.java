// Stand-in for Confluence's current user (stubs/): the user of this thread's request, null for anonymous.
package com.atlassian.confluence.user;

import com.atlassian.user.User;

public final class AuthenticatedUserThreadLocal {

    private static final ThreadLocal<User> USER = new ThreadLocal<>();

    private AuthenticatedUserThreadLocal() {
    }

    public static void set(User user) {
        USER.set(user);
    }

    public static User getUser() {
        return USER.get();
    }

    public static String getUsername() {
        User user = USER.get();
        return user == null ? null : user.getName();
    }
}
