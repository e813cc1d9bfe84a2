// Stand-in for Confluence's action base (stubs/): an xwork action that knows the current user.
package com.atlassian.confluence.core;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.user.User;
import com.opensymphony.xwork.ActionSupport;

public class ConfluenceActionSupport extends ActionSupport {

    public User getRemoteUser() {
        return AuthenticatedUserThreadLocal.getUser();
    }
}
