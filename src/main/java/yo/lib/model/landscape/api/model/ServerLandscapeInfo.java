/*
 * Gson model of one landscape in a server showcase group.
 */
package yo.lib.model.landscape.api.model;

public class ServerLandscapeInfo {
    public long id;
}
