// Stand-in for Confluence's event type (stubs/): an event that a user caused.
package com.atlassian.confluence.event.events.types;

import com.atlassian.user.User;

public interface UserDriven {

    User getOriginatingUser();
}
