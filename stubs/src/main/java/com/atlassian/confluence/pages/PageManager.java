// Stand-in for Confluence's page store (stubs/): pages by id, in memory.
package com.atlassian.confluence.pages;

import java.util.HashMap;
import java.util.Map;

public class PageManager {

    private final Map<Long, AbstractPage> pages = new HashMap<>();

    public void addPage(AbstractPage page) {
        pages.put(page.getId(), page);
    }

    public AbstractPage getAbstractPage(long id) {
        return pages.get(id);
    }
}
