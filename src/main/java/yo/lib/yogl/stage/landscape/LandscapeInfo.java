/*
 * Mutable in-memory state of one landscape: its fixed id, flags, a timestamp, a files expiration
 * time and one OrientationInfo per orientation, matching LandscapeInfoEntity's columns. Nothing is
 * synchronized, so callers on several threads must coordinate.
 */
package yo.lib.yogl.stage.landscape;

import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Map;

public class LandscapeInfo {
    private final String myId;
    private boolean myIsNew;
    private boolean myIsNotified;
    private boolean myIsReloadPending;
    private long myTimestamp;
    private long myFilesExpirationGmt;
    /** Keyed by Configuration's orientation. */
    private final Map<Integer, OrientationInfo> myOrientationInfos = new HashMap<>();

    /**
     * Seeds both orientations, so getOrientationInfo for landscape or portrait is non-null until
     * replaced; any other key gives null.
     */
    public LandscapeInfo(String id) {
        myId = id;
        myOrientationInfos.put(Configuration.ORIENTATION_LANDSCAPE, new OrientationInfo());
        myOrientationInfos.put(Configuration.ORIENTATION_PORTRAIT, new OrientationInfo());
    }

    /** True for an id that LandscapeServer.resolvePhotoLandscapeUrl makes. */
    public static boolean isRemote(String id) {
        return id != null && (id.startsWith("http://") || id.startsWith("https://"));
    }

    public String getId() {
        return myId;
    }

    public boolean isNew() {
        return myIsNew;
    }

    public void setNew(boolean isNew) {
        myIsNew = isNew;
    }

    public boolean isNotified() {
        return myIsNotified;
    }

    public void setNotified(boolean isNotified) {
        myIsNotified = isNotified;
    }

    public boolean isReloadPending() {
        return myIsReloadPending;
    }

    public void setReloadPending(boolean isReloadPending) {
        myIsReloadPending = isReloadPending;
    }

    public long getTimestamp() {
        return myTimestamp;
    }

    public void setTimestamp(long timestamp) {
        myTimestamp = timestamp;
    }

    public long getFilesExpirationGmt() {
        return myFilesExpirationGmt;
    }

    public void setFilesExpirationGmt(long time) {
        myFilesExpirationGmt = time;
    }

    public OrientationInfo getOrientationInfo(int orientation) {
        // Returns the stored object itself, so changes made to it show in this info.
        return myOrientationInfos.get(orientation);
    }

    public void setOrientationInfo(int orientation, OrientationInfo info) {
        // Stores the given object, replacing the one held for that orientation.
        myOrientationInfos.put(orientation, info);
    }
}
