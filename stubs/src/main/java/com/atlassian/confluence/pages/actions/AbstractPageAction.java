// Stand-in for Confluence's page action base (stubs/): the page named by the pageId parameter.
package com.atlassian.confluence.pages.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;

public abstract class AbstractPageAction extends ConfluenceActionSupport {

    protected PageManager pageManager;
    /**
     * Set but never read here; Confluence's page actions check that the user may view the page
     * before they run.
     */
    protected PermissionManager permissionManager;
    private long pageId;

    public AbstractPage getPage() {
        return pageManager.getAbstractPage(pageId);
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setPageManager(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }
}
