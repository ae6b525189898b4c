package yo.host;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.thread.ThreadController;
import yo.lib.model.database.OptionsDatabase;
import yo.lib.model.landscape.LandscapeRepository;
import yo.lib.model.landscape.LandscapeShowcaseRepository;
import yo.lib.model.location.database.IOExecutorTask;

/**
 * The app's start: gives out the app's Context and sets the host services going.
 */
public class Host extends Application {
    private static Context ourContext;

    public static Context getContext() {
        return ourContext;
    }

    /** The app's settings, read by its own classes and set by a user or a run. */
    public static SharedPreferences getPreferences() {
        return ourContext.getSharedPreferences("yo", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ourContext = this;
        OptionsDatabase.init(this);
        new EventLogger().subscribe();
        new PhotoLandscapePurger().schedulePurge();

        final LandscapeRepository landscapeRepository = new LandscapeRepository();
        landscapeRepository.observeInfoCollection();
        new IOExecutorTask() {
            @Override
            protected void doRun() {
                landscapeRepository.readFromDatabase();
                new ThreadController().c(() -> new LandscapeShowcaseRepository().checkForUpdates());
            }
        }.start();
    }
}
