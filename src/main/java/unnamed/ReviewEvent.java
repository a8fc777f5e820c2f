/*
 * Review prompt actions; toString prefixes the label, so RATE is tracked as "Review.Rate" by
 * UsageStats.logReviewEvent.
 */
package unnamed;

public enum ReviewEvent {
    ACTIVATE("Activate"),
    DEACTIVATE("Deactivate"),
    SHOW("Show"),
    CANCEL("Cancel"),
    RATE("Rate"),
    FEEDBACK("Feedback");
    
    private String label;

    private ReviewEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "Review." + this.label;
    }
}
