/*
 * Decides whether the cached landscape showcase must be fetched again, merges the server's groups
 * into the cache, and queues landscapes that the global LandscapeInfoCollection does not yet hold.
 * doStart takes the repository's in-memory showcase, and doRun falls back to reading the database.
 * doRun then checks the server version if the last check is older than the check period, downloads
 * the full showcase when there is no cache or the version differs, and saves it through the
 * repository. update rebuilds the group list and fills myNewItemMap. doFinish later moves those
 * queued items into the collection, so the map is the state the two share.
 */
package yo.lib.model.landscape;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rs.lib.b_2;
import rs.lib.q.g;
import rs.lib.q.i;
import rs.lib.r_2;

import yo.lib.model.landscape.api.ShowcaseWebClient;
import yo.lib.model.landscape.api.model.ServerGroupInfo;
import yo.lib.model.landscape.api.model.ServerLandscapeInfo;
import yo.lib.model.landscape.api.model.ServerShowcaseInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.ShowcaseEntity;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/**
 * If cashed version exists and more that 1 day old, compare its version with one on the server.
 * If cache do not exist or version on site differs from that one in cash, grab data from server.
 * After all update cache.
 */
class CheckShowcaseVersionTask extends i<ShowcaseWithGroups> {
    public static final String LOG_TAG = "CheckShowcaseVersionTask";
    /**
     * Comes from the repository's getShowcase, so update edits the repository's own object in
     * place before save stores it.
     */
    private ShowcaseWithGroups myShowcase;
    private boolean myIsTestingDelay = false;
    private final ShowcaseWebClient myShowcaseWebClient = new ShowcaseWebClient();
    /**
     * Keyed by the resolved landscape id, so a landscape listed in several groups is queued only
     * once; filled by update, emptied by doFinish.
     */
    private Map<String, NewItem> myNewItemMap = new HashMap<>();
    private final LandscapeShowcaseRepository myRepository;

    public CheckShowcaseVersionTask(LandscapeShowcaseRepository repository) {
        myRepository = repository;
    }

    @Override
    protected void doStart() {
        super.doStart();
        if (myShowcase == null) {
            myShowcase = myRepository.getShowcase();
        }
    }

    @Override
    protected void doRun() {
        b_2.a(LOG_TAG, "run");
        delayTest();
        if (myShowcase == null) {
            myRepository.readFromDatabase();
            myShowcase = myRepository.getShowcase();
        }
        boolean hasCache = myShowcase != null;
        if (hasCache) {
            b_2.a(LOG_TAG, "run: cache records %d, total=%d", myShowcase.groups.size(), myShowcase.showcase.groupCount);
        }
        boolean checkVersion = isTimeForVersionCheck() && hasCache;
        ServerShowcaseInfo showcaseInfo = null;
        boolean versionOk = true;
        ServerShowcaseInfo serverInfo = null;
        boolean updated = false;


        if (checkVersion) {
            showcaseInfo = requestVersion();
        }

        // With a version reply, the versions match only if the parsed server timestamp equals the
        // cached update time. A due check that got no reply counts as a mismatch and forces a full
        // download.
        if (showcaseInfo != null) {
            versionOk = ShowcaseWithGroups.getTimeFromString(showcaseInfo.versionTimestamp) == myShowcase.getVersionUpdateTime();
            b_2.a(LOG_TAG, "run: versionOk=%b", versionOk);
        } else if (checkVersion){
            versionOk = false;
        }

        // A due check that found the same version counts as updated, so its time is stored.
        if (versionOk && checkVersion) {
            updated = true;
        }

        // Runs when there is no cache, or when a due check found a different version or failed. A
        // fresh cache never goes through the version check, so versionOk stays true for it.
        if (!versionOk || !hasCache) {
            b_2.b(LOG_TAG, "run: getting from server ...");
            serverInfo = myShowcaseWebClient.getShowcase();
            if (serverInfo != null) {
                b_2.b(LOG_TAG, "run: arrived %d groups", serverInfo.groups.size());
                updated = true;
            }
        }

        if (serverInfo != null) {
            if (myShowcase == null) {
                b_2.b(LOG_TAG, "loadMore: creating cache ...");
                // The new cache starts with isFirstLoad true so that update does not flag every
                // group and landscape of the first download as new.
                myShowcase = new ShowcaseWithGroups();
                myShowcase.showcase = new ShowcaseEntity();
                myShowcase.showcase.isFirstLoad = true;
                myShowcase.groups = new ArrayList<>();
            }

            // An existing cache whose version changed has isFirstLoad cleared, so groups and
            // landscapes added on the server are flagged as new.
            if (!versionOk) {
                myShowcase.showcase.isFirstLoad = false;
            }
            update(myShowcase, serverInfo);
        }

        // If server data arrived, the full save below also stores the new check time. If only the
        // version check succeeded, only the showcase row is written.
        boolean saveNeeded = serverInfo != null;
        if (updated) {
            myShowcase.showcase.versionCheckTimestamp = System.currentTimeMillis();
            if (!saveNeeded) {
                myRepository.update(myShowcase.showcase);
            }
        }

        // This is an error only with neither cache nor download. A failed download over an
        // existing cache ends without an error and without a result.
        boolean error = serverInfo == null && !hasCache;

        if (error) {
            finishWithError(new r_2("error", "Problem getting showcase"));
            return;
        }

        if (saveNeeded) {
            myRepository.save(myShowcase);
            setResult(myShowcase);
        }
    }

