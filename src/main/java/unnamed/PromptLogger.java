/*
 * Links a prompt to its ReviewManager, whose state the dialog handlers update.
 */
package unnamed;

public final class PromptLogger {
    ReviewManager owner;

    PromptLogger(ReviewManager owner) {
        super();
        this.owner = owner;
    }
}
