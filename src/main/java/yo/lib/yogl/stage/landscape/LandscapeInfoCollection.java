/*
 * put stores an info and records an all-changed delta under its id. The first put after a dispatch
 * posts a single dispatchDelta to the main thread, which hands the gathered delta to onChange
 * listeners inside an a_2 event.
 */
package yo.lib.yogl.stage.landscape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rs.lib.event.Signal;
import rs.lib.h.a_2;
import rs.lib.thread.ThreadController;

/**
 * The landscape infos by id. Changes are queued and dispatched on onChange as one delta, on the
 * main thread once the current main-thread work is done.
 */
public class LandscapeInfoCollection {
    private static final LandscapeInfoCollection ourInstance = new LandscapeInfoCollection();
    public final Signal onChange = new Signal();
    private final Map<String, LandscapeInfo> myMap = new HashMap<>();
    private final ThreadController myThreadController = new ThreadController();
    /**
     * Null when no dispatch is posted; non-null means one is already pending.
     */
    private LandscapeInfoCollectionDelta myDelta;

    public static LandscapeInfoCollection geti() {
        return ourInstance;
    }

    public synchronized LandscapeInfo get(String id) {
        return myMap.get(id);
    }

    public synchronized void put(LandscapeInfo info) {
        myMap.put(info.getId(), info);
        // For example, put A, put B, put A before the post runs gives one dispatch, with two
        // deltas under A and one under B.
        if (myDelta == null) {
            myDelta = new LandscapeInfoCollectionDelta();
            myThreadController.c(this::dispatchDelta);
        }
        LandscapeInfoDelta delta = new LandscapeInfoDelta();
        delta.all = true;
        myDelta.map.computeIfAbsent(info.getId(), id -> new ArrayList<>()).add(delta);
    }

    private void dispatchDelta() {
        LandscapeInfoCollectionDelta delta;
        // Swapping under the lock means any put made after this point starts a new delta and posts
        // again.
        synchronized (this) {
            delta = myDelta;
            myDelta = null;
        }
        // Dispatched outside the lock, so listeners may call get or put.
        onChange.dispatch(new a_2(delta));
    }
}
