// Stand-in for Confluence's rendering context (stubs/).
package com.atlassian.confluence.content.render.xhtml;

public interface ConversionContext {
}
