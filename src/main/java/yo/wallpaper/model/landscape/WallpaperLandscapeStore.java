/*
 * Reads the wallpaper's landscape id from preferences, null when unset.
 */
package yo.wallpaper.model.landscape;

import yo.host.Host;

public class WallpaperLandscapeStore {
    public static String getLandscapeId() {
        return Host.getPreferences().getString("wallpaper_landscape_id", null);
    }
}
