package rs.lib.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls each added listener with every dispatched event, one dispatch at a time.
 */
public class Signal {
    private final CopyOnWriteArrayList<EventListener> myListeners = new CopyOnWriteArrayList<>();

    public void add(EventListener listener) {
        myListeners.add(listener);
    }

    public synchronized void dispatch(Event event) {
        for (EventListener listener : myListeners) {
            listener.onEvent(event);
        }
    }
}
