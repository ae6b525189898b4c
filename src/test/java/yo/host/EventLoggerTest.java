/*
 * Checks what a fresh EventLogger keeps by logging through b_2.a, which writes to android.util.Log
 * and dispatches an EventLog.LogEvent on the calling thread before returning. It then reads the
 * logger's private entries list by reflection. setUp subscribes the logger and turns log_enabled
 * on, so each test starts with logging on.
 */
package yo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.lib.b_2;
import rs.lib.util.DevFlags;

/** Events reach the logger as the app logs them, through the tagged log and EventLog. */
@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own logger.
     */
    private final EventLogger logger = new EventLogger();

    @Before
    public void setUp() {
        logger.subscribe();
        // commit writes the setting before any test logs.
        Host.getPreferences().edit().putBoolean("log_enabled", true).commit();
    }

    @Test
    public void eventsAreKeptWhileLoggingIsOnAndGdxWeatherOff() throws Exception {
        log("kept");
        log("a &background& event");
        Host.getPreferences().edit().putBoolean("gdx_weather", true).commit();
        log("gdx weather");
        // gdx_weather goes back off together with logging, so "logging off" is dropped only
        // because logging is off.
        Host.getPreferences().edit().putBoolean("gdx_weather", false).putBoolean("log_enabled", false).commit();
        log("logging off");
        List<String> messages = messages();
        assertTrue(messages.contains("kept"));
        assertFalse(messages.contains("a &background& event") || messages.contains("gdx weather") || messages.contains("logging off"));
    }

    @Test
    public void entriesOverAnHourOldAreDroppedAtTheNextEvent() throws Exception {
        log("first");
        log("old");
        log("recent");
        for (Object entry : field(logger, "entries", List.class)) {
            String message = field(entry, "message", String.class);
            // Ages are in minutes: old is 61, or 3,660,000 ms, which is past an hour; recent is
            // 59, or 3,540,000 ms, which is within it; the rest, first included, are set to now.
            long age = message.equals("old") ? 61 : message.equals("recent") ? 59 : 0;
            // Changes the Date object the entry holds, so the entry itself stays in place.
            field(entry, "time", Date.class).setTime(System.currentTimeMillis() - age * 60000);
        }
        log("new");
        List<String> messages = messages();
        // retainAll keeps the list's order and removes any other entries, such as ones the app
        // logs.
        messages.retainAll(List.of("first", "old", "recent", "new"));
        assertEquals(List.of("first", "recent", "new"), messages);
    }

    @Test
    public void devModeReportsTheEntries() {
        for (String message : List.of("a", "b", "c", "d")) {
            log(message);
        }
        // DebugLog.log writes under this tag, so an empty list means nothing was reported before
        // dev mode.
        assertTrue(ShadowLog.getLogsForTag("DebugLog").isEmpty());
        DevFlags.enabled = true;
        try {
            log("e");
        } finally {
            // DevFlags is static, so it is reset here for the other tests.
            DevFlags.enabled = false;
        }
        // The app's start may log from its own thread meanwhile, so its report can come after ours.
        assertTrue(ShadowLog.getLogsForTag("DebugLog").stream().anyMatch(report -> report.msg.matches("(?s).*a, time=\\d+:\\d+:\\d+, tag=test\n.*\ne, time=\\d+:\\d+:\\d+, tag=test\n")));
    }

    private static void log(String message) {
        // The message is used as the format string, so test messages must not contain %.
        b_2.a("test", message);
    }

    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (Object entry : field(logger, "entries", List.class)) {
            messages.add(field(entry, "message", String.class));
        }
        return messages;
    }

    private static <T> T field(Object object, String name, Class<T> type) {
        try {
            // Searches only the object's own class, not its superclasses.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return type.cast(field.get(object));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
