// Stand-in for Confluence's users (stubs/): users by name, in memory.
package com.atlassian.confluence.user;

import com.atlassian.user.User;

import java.util.HashMap;
import java.util.Map;

public class UserAccessor {

    private final Map<String, User> users = new HashMap<>();

    public void addUser(User user) {
        users.put(user.getName(), user);
    }

    public User getUser(String name) {
        return users.get(name);
    }

    /**
     * Stored preferences are not read here, unlike Confluence.
     */
    public ConfluenceUserPreferences getConfluenceUserPreferences(User user) {
        return new ConfluenceUserPreferences(user);
    }
}
