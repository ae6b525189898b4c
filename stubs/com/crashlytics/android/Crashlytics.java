// Stand-in for the Crashlytics crash reporting service, which is not served: reports go to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String LOG_TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(LOG_TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.i(LOG_TAG, key + "=" + value);
    }
}
