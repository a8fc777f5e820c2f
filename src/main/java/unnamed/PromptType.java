/*
 * Integer codes for prompt kinds; RatePrompt passes KIND_RATE (1) to the Prompt constructor.
 */
package unnamed;

public final class PromptType {
    public static final int KIND_FEEDBACK;
    public static final int KIND_RATE;

    static {
        KIND_RATE = 1;
        KIND_FEEDBACK = 2;
        int[] values = new int[]{PromptType.KIND_RATE, PromptType.KIND_FEEDBACK};
    }

    protected PromptType() {
        super();
    }
}
