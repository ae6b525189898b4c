/*
 * Device-side state of a group, stored as JSON in localInfo.
 */
package yo.lib.model.landscape.cache;

public class GroupLocalInfo {
    public long timestamp;
    public boolean isNew;
    public boolean isNotified;
}
