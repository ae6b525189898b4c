/*
 * The deltas recorded for each landscape id since the last dispatch, in put order.
 */
package yo.lib.yogl.stage.landscape;

import java.util.ArrayList;
import java.util.HashMap;

public class LandscapeInfoCollectionDelta {
    public HashMap<String, ArrayList<LandscapeInfoDelta>> map = new HashMap<>();
}
