/*
 * Each test runs ShowcaseServer on a showcase.json in the cache directory, which serve() rewrites
 * with a version timestamp and groups. The test points landscape_server at that server, lets the
 * start's own check finish, and clears the showcase DAO. The tests cover several cases. A pending
 * check returns the same task, and a check within a day keeps the stored groups and check time. An
 * unchanged version stores only a new check time. A changed version replaces the groups, flags new
 * groups and new landscapes in known groups, and keeps local info of known groups. Without a
 * server, the check ends with an error only when nothing is cached.
 */
package yo.lib.model.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import rs.lib.q.i;
import server.ShowcaseServer;
import yo.Wait;
import yo.host.Host;
import yo.lib.model.database.OptionsDatabase;
import yo.lib.model.landscape.cache.ShowcaseDao;
import yo.lib.model.landscape.cache.ShowcaseEntity;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {
    /**
     * ShowcaseServer reads this file on every request, so serve() changes the response without a
     * restart.
     */
    private final File file = new File(Host.getContext().getCacheDir(), "showcase.json");
    private final ShowcaseDao dao = OptionsDatabase.geti().showcaseDao();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        startServer();
        // The start checks the showcase too: let its check end, then begin without a cache.
        Wait.until(() -> dao.getShowcaseWithGroups() != null && landscape(201) != null);
        // Each test begins without a cached showcase.
        dao.deleteAll();
    }

    private void startServer() throws Exception {
        // Two groups, id 1 with landscape 101 and id 2 with landscape 201.
        serve("2026-12-01T10:00:00Z", "{'id':1,'landscapes':[{'id':101}]},{'id':2,'landscapes':[{'id':201}]}");
        server = ShowcaseServer.start(file.toPath(), 0);
        Host.getPreferences().edit().putString("landscape_server", "http://localhost:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showcaseIsFetchedOnceADay() throws Exception {
        LandscapeShowcaseRepository repository = new LandscapeShowcaseRepository();
        i<ShowcaseWithGroups> task = repository.checkForUpdates();
        // A second call while the first check runs returns the same task.
        assertSame(task, repository.checkForUpdates());
        finish(task);
        assertEquals(2, dao.getShowcaseWithGroups().groups.size());
        // Landscapes from a first fetch are not marked new.
        assertFalse(landscape(101).isNew());

        // The stored check time is now one hour old, less than a day, so the next check keeps the
        // two groups and this time even though the version changed.
        long checkTime = age(TimeUnit.HOURS.toMillis(1));
        serve("2026-12-02T10:00:00Z", "{'id':3,'landscapes':[]}");
        // A new repository yields a new task.
        assertNotSame(task, finish(new LandscapeShowcaseRepository().checkForUpdates()));
        assertEquals(2, dao.getShowcaseWithGroups().groups.size());
        assertEquals(checkTime, dao.getShowcaseWithGroups().showcase.versionCheckTimestamp);
    }

    @Test
    public void sameVersionStoresOnlyTheCheckTime() throws Exception {
        finish(new LandscapeShowcaseRepository().checkForUpdates());
        // Two days old makes the check due, but the served version is unchanged, so the groups
        // stay at 2 and only the check time moves forward.
        long checkTime = age(TimeUnit.DAYS.toMillis(2));
        serve("2026-12-01T10:00:00Z", "{'id':3,'landscapes':[]}");
        finish(new LandscapeShowcaseRepository().checkForUpdates());
        ShowcaseWithGroups showcase = dao.getShowcaseWithGroups();
        assertEquals(2, showcase.groups.size());
        assertTrue(showcase.showcase.versionCheckTimestamp > checkTime);
    }

    @Test
    public void changedVersionMarksNewGroupsAndLandscapes() throws Exception {
        LandscapeShowcaseRepository repository = new LandscapeShowcaseRepository();
        finish(repository.checkForUpdates());
        // Gives group 1 (index 0) a local timestamp of 42 and saves it, to show that local info
        // survives an update.
        repository.getShowcase().groups.get(0).localInfo.timestamp = 42;
        repository.save(repository.getShowcase());
        age(TimeUnit.DAYS.toMillis(2));
        // New version: group 3 comes first, and group 1 gains landscape 102.
        serve("2026-12-02T10:00:00Z", "{'id':3,'landscapes':[{'id':301}]},{'id':1,'landscapes':[{'id':101},{'id':102}]}");
        finish(new LandscapeShowcaseRepository().checkForUpdates());

        ShowcaseWithGroups showcase = dao.getShowcaseWithGroups();
        assertEquals(2, showcase.groups.size());
        // Groups follow the served order, so group 3 is at index 0 and flagged new.
        assertEquals(3, showcase.groups.get(0).groupId);
        assertTrue(showcase.groups.get(0).localInfo.isNew);
        // Known group 1 keeps timestamp 42 and is not new.
        assertEquals(42, showcase.groups.get(1).localInfo.timestamp);
        assertFalse(showcase.groups.get(1).localInfo.isNew);
        // 102 is new inside a known group, while 301 belongs to a group that is itself flagged new
        // and so is not marked.
        assertTrue(landscape(102).isNew());
        assertFalse(landscape(301).isNew());
    }

    @Test
    public void noServerEndsWithErrorOnlyWithoutCache() throws Exception {
        // The server stops before anything is cached, since setUp cleared the DAO.
        server.stop(0);
        i<ShowcaseWithGroups> task = finish(new LandscapeShowcaseRepository().checkForUpdates());
        assertNotNull(field(task, "myError"));
        startServer();
        finish(new LandscapeShowcaseRepository().checkForUpdates());
        // With a cache present and the check due, a missing server gives neither error nor result.
        age(TimeUnit.DAYS.toMillis(2));
        server.stop(0);
        task = finish(new LandscapeShowcaseRepository().checkForUpdates());
        assertNull(field(task, "myError"));
        assertNull(field(task, "myResult"));
    }

    private void serve(String version, String groups) throws Exception {
        // Single quotes keep the Java strings readable and become JSON double quotes here.
        Files.writeString(file.toPath(), ("{'versionTimestamp':'" + version + "','groups':[" + groups + "]}").replace('\'', '"'));
    }

    /** Sets the stored check time back by the given time and returns it. */
    private long age(long time) {
        ShowcaseEntity showcase = dao.getShowcaseWithGroups().showcase;
        showcase.versionCheckTimestamp -= time;
        dao.update(showcase);
        return showcase.versionCheckTimestamp;
    }

    private i<ShowcaseWithGroups> finish(i<ShowcaseWithGroups> task) throws Exception {
        boolean[] finished = {false};
        // A one-element array lets the listener lambda set the flag.
        task.onFinishSignal.add(event -> finished[0] = true);
        Wait.until(() -> finished[0]);
        return task;
    }

    private LandscapeInfo landscape(long id) {
        return LandscapeInfoCollection.geti().get(LandscapeServer.resolvePhotoLandscapeUrl(Long.toString(id)));
    }

    /**
     * Reads a private field of i, such as myError or myResult, by reflection.
     */
    private static Object field(Object task, String name) throws Exception {
        Field field = i.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(task);
    }
}
