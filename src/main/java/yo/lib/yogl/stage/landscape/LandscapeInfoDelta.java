package yo.lib.yogl.stage.landscape;

public class LandscapeInfoDelta {
    /** The whole info changed. */
    public boolean all;
}
