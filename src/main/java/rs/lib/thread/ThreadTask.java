/*
 * Runs doRun on a new thread for each start call.
 */
package rs.lib.thread;

public abstract class ThreadTask {
    protected abstract void doRun();

    public void start() {
        new Thread(this::doRun).start();
    }
}
