/*
 * Immutable error made of an id and a message, as taken by a task's errorFinish.
 */
package rs.lib;

public class r_2 {
    public final String id;
    public final String message;

    public r_2(String id, String message) {
        this.id = id;
        this.message = message;
    }
}
