/*
 * Writes debug messages to android.util.Log under the DebugLog tag.
 */
package rs.lib;

import android.util.Log;

public class DebugLog {
    public static boolean isDebugBuild = false;

    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
