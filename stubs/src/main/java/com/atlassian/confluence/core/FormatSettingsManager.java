// Stand-in for Confluence's format settings (stubs/): the date and time pattern.
package com.atlassian.confluence.core;

public class FormatSettingsManager {

    public String getDateTimeFormat() {
        return "yyyy-MM-dd HH:mm";
    }
}
