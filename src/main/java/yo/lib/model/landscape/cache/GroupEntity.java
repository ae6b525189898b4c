/*
 * One showcase_group row, with the server and local infos stored as JSON text.
 */
package yo.lib.model.landscape.cache;

import yo.lib.model.landscape.api.model.ServerGroupInfo;

public class GroupEntity {
    public long groupId;
    public long showcaseId;
    public ServerGroupInfo serverInfo;
    public GroupLocalInfo localInfo;
}
