/*
 * Waits until the launch step flags recorded after start() OR together to 7, in any order. It then
 * sends the usage summary, begins a new app session and stops tracking.
 */
package unnamed;

public final class AppOpenTracker {
    public static AppOpenTracker instance;

    /**
     * Throws until the public static instance field has been assigned.
     */
    public static AppOpenTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppOpenTracker is not initialized");
        }
        return instance;
    }

    private int pendingMask = 0;
    private boolean tracking = false;

    public final void start() {
        tracking = true;
        pendingMask = 0;
    }

    public final void recordStep(int step) {
        if (tracking) {
            // Repeating a step changes nothing, and calls made before start() or after completion
            // are ignored.
            pendingMask |= step;
            // all three open steps have been recorded
            if (pendingMask == 7) {
                UsageStats.sendSummary();
                UsageStats.startAppSession(false);
                tracking = false;
            }
        }
    }
}
