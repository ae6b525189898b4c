package yo.lib.model.location.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs on one shared IO thread, so database writes keep their order.
 */
public abstract class IOExecutorTask {
    private static final ExecutorService ourExecutor = Executors.newSingleThreadExecutor();

    protected abstract void doRun();

    public void start() {
        ourExecutor.execute(this::doRun);
    }
}
