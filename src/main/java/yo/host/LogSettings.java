/*
 * Reads the log_enabled preference on each call, false when unset.
 */
package yo.host;

public class LogSettings {
    public boolean isEnabled() {
        return Host.getPreferences().getBoolean("log_enabled", false);
    }
}
