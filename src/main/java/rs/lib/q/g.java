package rs.lib.q;

import rs.lib.event.Event;

/** A task's finish event. */
public class g extends Event {
}
