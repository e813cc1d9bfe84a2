// Stand-in for Confluence's web resource manager (stubs/): a type only, as the plug-in only hands it to views.
package com.atlassian.plugin.webresource;

public interface WebResourceManager {
}
