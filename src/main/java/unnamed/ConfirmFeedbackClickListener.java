/*
 * Handles the confirm button of the feedback dialog. When the prompt has a listener, it records
 * the feedback time and the version the feedback was given for, in memory and in settings. It then
 * queues a LaunchFragmentAction, logs a FEEDBACK review event with the prompt's reason and
 * counters, and deactivates the owner with "Feedback". Without a listener the click does nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmFeedbackClickListener implements DialogInterface.OnClickListener {
    private NegativeClickListener parent;

    ConfirmFeedbackClickListener(NegativeClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Prompt prompt = this.parent.task.prompt;
        if(prompt.listener != null) {
            PromptLogger listener = prompt.listener;
            String reason = prompt.reason;
            listener.owner.feedbackTime = System.currentTimeMillis();
            listener.owner.feedbackVersion = listener.owner.currentVersion;
            AppSettings.putLong("feedback_time", listener.owner.feedbackTime);
            AppSettings.putInt("feedback_version", listener.owner.feedbackVersion);
            Object[] logArgs = {ReviewManager.formatTime(listener.owner, System.currentTimeMillis()), listener.owner.currentVersion};
            PendingMessageQueue.getInstance().enqueue(new LaunchFragmentAction());
            UsageStats.logReviewEvent(ReviewEvent.FEEDBACK, null, reason, listener.owner.shownCount, listener.owner.reviewsCc);
            listener.owner.deactivate("Feedback");
        }
    }
}
