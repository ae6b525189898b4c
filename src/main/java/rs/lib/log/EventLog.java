/*
 * Holds one process-wide Signal for log events. b_2's logging dispatches a LogEvent on it for each
 * line, and every listener runs at once, on the logging thread, before the log call returns.
 */
package rs.lib.log;

import rs.lib.event.Event;
import rs.lib.event.Signal;

public class EventLog {
    private static final EventLog ourInstance = new EventLog();
    private final Signal myOnNewEvent = new Signal();

    public static EventLog geti() {
        return ourInstance;
    }

    public Signal getOnNewEvent() {
        return myOnNewEvent;
    }

    /**
     * Immutable pair of a logged message and its tag.
     */
    public static class LogEvent extends Event {
        private final String myMessage;
        private final String myTag;

        public LogEvent(String message, String tag) {
            myMessage = message;
            myTag = tag;
        }

        public String getMessage() {
            return myMessage;
        }

        public String getTag() {
            return myTag;
        }
    }
}
