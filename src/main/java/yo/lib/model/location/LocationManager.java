/*
 * Holds the current geo location info; it is null until set and has no synchronization.
 */
package yo.lib.model.location;

import yo.lib.model.location.geo.GeoLocationInfo;

public class LocationManager {
    private GeoLocationInfo myGeoLocationInfo;

    public GeoLocationInfo getGeoLocationInfo() {
        return myGeoLocationInfo;
    }

    public void setGeoLocationInfo(GeoLocationInfo info) {
        myGeoLocationInfo = info;
    }
}
