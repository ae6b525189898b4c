package rs.lib.h;

import rs.lib.event.Event;

/**
 * An event that carries an object, such as a collection's delta.
 */
public class a_2 extends Event {
    public Object a;

    public a_2(Object a) {
        this.a = a;
    }
}
