/*
 * Process-wide holder, created with the class, that gives out one Settings, one LogSettings and
 * one Model. Each getter returns the same instance on every call.
 */
package yo.host;

import yo.lib.model.Model;

public class Locator {
    private static final Locator ourInstance = new Locator();
    private final Settings mySettings = new Settings();
    private final LogSettings myLogSettings = new LogSettings();
    private final Model myModel = new Model();

    public static Locator geti() {
        return ourInstance;
    }

    public Settings getSettings() {
        return mySettings;
    }

    public LogSettings getLogSettings() {
        return myLogSettings;
    }

    public Model getModel() {
        return myModel;
    }
}
