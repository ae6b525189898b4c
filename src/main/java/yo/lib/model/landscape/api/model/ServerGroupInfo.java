/*
 * Gson model of one showcase group and its landscapes.
 */
package yo.lib.model.landscape.api.model;

import java.util.List;

public class ServerGroupInfo {
    public long id;
    public List<ServerLandscapeInfo> landscapes;
}
