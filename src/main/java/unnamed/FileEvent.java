/*
 * File actions reported through UsageStats.logFileEvent; toString yields the tracked event name,
 * so DOWNLOAD becomes "File.Download".
 */
package unnamed;

public enum FileEvent {
    ADD("Add"),
    DOWNLOAD("Download"),
    OPEN("Open"),
    DELETE("Delete"),
    CANCEL("Cancel"),
    SHARE("Share");
    
    private String label;

    private FileEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "File." + this.label;
    }
}
