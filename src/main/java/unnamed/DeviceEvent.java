/*
 * Device actions; toString prefixes the label, so LINK is tracked as "Devices.Link".
 */
package unnamed;

public enum DeviceEvent {
    LINK("Link"),
    CANCEL("Cancel");
    
    private String label;

    private DeviceEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "Devices." + this.label;
    }
}
