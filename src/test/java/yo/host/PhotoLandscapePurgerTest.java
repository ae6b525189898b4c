/*
 * Builds folders under the landscape directory. Five entries are in use: a location's landscape,
 * the default and wallpaper preferences, the geo location's landscape and a plain file. There is
 * also an "unused" folder known only to LandscapeInfoCollection, an "unknown" folder and an
 * appdata file. The first test shows that schedulePurge deletes nothing while the stored purge
 * time lies ahead. Once that time is past, it reschedules a day later and removes the unused,
 * unknown and appdata entries while keeping the five in use. The second test shows that a debug
 * build reschedules within a minute and keeps appdata without its feature flag.
 */
package yo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import rs.lib.DebugLog;
import rs.lib.time.TimeUtil;
import yo.Wait;
import yo.host.options.internal.PurgeSchedule;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/** The start has stored the next purge time; a test sets it back to make the purge due. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLandscapePurgerTest {
    /**
     * Directory in which folder() makes each landscape folder.
     */
    private final File landscapes = LandscapeServer.resolveFile("landscape");
    /**
     * File under filesDir/appdata; each test creates its parent directory before the file.
     */
    private final File appdata = new File(Host.getContext().getFilesDir(), "appdata/file");

    @After
    public void tearDown() {
        // The debug flag is static, so it is reset here; otherwise later tests would run as a
        // debug build.
        DebugLog.isDebugBuild = false;
        // Clears the geo location set in the first test so it does not carry over.
        Locator.geti().getModel().getLocationManager().setGeoLocationInfo(null);
    }

    @Test
    public void unusedLandscapesArePurgedOnceADay() throws Exception {
        // The fifth entry is a plain file in the landscape directory, created on the next line,
        // and it must survive too.
        File[] used = {folder("location"), folder("default"), folder("wallpaper"), folder("geo"), new File(landscapes, "file")};
        used[4].createNewFile();
        File unused = folder("unused");
        // "unused" is in the collection but referenced by nothing else; "unknown" is not in the
        // collection at all.
        LandscapeInfoCollection.geti().put(new LandscapeInfo(url("unused")));
        File unknown = folder("unknown");
        appdata.getParentFile().mkdirs();
        appdata.createNewFile();
        LocationInfoCollection.geti().put(new LocationInfo("home", url("location")));
        // feature_purge_appdata makes appdata removable here; the second test leaves it unset, and
        // there appdata survives.
        Host.getPreferences().edit().putString("default_landscape_id", url("default"))
                .putString("wallpaper_landscape_id", url("wallpaper")).putBoolean("feature_purge_appdata", true).commit();
        Locator.geti().getModel().getLocationManager().setGeoLocationInfo(new GeoLocationInfo(url("geo")));

        // The purge time stored by the start is still ahead, so the 100 ms sleep gives an early
        // purge time to show before the check that both files remain.
        new PhotoLandscapePurger().schedulePurge();
        Thread.sleep(100);
        assertTrue(unused.exists() && appdata.exists());

        // One millisecond in the past makes the purge due.
        PurgeSchedule.setNextPurgeTime(TimeUtil.now() - 1);
        new PhotoLandscapePurger().schedulePurge();
        // The next time is stored before schedulePurge returns and lies more than 23 × 3600000 =
        // 82,800,000 ms ahead.
        assertTrue(PurgeSchedule.getNextPurgeTime() > TimeUtil.now() + 23 * 3600000L);
        // Deletion happens after schedulePurge returns, so the test polls for it.
        Wait.until(() -> !unused.exists() && !unknown.exists() && !appdata.exists());
        for (File file : used) {
            assertTrue(file.getName(), file.exists());
        }
        // The second log entry under the "Crashlytics" tag names the unknown folder's landscape
        // id.
        assertEquals("landscapeId=" + url("unknown"), ShadowLog.getLogsForTag("Crashlytics").get(1).msg);
    }

    @Test
    public void debugBuildPurgesEveryMinuteAndAppdataOnlyWithItsFeature() throws Exception {
        File unused = folder("unused");
        appdata.getParentFile().mkdirs();
        appdata.createNewFile();
        DebugLog.isDebugBuild = true;
        PurgeSchedule.setNextPurgeTime(TimeUtil.now() - 1);
        new PhotoLandscapePurger().schedulePurge();
        // In a debug build, the next purge is at most 60000 ms ahead.
        assertTrue(PurgeSchedule.getNextPurgeTime() <= TimeUtil.now() + 60000);
        Wait.until(() -> !unused.exists());
        // Appdata is kept because this test never sets feature_purge_appdata.
        assertTrue(appdata.exists());
    }

    private File folder(String name) {
        File folder = new File(landscapes, name);
        folder.mkdirs();
        return folder;
    }

    /**
     * Turns a short id into the landscape id LandscapeServer uses for photo landscapes.
     */
    private static String url(String shortId) {
        return LandscapeServer.resolvePhotoLandscapeUrl(shortId);
    }
}
