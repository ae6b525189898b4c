/*
 * Fetches the showcase JSON from LandscapeServer.getUrl plus /showcase and a query, and parses it
 * with Gson into ServerShowcaseInfo. Both getShowcase forms go through request, which logs each
 * failure through b_2.b and then returns null. The request blocks the calling thread, so callers
 * must not run it on the main thread.
 */
package yo.lib.model.landscape.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import rs.lib.b_2;
import yo.lib.model.landscape.api.model.ServerShowcaseInfo;
import yo.lib.model.server.LandscapeServer;

/**
 * Gets the showcase from the landscape server; null when the server can't be reached or answers
 * an error.
 */
public class ShowcaseWebClient {
    private static final String LOG_TAG = "ShowcaseWebClient";

    public ServerShowcaseInfo getShowcase() {
        return request("");
    }

    /** The given range of groups; (0, 0) asks for the version alone. */
    public ServerShowcaseInfo getShowcase(int offset, int count) {
        // For example, offset 20 and count 10 request /showcase?offset=20&count=10.
        return request("?offset=" + offset + "&count=" + count);
    }

    private ServerShowcaseInfo request(String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(LandscapeServer.getUrl() + "/showcase" + query).openConnection();
            try {
                // getResponseCode sends the request; any status other than 200 yields null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    b_2.b(LOG_TAG, "request: error %d", connection.getResponseCode());
                    return null;
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    return new Gson().fromJson(reader, ServerShowcaseInfo.class);
                }
            } finally {
                // Also runs after the early return and after a parse failure.
                connection.disconnect();
            }
        } catch (IOException | JsonParseException e) {
            b_2.b(LOG_TAG, "request: %s", e);
            return null;
        }
    }
}
