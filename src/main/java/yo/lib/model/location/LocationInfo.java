/*
 * Pairs a location id with an optional landscape id.
 */
package yo.lib.model.location;

import yo.host.Locator;

public class LocationInfo {
    private final String myId;
    private final String myLandscapeId;

    public LocationInfo(String id, String landscapeId) {
        myId = id;
        myLandscapeId = landscapeId;
    }

    public String getId() {
        return myId;
    }

    /** The location's landscape, or the default one when it has none. */
    public String resolveLandscapeId() {
        if (myLandscapeId != null) {
            return myLandscapeId;
        }
        // Read from preferences on each call through Locator, Model and LandscapeManager; null
        // when no default is set either.
        return Locator.geti().getModel().getLandscapeManager().getDefaultId();
    }
}
