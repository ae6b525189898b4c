/*
 * Wall-clock milliseconds, where zero marks an unset time, so epoch zero also reads as unset.
 */
package rs.lib.time;

public class TimeUtil {
    public static final long UNSET = 0;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isUnset(long time) {
        return time == UNSET;
    }
}
