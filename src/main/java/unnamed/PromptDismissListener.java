/*
 * Clears the prompt's dialog on dismiss, because RatePrompt.show queues a new dialog only while
 * that field is null.
 */
package unnamed;

import android.content.DialogInterface;

final class PromptDismissListener implements DialogInterface.OnDismissListener {
    private ShowDialogTask task;

    PromptDismissListener(ShowDialogTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.task.prompt.dialog = null;
    }
}
