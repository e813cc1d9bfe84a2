// Stand-in for Confluence's locales (stubs/): every user has the machine's locale.
package com.atlassian.confluence.languages;

import com.atlassian.user.User;

import java.util.Locale;

public class LocaleManager {

    public Locale getLocale(User user) {
        return Locale.getDefault();
    }
}
