// Stand-in for Confluence's web interface context (stubs/): the page shown and the user looking at it.
package com.atlassian.confluence.plugin.descriptor.web;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.user.User;

public class WebInterfaceContext {

    private final AbstractPage page;
    private final User user;

    public WebInterfaceContext(AbstractPage page, User user) {
        this.page = page;
        this.user = user;
    }

    public AbstractPage getPage() {
        return page;
    }

    public User getUser() {
        return user;
    }
}
