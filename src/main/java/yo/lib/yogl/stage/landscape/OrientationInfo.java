/*
 * Holds no state, so copy just returns a fresh instance.
 */
package yo.lib.yogl.stage.landscape;

public class OrientationInfo {
    public OrientationInfo copy() {
        return new OrientationInfo();
    }
}
