// Stand-in for Confluence's event base class (stubs/).
package com.atlassian.confluence.event.events;

import com.atlassian.event.Event;

public class ConfluenceEvent extends Event {

    public ConfluenceEvent(Object source) {
        super(source);
    }
}
