/*
 * Process-wide map of location infos by id, with every access synchronized on the one instance.
 */
package yo.lib.model.location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LocationInfoCollection {
    private static final LocationInfoCollection ourInstance = new LocationInfoCollection();
    private final Map<String, LocationInfo> myMap = new HashMap<>();

    public static LocationInfoCollection geti() {
        return ourInstance;
    }

    public synchronized Set<String> cloneCollectedIds() {
        // Returns a copy, so callers can iterate over it without the lock while other threads keep
        // putting.
        return new HashSet<>(myMap.keySet());
    }

    public synchronized LocationInfo get(String id) {
        return myMap.get(id);
    }

    public synchronized void put(LocationInfo info) {
        // An info whose id is already present replaces the old one.
        myMap.put(info.getId(), info);
    }
}
