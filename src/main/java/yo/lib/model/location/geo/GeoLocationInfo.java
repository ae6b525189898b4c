/*
 * Immutable holder of a geo location's landscape string.
 */
package yo.lib.model.location.geo;

public class GeoLocationInfo {
    private final String myLandscape;

    public GeoLocationInfo(String landscape) {
        myLandscape = landscape;
    }

    public String getLandscape() {
        return myLandscape;
    }
}
