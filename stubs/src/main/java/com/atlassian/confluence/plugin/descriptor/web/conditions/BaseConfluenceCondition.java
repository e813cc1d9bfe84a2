// Stand-in for Confluence's web item condition base (stubs/): the host asks it with the page of its
// context map, for the current user.
package com.atlassian.confluence.plugin.descriptor.web.conditions;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import java.util.Map;

public abstract class BaseConfluenceCondition {

    public boolean shouldDisplay(Map<String, Object> context) {
        return shouldDisplay(new WebInterfaceContext((AbstractPage) context.get("page"), AuthenticatedUserThreadLocal.getUser()));
    }

    protected abstract boolean shouldDisplay(WebInterfaceContext context);
}
