/*
 * One showcase row; isFirstLoad is stored as 1 or 0.
 */
package yo.lib.model.landscape.cache;

public class ShowcaseEntity {
    public long id;
    public int groupCount;
    public String versionTimestamp;
    public long versionCheckTimestamp;
    public boolean isFirstLoad;
}
