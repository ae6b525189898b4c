package yo.lib.yogl.stage.landscape.photo;

public class PhotoLandscape {
    /** The short id of a photo landscape id: its last path segment, the landscape's folder name. */
    public static String parseShortId(String id) {
        return id.substring(id.lastIndexOf('/') + 1);
    }
}
