package yo.lib.model.server;

import java.io.File;

import yo.host.Host;

public class LandscapeServer {
    /** The landscape server's address, a setting that defaults to this machine. */
    public static String getUrl() {
        return Host.getPreferences().getString("landscape_server", "http://localhost:8080");
    }

    public static File resolveFile(String name) {
        return new File(Host.getContext().getFilesDir(), name);
    }

    /** The photo landscape's URL on the landscape server, which is its id. */
    public static String resolvePhotoLandscapeUrl(String shortId) {
        return getUrl() + "/landscape/" + shortId;
    }
}
