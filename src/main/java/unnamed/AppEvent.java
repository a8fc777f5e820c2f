/*
 * App lifecycle events; toString prefixes the label, giving "App.Open" or "App.Close" as analytics
 * event names.
 */
package unnamed;

public enum AppEvent {
    OPEN("Open"),
    CLOSE("Close");
    
    private String label;

    private AppEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "App." + this.label;
    }
}
