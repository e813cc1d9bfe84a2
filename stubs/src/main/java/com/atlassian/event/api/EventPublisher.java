// Stand-in for Confluence's event publisher (stubs/): hands each event to the registered listeners that handle its class.
package com.atlassian.event.api;

import com.atlassian.event.Event;
import com.atlassian.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class EventPublisher {

    private final List<EventListener> listeners = new ArrayList<>();

    public void register(EventListener listener) {
        listeners.add(listener);
    }

    public void publish(Object event) {
        for (EventListener listener : listeners) {
            for (Class handled : listener.getHandledEventClasses()) {
                if (handled.isInstance(event)) {
                    listener.handleEvent((Event) event);
                    break;
                }
            }
        }
    }
}
