// Stand-in for Confluence's space permissions (stubs/): named permissions granted to users on spaces.
package com.atlassian.confluence.security;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpacePermissionManager {

    private final Set<List<Object>> grants = new HashSet<>();

    public void grant(String permission, Space space, User user) {
        grants.add(Arrays.asList(permission, space, user.getName()));
    }

    public boolean hasPermission(String permission, Space space, User user) {
        // A null user is refused at once, whereas Confluence checks the permissions granted to
        // anonymous users when the user is null.
        return user != null && grants.contains(Arrays.asList(permission, space, user.getName()));
    }
}
