/*
 * Holds the cached showcase with its groups, an index from landscape id to server landscape info,
 * and at most one running CheckShowcaseVersionTask. readFromDatabase and save replace the showcase
 * and rebuild the index. checkForUpdates reuses or starts the task, which calls back into
 * getShowcase, save, update and getLandscapeInfo.
 */
package yo.lib.model.landscape;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.q.i;

import yo.lib.model.database.OptionsDatabase;
import yo.lib.model.landscape.api.model.ServerLandscapeInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.ShowcaseDao;
import yo.lib.model.landscape.cache.ShowcaseEntity;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;

/**
 * Manages landscape showcase operations.
 */
public class LandscapeShowcaseRepository {
    private static final String LOG_TAG = "LandscapeShowcaseRepository";
    private ShowcaseWithGroups myShowcase;
    /**
     * Cleared by onUpdateTaskFinished, so a call after the task ends starts a new one.
     */
    private i<ShowcaseWithGroups> myUpdateTask;
    private EventListener onUpdateTaskFinished = new EventListener() {
        @Override
        public void onEvent(Event event) {
            myUpdateTask = null;
        }
    };
    /**
     * Keyed by the decimal string of the landscape id, for example 42 becomes "42", matching the
     * lookup in CheckShowcaseVersionTask.
     */
    private Map<String, ServerLandscapeInfo> myLandscapeMap = new HashMap<>();

    public LandscapeShowcaseRepository() {
    }

    @WorkerThread
    public void readFromDatabase() {
        long t = System.currentTimeMillis();
        myShowcase = OptionsDatabase.geti().showcaseDao().getShowcaseWithGroups();
        updateLandscapeMap();
        rs.lib.b_2.b(LOG_TAG, "readFromDatabase: finished in %d ms", System.currentTimeMillis() - t);
    }

    /**
     * Updates showcase from the server if required
     * (showcase is not cached or cache is more than 1 day old and server version differs from cached).
     * @return the running update task.
     */
    @UiThread
    public i<ShowcaseWithGroups> checkForUpdates() {
        rs.lib.util.i.d();
        rs.lib.b_2.a(LOG_TAG, "checkForUpdates");
        // A call while a task is running returns that task, so callers share one check.
        if (myUpdateTask != null) {
            return myUpdateTask;
        }

        myUpdateTask = new CheckShowcaseVersionTask(this);
        // The finish listener is attached before start, so even a task that finishes at once
        // clears myUpdateTask.
        myUpdateTask.onFinishSignal.add(onUpdateTaskFinished);
        myUpdateTask.start();

        return myUpdateTask;
    }

    /**
     * Returns null when no group of the current showcase lists the id, or nothing is loaded.
     */
    public ServerLandscapeInfo getLandscapeInfo(String id) {
        return myLandscapeMap.get(id);
    }

    public ShowcaseWithGroups getShowcase() {
        return myShowcase;
    }

    @WorkerThread
    public void save(ShowcaseWithGroups showcase) {
        rs.lib.util.i.c();
        rs.lib.b_2.a(LOG_TAG, "saveShowcase: %s", showcase);
        // The in-memory showcase and index change before the database write.
        myShowcase = showcase;
        updateLandscapeMap();
        OptionsDatabase database = OptionsDatabase.geti();
        final ShowcaseDao dao = database.showcaseDao();
        // Deleting all rows and inserting the showcase and its groups happen in one transaction,
        // so groups from the earlier showcase that the new list lacks are removed.
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insertAll(myShowcase.showcase);
                GroupEntity[] entities = new GroupEntity[myShowcase.groups.size()];
                myShowcase.groups.toArray(entities);
                dao.insertAll(entities);
            }
        });
    }

    /**
     * Indexes the server landscape infos of all current showcase groups by landscape id.
     */
    private void updateLandscapeMap() {
        myLandscapeMap.clear();
        if (myShowcase == null) {
            return;
        }
        for (int i = 0; i < myShowcase.groups.size(); i++) {
            GroupEntity group = myShowcase.groups.get(i);
            for (int j = 0; j < group.serverInfo.landscapes.size(); j++) {
                ServerLandscapeInfo landscapeInfo = group.serverInfo.landscapes.get(j);
                myLandscapeMap.put(Long.toString(landscapeInfo.id), landscapeInfo);
            }
        }
        rs.lib.b_2.b(LOG_TAG, "updateLandscapeMap: size %d", myLandscapeMap.size());
    }

    @WorkerThread
    public void update(ShowcaseEntity showcase) {
        rs.lib.b_2.a(LOG_TAG, "update: %s", showcase);
        rs.lib.util.i.c();
        OptionsDatabase database = OptionsDatabase.geti();
        database.showcaseDao().update(showcase);
    }
}
