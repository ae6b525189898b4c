/*
 * Feature switches read from preferences on each call, false when unset; isFeatureEnabled("x")
 * reads the key feature_x.
 */
package yo.host;

public class Settings {
    public boolean isGdxWeather() {
        return Host.getPreferences().getBoolean("gdx_weather", false);
    }

    public boolean isFeatureEnabled(String feature) {
        return Host.getPreferences().getBoolean("feature_" + feature, false);
    }
}
