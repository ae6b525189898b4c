/*
 * Gson model of the showcase response: its version, total group count and groups.
 */
package yo.lib.model.landscape.api.model;

import java.util.List;

public class ServerShowcaseInfo {
    public String versionTimestamp;
    public int totalGroupCount;
    public List<ServerGroupInfo> groups;
}
