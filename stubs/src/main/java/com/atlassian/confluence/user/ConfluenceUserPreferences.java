// Stand-in for Confluence's user preferences (stubs/): dates in the site's pattern and the user's locale.
package com.atlassian.confluence.user;

import com.atlassian.confluence.core.FormatSettingsManager;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.user.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ConfluenceUserPreferences {

    private final User user;

    public ConfluenceUserPreferences(User user) {
        this.user = user;
    }

    public DateFormat getDateFormatter(FormatSettingsManager formatSettingsManager, LocaleManager localeManager) {
        return new SimpleDateFormat(formatSettingsManager.getDateTimeFormat(), localeManager.getLocale(user));
    }
}
