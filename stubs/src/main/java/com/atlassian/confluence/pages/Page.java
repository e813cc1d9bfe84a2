// Stand-in for Confluence's page (stubs/).
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;

public class Page extends AbstractPage {

    public Page(Space space, String title) {
        super(space, title);
    }
}
