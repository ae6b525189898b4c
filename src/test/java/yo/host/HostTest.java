/*
 * Starts a ShowcaseServer that serves stubs/showcase.json on a free loopback port and points the
 * "landscape_server" preference at it. It then waits until Host's start has filled the options
 * database. The checks are that three landscapes are stored, the showcase has two groups,
 * landscape 201 is not marked new, and a next purge time has been set.
 */
package yo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import rs.lib.time.TimeUtil;
import server.ShowcaseServer;
import yo.Wait;
import yo.host.options.internal.PurgeSchedule;
import yo.lib.model.database.OptionsDatabase;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/** The start: Robolectric boots Host, which checks the showcase against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    @Test
    public void startChecksShowcaseAndStoresItsLandscapes() throws Exception {
        // Port 0 lets the system pick a free port, and the next line reads the real port back from
        // getAddress().
        HttpServer server = ShowcaseServer.start(Paths.get("stubs/showcase.json"), 0);
        try {
            // commit() writes the preference synchronously rather than in the background.
            Host.getPreferences().edit().putString("landscape_server", "http://localhost:" + server.getAddress().getPort()).commit();
            OptionsDatabase database = OptionsDatabase.geti();
            // The landscapes are not asserted at once: the test polls until the DAO holds three
            // rows.
            Wait.until(() -> database.landscapeDao().getAll().size() == 3);
            assertEquals(2, database.showcaseDao().getShowcaseWithGroups().groups.size());
            assertFalse(LandscapeInfoCollection.geti().get(LandscapeServer.resolvePhotoLandscapeUrl("201")).isNew());
            assertFalse(TimeUtil.isUnset(PurgeSchedule.getNextPurgeTime()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
