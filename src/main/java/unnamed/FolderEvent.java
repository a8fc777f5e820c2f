/*
 * Folder actions for UsageStats.logFolderEvent; toString gives tracked names such as "Folder.Add"
 * or "Folder.Info".
 */
package unnamed;

public enum FolderEvent {
    ADD("Add"),
    SHARE("Share"),
    DELETE("Delete"),
    INFO("Info");
    
    private String label;

    private FolderEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "Folder." + this.label;
    }
}
