// Stand-in for Confluence's rendering context (stubs/): rendering on behalf of a page.
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.renderer.PageContext;

public class DefaultConversionContext implements ConversionContext {

    private final PageContext pageContext;

    public DefaultConversionContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }
}
