// Stand-in for Confluence's renderer (stubs/): no renderer is rebuilt here, so storage XHTML is shown as it is.
package com.atlassian.confluence.content.render.xhtml;

public class Renderer {

    public String render(String storage, ConversionContext conversionContext) {
        return storage;
    }
}
