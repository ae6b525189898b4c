package rs.lib.q;

import rs.lib.event.Signal;
import rs.lib.r_2;
import rs.lib.thread.ThreadController;

/**
 * A task: doStart on the calling thread, doRun on a background thread, then it finishes once on
 * the main thread: doFinish, then onFinishSignal.
 */
public abstract class i<T> {
    public final Signal onFinishSignal = new Signal();
    protected final ThreadController myThreadController = new ThreadController();
    private boolean myIsFinished;
    private T myResult;
    private r_2 myError;

    public void start() {
        doStart();
        new Thread(() -> {
            doRun();
            myThreadController.c(this::finish);
        }).start();
    }

    protected void doStart() {
    }

    protected abstract void doRun();

    protected void doFinish(g e) {
    }

    protected void setResult(T result) {
        myResult = result;
    }

    protected void errorFinish(r_2 error) {
        myError = error;
        finish();
    }

    private void finish() {
        if (myIsFinished) {
            return;
        }
        myIsFinished = true;
        g e = new g();
        doFinish(e);
        onFinishSignal.dispatch(e);
    }
}
