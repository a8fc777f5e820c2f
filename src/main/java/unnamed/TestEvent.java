/*
 * Test outcomes; toString prefixes "Test.8.", so PASSED is tracked as "Test.8.Passed".
 */
package unnamed;

public enum TestEvent {
    PASSED("Passed"),
    FAILED("Failed");
    
    private String label;

    private TestEvent(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return "Test.8." + this.label;
    }
}
