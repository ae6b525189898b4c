/*
 * Reads and writes landscape_info rows as LandscapeInfoEntity objects through OptionsDatabase.
 */
package yo.lib.model.landscape.cache;

import java.util.List;

import yo.lib.model.database.OptionsDatabase;

public class LandscapeDao {
    private final OptionsDatabase myDatabase;

    public LandscapeDao(OptionsDatabase database) {
        myDatabase = database;
    }

    public List<LandscapeInfoEntity> getAll() {
        // An empty table gives an empty list.
        return myDatabase.query(LandscapeInfoEntity.class, "SELECT * FROM landscape_info");
    }

    /** Replaces the stored entities of the same id. */
    public void insertAll(LandscapeInfoEntity... entities) {
        // All inserts run in one transaction, so if any of them throws, none of the entities are
        // stored.
        myDatabase.runInTransaction(() -> {
            for (LandscapeInfoEntity entity : entities) {
                myDatabase.insert("landscape_info", entity);
            }
        });
    }
}
