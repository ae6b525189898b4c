// Stand-in for the landscape server's showcase endpoint (the app's own server, which can't be had):
// serves a showcase JSON file, read on each request, with the requested range of groups.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ShowcaseServer {
    /** Starts serving the file on the port of this machine (0: any free port). */
    public static HttpServer start(Path file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/showcase", exchange -> {
            JsonObject showcase = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            JsonArray groups = showcase.getAsJsonArray("groups");
            showcase.addProperty("totalGroupCount", groups.size());
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                int offset = Integer.parseInt(query.replaceAll(".*offset=(\\d+).*", "$1"));
                int count = Integer.parseInt(query.replaceAll(".*count=(\\d+).*", "$1"));
                JsonArray range = new JsonArray();
                for (int i = offset; i < Math.min(offset + count, groups.size()); i++) {
                    range.add(groups.get(i));
                }
                showcase.add("groups", range);
            }
            byte[] body = showcase.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
