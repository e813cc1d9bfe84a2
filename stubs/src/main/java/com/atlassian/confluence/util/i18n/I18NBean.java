// Stand-in for Confluence's translations (stubs/): the plug-in only hands it to views, which use none.
package com.atlassian.confluence.util.i18n;

public interface I18NBean {
}
