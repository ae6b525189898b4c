/*
 * Deletes a file or a folder tree depth-first, since only an empty folder can be deleted; failed
 * deletions are ignored.
 */
package yo.lib.skyeraser.util;

import java.io.File;

public class FileUtils {
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
