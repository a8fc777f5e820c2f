/*
 * Treats cancelling the rate dialog the same as its Cancel buttons and records a cancel through
 * the prompt.
 */
package unnamed;

import android.content.DialogInterface;

final class PromptCancelListener implements DialogInterface.OnCancelListener {
    private ShowDialogTask task;

    PromptCancelListener(ShowDialogTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.task.prompt.cancel();
    }
}
