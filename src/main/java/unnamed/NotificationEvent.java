/*
 * Notification actions; toString prefixes the label, so SHOW is tracked as "Notification.Show".
 */
package unnamed;

public enum NotificationEvent {
    SHOW("Show"),
    PASSED("Passed"),
    CANCEL("Cancel");
    
    private String label;

    private NotificationEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "Notification." + this.label;
    }
}