    /**
     * The group list is rebuilt in server order, so cached groups that the server no longer lists
     * are dropped. Known groups keep their local flags.
     */
    private void update(ShowcaseWithGroups localShowcase, ServerShowcaseInfo serverInfo) {
        long t = System.currentTimeMillis();
        localShowcase.showcase.versionTimestamp = serverInfo.versionTimestamp;
        localShowcase.showcase.groupCount = serverInfo.totalGroupCount;

        List<GroupEntity> localGroups = localShowcase.groups;
        localShowcase.groups = new ArrayList<>();
        List<ServerGroupInfo> serverGroups = serverInfo.groups;
        for (int i = 0; i < serverGroups.size(); i++) {
            ServerGroupInfo groupInfo = serverGroups.get(i);
            int cachedGroupIndex = rs.lib.e.a_2.d(localGroups, new rs.lib.e.a_2.b_2<GroupEntity>() {
                @Override
                protected boolean condition() {
                    return item.groupId == groupInfo.id;
                }
            });
            // An index of -1 from the search means no cached group has this id.
            boolean groupIsNew = cachedGroupIndex == -1;

            GroupEntity groupEntity = ShowcaseWithGroups.convertToGroupEntity(groupInfo, localShowcase.showcase.id);

            if (groupIsNew) {
                // On a first load nothing is flagged, so only groups added after the first load
                // appear as new.
                if (!localShowcase.showcase.isFirstLoad) {
                    groupEntity.localInfo.timestamp = System.currentTimeMillis();
                    groupEntity.localInfo.isNew = true;
                    groupEntity.localInfo.isNotified = false;
                    b_2.a(LOG_TAG, "update: new group %s", groupInfo.id);
                }
            } else {
                // Keeps the cached group's localInfo, so its new and notified flags survive the
                // refresh.
                groupEntity.localInfo = localGroups.get(cachedGroupIndex).localInfo;
            }

            LandscapeInfoCollection infoCollection = LandscapeInfoCollection.geti();
            for (int j = 0; j < groupEntity.serverInfo.landscapes.size(); j++) {
                ServerLandscapeInfo landscapeInfo = groupEntity.serverInfo.landscapes.get(j);
                String id = Long.toString(landscapeInfo.id);
                String landscapeId = LandscapeServer.resolvePhotoLandscapeUrl(id);
                LandscapeInfo entry = infoCollection.get(landscapeId);
                // Only landscapes missing from the collection and not already queued are queued.
                // Queued items reach the collection in doFinish, not here.
                if (entry == null && !myNewItemMap.containsKey(landscapeId)) {
                    NewItem newItem = new NewItem();
                    newItem.info = new LandscapeInfo(landscapeId);
                    // Inside a new group only the group is flagged. A landscape is flagged when
                    // its group already existed and the previously saved showcase (looked up by
                    // the raw numeric id) did not contain it.
                    if (!groupIsNew && !localShowcase.showcase.isFirstLoad) {
                        if (myRepository.getLandscapeInfo(id) == null) {
                            b_2.a(LOG_TAG, "update: new landscape %s", id);
                            newItem.isNew = true;
                        }
                    }
                    myNewItemMap.put(landscapeId, newItem);
                }
            }

            localShowcase.groups.add(groupEntity);
        }

        b_2.a(LOG_TAG, "upadate: finished in %d ms", System.currentTimeMillis() - t);
    }

    @CallSuper
    @Override
    protected void doFinish(g e) {
        // The flags are set on the same LandscapeInfo object that was put into the collection, so
        // the stored entry carries them.
        if (myNewItemMap.isEmpty()) {
            return;
        }

        LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
        for (NewItem newItem : myNewItemMap.values()) {
            LandscapeInfo info = newItem.info;
            collection.put(info);
            if (newItem.isNew) {
                info.setNew(true);
                info.setNotified(false);
                info.setTimestamp(System.currentTimeMillis());
            }
        }

        b_2.a(LOG_TAG, "doFinish: %d LandscapeInfo added", myNewItemMap.size());
        myNewItemMap.clear();
    }

    /**
     * errorFinish is handed to the inherited myThreadController instead of being called directly
     * from doRun.
     */
    private void finishWithError(final r_2 error) {
        myThreadController.c(new Runnable() {
            @Override
            public void run() {
                errorFinish(error);
            }
        });
    }

    /**
     * Blocks for 10 seconds only while myIsTestingDelay is set. An interruption is printed and
     * ignored.
     */
    private void delayTest() {
        if (myIsTestingDelay) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    private ServerShowcaseInfo requestVersion() {
        b_2.b(LOG_TAG, "getting version from server");
        return myShowcaseWebClient.getShowcase(0,0);
    }

    /**
     * The period is 10 seconds when b_2.b_4 is set, otherwise one day. Example: with the last
     * check 25 hours ago, 90,000,000 ms exceeds 86,400,000 ms, so a check is due. With no showcase
     * there is never a check.
     */
    private final boolean isTimeForVersionCheck() {
        long checkPeriodMs;
        if (b_2.b_4) {
            checkPeriodMs = TimeUnit.SECONDS.toMillis(10);
        } else {
            checkPeriodMs = TimeUnit.DAYS.toMillis(1);
        }

        if (myShowcase == null) {
            return false;
        }
        return System.currentTimeMillis() - myShowcase.showcase.versionCheckTimestamp > checkPeriodMs;
    }

    /**
     * Pairs a queued LandscapeInfo with whether doFinish must mark it new, unnotified and
     * timestamped.
     */
    private static class NewItem {
        public LandscapeInfo info;
        public boolean isNew;
    }
}
