package rs.lib;

import android.util.Log;

import rs.lib.log.EventLog;

/**
 * The tagged log. Each line goes to android.util.Log and is dispatched on EventLog.
 */
public class b_2 {
    /** Debug output is on; guards costly logging. */
    public static boolean a = false;
    /** Testing: the showcase version check period is 10 seconds. */
    public static boolean b_4 = false;

    public static void a(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, String.format(format, args));
    }

    public static void b(String tag, String format, Object... args) {
        log(Log.INFO, tag, String.format(format, args));
    }

    private static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        EventLog.geti().getOnNewEvent().dispatch(new EventLog.LogEvent(message, tag));
    }
}
