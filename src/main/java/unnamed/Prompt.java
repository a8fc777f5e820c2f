/*
 * Base for review prompts. A subclass shows itself, and the click listeners read the stored reason
 * and update the owning ReviewManager through the PromptLogger listener.
 */
package unnamed;

public abstract class Prompt {
    PromptLogger listener;
    String reason;
    int type;

    protected Prompt(int type) {
        super();
        this.type = type;
    }

    protected abstract void show();

    /**
     * The reason is stored before show, so the cancel, rate and feedback handlers that run later
     * log it.
     */
    public final void setReason(String message) {
        this.reason = message;
        this.show();
    }

    public final void cancel() {
        // Without a listener, cancel records nothing; with one, it saves the cancel time and run
        // number, logs a CANCEL event and deactivates the owner.
        if(this.listener != null) {
            PromptLogger listener = this.listener;
            String reason = this.reason;
            listener.owner.cancelTime = System.currentTimeMillis();
            listener.owner.cancelRun = listener.owner.runNumber;
            AppSettings.putLong("cancel_time", listener.owner.cancelTime);
            AppSettings.putInt("cancel_run", listener.owner.cancelRun);
            Object[] logArgs = {ReviewManager.formatTime(listener.owner, System.currentTimeMillis()), listener.owner.runNumber};
            UsageStats.logReviewEvent(ReviewEvent.CANCEL, null, reason, listener.owner.shownCount, listener.owner.reviewsCc);
            listener.owner.deactivate("Cancel");
        }
    }
}
