/*
 * Gives the default landscape id from preferences, null when unset.
 */
package yo.lib.model.landscape;

import yo.host.Host;

public class LandscapeManager {
    public String getDefaultId() {
        return Host.getPreferences().getString("default_landscape_id", null);
    }
}
