/*
 * Runs on a new thread for each start call, through ThreadTask, and deletes each entry of
 * files/appdata recursively while leaving the folder itself.
 */
package yo.lib.model.appdata;

import java.io.File;

import rs.lib.thread.ThreadTask;
import yo.host.Host;
import yo.lib.skyeraser.util.FileUtils;

/**
 * Deletes the files in the app's appdata folder.
 */
public class PurgeAppdataFilesTask extends ThreadTask {
    @Override
    protected void doRun() {
        File[] files = new File(Host.getContext().getFilesDir(), "appdata").listFiles();
        // Null when the folder is missing or is not a directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtils.deleteRecursive(file);
        }
    }
}
