package rs.lib.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadController {
    private final Handler myHandler = new Handler(Looper.getMainLooper());

    /** Runs the runnable on the main thread. */
    public void c(Runnable runnable) {
        myHandler.post(runnable);
    }
}
