/*
 * Tests LandscapeRepository, which mirrors LandscapeInfoCollection into landscapeDao. The first
 * test stores two infos, empties the collection's private map by reflection and reads back from
 * the database. The info that was only stored returns with its new flag, timestamp and expiration,
 * while the one already in memory stays the same instance. The second test dispatches a change for
 * an id the collection doesn't hold and shows that only real entries reach the DAO.
 */
package yo.lib.model.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rs.lib.h.a_2;
import yo.Wait;
import yo.lib.model.database.OptionsDatabase;
import yo.lib.model.landscape.cache.LandscapeDao;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollectionDelta;
import yo.lib.yogl.stage.landscape.LandscapeInfoDelta;

/** Host's repository observes the collection from the start. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeRepositoryTest {
    private final LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
    private final LandscapeDao dao = OptionsDatabase.geti().landscapeDao();

    @Test
    public void infosAreStoredAndRestored() throws Exception {
        LandscapeInfo info = new LandscapeInfo("stored");
        collection.put(info);
        // These values are set after put, yet the restored values below show they reach the
        // database.
        info.setNew(true);
        info.setTimestamp(5);
        info.setFilesExpirationGmt(7);
        collection.put(new LandscapeInfo("kept"));
        Wait.until(() -> dao.getAll().size() == 2);

        // Empties myMap directly, so only the freshly put "kept" is in memory when
        // readFromDatabase runs.
        Field map = LandscapeInfoCollection.class.getDeclaredField("myMap");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(collection)).clear();
        LandscapeInfo kept = new LandscapeInfo("kept");
        collection.put(kept);
        new LandscapeRepository().readFromDatabase();

        LandscapeInfo restored = collection.get("stored");
        assertTrue(restored.isNew());
        assertFalse(restored.isNotified());
        assertEquals(5, restored.getTimestamp());
        assertEquals(7, restored.getFilesExpirationGmt());
        // The entry already in memory wins over its stored row.
        assertSame(kept, collection.get("kept"));
        // Reading back leaves the database at two rows.
        Wait.until(() -> dao.getAll().size() == 2);
    }

    @Test
    public void idThatLeftTheCollectionIsSkipped() throws Exception {
        // A delta with all set, for an id the collection never held.
        LandscapeInfoDelta all = new LandscapeInfoDelta();
        all.all = true;
        LandscapeInfoCollectionDelta delta = new LandscapeInfoCollectionDelta();
        delta.map.put("gone", new ArrayList<>(List.of(all)));
        collection.onChange.dispatch(new a_2(delta));
        collection.put(new LandscapeInfo("here"));
        // Exactly one row holding "here" shows the change for "gone" was skipped.
        Wait.until(() -> dao.getAll().size() == 1);
        assertEquals("here", dao.getAll().get(0).landscapeId);
    }
}
