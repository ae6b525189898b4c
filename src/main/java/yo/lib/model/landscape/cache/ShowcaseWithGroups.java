/*
 * A stored showcase with its group rows, plus helpers that turn server data into entities.
 */
package yo.lib.model.landscape.cache;

import java.time.Instant;
import java.util.List;

import yo.lib.model.landscape.api.model.ServerGroupInfo;

public class ShowcaseWithGroups {
    public ShowcaseEntity showcase;
    public List<GroupEntity> groups;

    /** The server's version timestamp (ISO-8601) as ms. */
    public static long getTimeFromString(String time) {
        // For example, 1970-01-01T00:00:01Z gives 1000; text not in ISO-8601 form throws
        // DateTimeParseException.
        return Instant.parse(time).toEpochMilli();
    }

    public long getVersionUpdateTime() {
        return getTimeFromString(showcase.versionTimestamp);
    }

    public static GroupEntity convertToGroupEntity(ServerGroupInfo info, long showcaseId) {
        GroupEntity entity = new GroupEntity();
        entity.groupId = info.id;
        entity.showcaseId = showcaseId;
        // Shares the server object instead of copying it, and starts the local state at zero and
        // false.
        entity.serverInfo = info;
        entity.localInfo = new GroupLocalInfo();
        return entity;
    }
}
