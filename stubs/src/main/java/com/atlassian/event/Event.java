// Stand-in for Confluence's event base class (stubs/).
package com.atlassian.event;

import java.util.EventObject;

public class Event extends EventObject {

    public Event(Object source) {
        super(source);
    }
}
