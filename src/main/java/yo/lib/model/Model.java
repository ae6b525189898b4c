/*
 * Groups the landscape and location managers. Each Model creates its own pair, and Locator keeps
 * one Model for the app.
 */
package yo.lib.model;

import yo.lib.model.landscape.LandscapeManager;
import yo.lib.model.location.LocationManager;

public class Model {
    private final LandscapeManager myLandscapeManager = new LandscapeManager();
    private final LocationManager myLocationManager = new LocationManager();

    public LandscapeManager getLandscapeManager() {
        return myLandscapeManager;
    }

    public LocationManager getLocationManager() {
        return myLocationManager;
    }
}
