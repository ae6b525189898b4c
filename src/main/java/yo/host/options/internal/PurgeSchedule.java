/*
 * Stores the next purge time in preferences. An unset time reads as TimeUtil.UNSET, and apply
 * updates memory at once and disk later.
 */
package yo.host.options.internal;

import rs.lib.time.TimeUtil;
import yo.host.Host;

public class PurgeSchedule {
    private static final String KEY = "next_purge_time";

    public static long getNextPurgeTime() {
        return Host.getPreferences().getLong(KEY, TimeUtil.UNSET);
    }

    public static void setNextPurgeTime(long time) {
        Host.getPreferences().edit().putLong(KEY, time).apply();
    }
}
