/*
 * Reads and writes the showcase and showcase_group tables through OptionsDatabase's reflective
 * mapping and links groups to a showcase by showcaseId. None of these methods opens a transaction,
 * so callers that need several steps applied together wrap them in runInTransaction.
 */
package yo.lib.model.landscape.cache;

import java.util.List;

import yo.lib.model.database.OptionsDatabase;

public class ShowcaseDao {
    private final OptionsDatabase myDatabase;

    public ShowcaseDao(OptionsDatabase database) {
        myDatabase = database;
    }

    /** The stored showcase with its groups in the order saved, or null when none is stored. */
    public ShowcaseWithGroups getShowcaseWithGroups() {
        // Only the first returned row is used.
        List<ShowcaseEntity> showcases = myDatabase.query(ShowcaseEntity.class, "SELECT * FROM showcase");
        if (showcases.isEmpty()) {
            return null;
        }
        ShowcaseWithGroups result = new ShowcaseWithGroups();
        result.showcase = showcases.get(0);
        // The showcase id is bound as text to the ? placeholder.
        result.groups = myDatabase.query(GroupEntity.class, "SELECT * FROM showcase_group WHERE showcaseId = ? ORDER BY rowid",
                Long.toString(result.showcase.id));
        return result;
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        myDatabase.getWritableDatabase().delete("showcase_group", null, null);
        myDatabase.getWritableDatabase().delete("showcase", null, null);
    }

    public void insertAll(ShowcaseEntity showcase) {
        myDatabase.insert("showcase", showcase);
    }

    /**
     * Groups have no key, so inserting the same groups twice stores them twice.
     */
    public void insertAll(GroupEntity... groups) {
        for (GroupEntity group : groups) {
            myDatabase.insert("showcase_group", group);
        }
    }

    public void update(ShowcaseEntity showcase) {
        // Rewrites every column of the row whose id matches; if no row matches, nothing changes.
        myDatabase.getWritableDatabase().update("showcase", myDatabase.toValues(showcase), "id = ?",
                new String[] {Long.toString(showcase.id)});
    }
}
