/*
 * One landscape_info row. Fields name its columns, booleans are stored as 1 or 0, and orientation
 * infos are stored as JSON.
 */
package yo.lib.model.landscape.cache;

import yo.lib.yogl.stage.landscape.OrientationInfo;

public class LandscapeInfoEntity {
    public String landscapeId;
    public boolean isNew;
    public boolean isNotified;
    public boolean isReloadPending;
    public long timestamp;
    public OrientationInfo landscapeOrientationInfo;
    public OrientationInfo portraitOrientationInfo;
    public long filesExpirationGmt;
}
