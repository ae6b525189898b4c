/*
 * Keeps database rows of landscape infos in step with the global LandscapeInfoCollection.
 * readFromDatabase loads every row into myEntityMap and adds to the collection only the infos it
 * lacks. After observeInfoCollection, each collection change whose deltas mark a landscape as
 * wholly changed is copied into that landscape's entity, and the batch is written on an
 * IOExecutorTask. myEntityMap is shared between the calling thread and the write, guarded by the
 * repository's monitor.
 */
package yo.lib.model.landscape;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.i;

import yo.lib.model.database.OptionsDatabase;
import yo.lib.model.landscape.cache.LandscapeDao;
import yo.lib.model.landscape.cache.LandscapeInfoEntity;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollectionDelta;
import yo.lib.yogl.stage.landscape.LandscapeInfoDelta;

public class LandscapeRepository {
    private static final String LOG_TAG = "LandscapeRepository";
    /**
     * A landscape is persisted only if at least one of its deltas has all set. Landscapes whose
     * deltas are all partial are ignored. The break stops at the first match.
     */
    private final EventListener onLandscapeCollectionChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            LandscapeInfoCollectionDelta delta = (LandscapeInfoCollectionDelta) ((rs.lib.h.a_2) event).a;
            Map<String, ArrayList<LandscapeInfoDelta>> map = delta.map;
            Set<String> ids = new HashSet<>();
            for (String key: map.keySet()) {
                ArrayList<LandscapeInfoDelta> deltaList = map.get(key);
                for (int i = 0; i < deltaList.size(); i++) {
                    LandscapeInfoDelta landscapeInfoDelta = deltaList.get(i);
                    if (landscapeInfoDelta.all) {
                        ids.add(key);
                        break;
                    }
                }
            }

            if (ids.isEmpty()) {
                return;
            }

            handleLandscapeChange(ids);
        }

    };
    /**
     * Holds one entity object per landscape id. updateEntity rewrites it in place on each change
     * instead of creating a new one.
     */
    private HashMap<String, LandscapeInfoEntity> myEntityMap = new HashMap<>();

    public LandscapeRepository() {
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    public void readFromDatabase() {
        long t = System.currentTimeMillis();
        LandscapeDao dao = OptionsDatabase.geti().landscapeDao();

        List<LandscapeInfoEntity> entities = dao.getAll();
        LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
        for (int i = 0; i < entities.size(); i++) {
            LandscapeInfoEntity e = entities.get(i);
            myEntityMap.put(e.landscapeId, e);
            LandscapeInfo info = collection.get(e.landscapeId);
            if (info != null) {
                continue;
            }
            collection.put(convertToLandscapeInfo(e));
        }

        rs.lib.b_2.a(LOG_TAG, "readFromDatabase: %d records in %d ms", entities.size(), System.currentTimeMillis() - t);
    }

    /**
     * Changes to the collection are only written to the database once this listener is attached.
     */
    public void observeInfoCollection() {
        LandscapeInfoCollection.geti().onChange.add(onLandscapeCollectionChange);
    }

    /**
     * Entities are filled on the calling thread and only the insert runs in the IO task. An empty
     * list still starts a task that inserts zero rows.
     */
    private void handleLandscapeChange(Set<String> landscapeIds) {
        rs.lib.b_2.a(LOG_TAG, "handleLandscapeChange: count=%d", landscapeIds.size());
        final List<LandscapeInfoEntity> entityList = new ArrayList<>();
        for (String id: landscapeIds) {
            LandscapeInfoEntity entity = updateEntity(id);
            if (entity == null) {
                continue;
            }

            rs.lib.b_2.b(LOG_TAG, "handleLandscapeChange: updating %s", id);
            entityList.add(entity);
        }
        new IOExecutorTask() {
            @Override
            protected void doRun() {
                LandscapeDao dao = OptionsDatabase.geti().landscapeDao();
                LandscapeInfoEntity[] array = new LandscapeInfoEntity[entityList.size()];
                entityList.toArray(array);
                rs.lib.b_2.a(LOG_TAG, "storing %d entities", array.length);
                // updateEntity refills these shared entities on the calling thread.
                synchronized (LandscapeRepository.this) {
                    dao.insertAll(array);
                }
                rs.lib.b_2.a(LOG_TAG, "storing finished");
            }
        }.start();
    }

    /**
     * Returns null when the collection no longer holds the id, and the caller skips that id.
     * Orientation infos are stored as copies from copy(), so the entity does not share them with
     * the live info.
     */
    private synchronized LandscapeInfoEntity updateEntity(String landscapeId) {
        LandscapeInfo landscapeInfo = LandscapeInfoCollection.geti().get(landscapeId);
        i.a(landscapeInfo, "landscapeInfo null");
        if (landscapeInfo == null) {
            return null;
        }
        LandscapeInfoEntity entity = myEntityMap.get(landscapeId);
        if (entity == null) {
            if (rs.lib.b_2.a) {
                rs.lib.b_2.a(LOG_TAG, "updateEntity: creating entity %s", landscapeId);
            }
            entity = new LandscapeInfoEntity();
            myEntityMap.put(landscapeId, entity);
        }
        entity.landscapeId = landscapeInfo.getId();
        entity.isNew = landscapeInfo.isNew();
        entity.isNotified = landscapeInfo.isNotified();
        entity.isReloadPending = landscapeInfo.isReloadPending();
        entity.timestamp = landscapeInfo.getTimestamp();
        // Orientation keys must stay paired with the same fields as in convertToLandscapeInfo.
        entity.landscapeOrientationInfo = landscapeInfo.getOrientationInfo(Configuration.ORIENTATION_LANDSCAPE).copy();
        entity.portraitOrientationInfo = landscapeInfo.getOrientationInfo(Configuration.ORIENTATION_PORTRAIT).copy();
        entity.filesExpirationGmt = landscapeInfo.getFilesExpirationGmt();
        return entity;
    }

    /**
     * Reverses updateEntity field by field, used when readFromDatabase adds a stored landscape
     * that the collection lacks.
     */
    private LandscapeInfo convertToLandscapeInfo(LandscapeInfoEntity e) {
        LandscapeInfo info = new LandscapeInfo(e.landscapeId);
        info.setNew(e.isNew);
        info.setNotified(e.isNotified);
        info.setReloadPending(e.isReloadPending);
        info.setTimestamp(e.timestamp);
        info.setOrientationInfo(Configuration.ORIENTATION_LANDSCAPE, e.landscapeOrientationInfo);
        info.setOrientationInfo(Configuration.ORIENTATION_PORTRAIT, e.portraitOrientationInfo);
        info.setFilesExpirationGmt(e.filesExpirationGmt);
        return info;
    }
}
