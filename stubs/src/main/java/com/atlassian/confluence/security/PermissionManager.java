// Stand-in for Confluence's permission checks (stubs/): grants of a permission on a space, to a user or,
// with no user, to anonymous visitors; they hold for the space's pages.
package com.atlassian.confluence.security;

import com.atlassian.confluence.core.SpaceContentEntityObject;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionManager {

    private final Set<List<Object>> grants = new HashSet<>();

    public void grant(User user, Permission permission, Space space) {
        grants.add(Arrays.asList(user == null ? null : user.getName(), permission, space));
    }

    public boolean hasPermission(User user, Permission permission, Object target) {
        Space space = ((SpaceContentEntityObject) target).getSpace();
        return grants.contains(Arrays.asList(user == null ? null : user.getName(), permission, space));
    }
}
