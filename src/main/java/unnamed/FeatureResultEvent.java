/*
 * Feature result outcome; toString prefixes the label, so PASSED is tracked as "FR.Passed".
 */
package unnamed;

public enum FeatureResultEvent {
    PASSED("Passed");
    
    private String label;

    private FeatureResultEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "FR." + this.label;
    }
}
