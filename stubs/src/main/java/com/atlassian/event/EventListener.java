// Stand-in for Confluence's event listener type (stubs/): handles the events of the classes it names.
package com.atlassian.event;

public interface EventListener {

    Class[] getHandledEventClasses();

    void handleEvent(Event event);
}
