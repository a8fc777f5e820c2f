/*
 * Handles the confirm button of the store-rating dialog. When the prompt has a listener, it marks
 * the owner as rated and saves "has_rated", tries to open the store, logs a RATE event with the
 * prompt's reason and counters, and deactivates the owner with "Rate". Without a listener nothing
 * happens.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinodex.sync.utils.Utils;

final class RateConfirmClickListener implements DialogInterface.OnClickListener {
    private RatePositiveClickListener parent;

    RateConfirmClickListener(RatePositiveClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Prompt prompt = this.parent.task.prompt;
        if(prompt.listener != null) {
            PromptLogger listener = prompt.listener;
            String reason = prompt.reason;
            listener.owner.rated = true;
            AppSettings.putBoolean("has_rated", listener.owner.rated);
            Utils.tryOpenStore();
            UsageStats.logReviewEvent(ReviewEvent.RATE, null, reason, listener.owner.shownCount, listener.owner.reviewsCc);
            listener.owner.deactivate("Rate");
        }
    }
}
