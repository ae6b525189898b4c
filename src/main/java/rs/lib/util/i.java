package rs.lib.util;

import android.os.Looper;
import android.util.Log;

/**
 * Soft checks: a failed check is logged, never thrown.
 */
public class i {
    private static final String LOG_TAG = "check";

    public static void a(Object object, String message) {
        if (object == null) {
            Log.e(LOG_TAG, message);
        }
    }

    /** Reports a call on the main thread. */
    public static void c() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e(LOG_TAG, "called on the main thread", new Throwable());
        }
    }

    /** Reports a call off the main thread. */
    public static void d() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e(LOG_TAG, "called off the main thread", new Throwable());
        }
    }
}
