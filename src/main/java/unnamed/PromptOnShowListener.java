/*
 * Bolds the first rate dialog's positive button once it is shown; ShowDialogTask stores the dialog
 * on the prompt before calling show.
 */
package unnamed;

import android.content.DialogInterface;

final class PromptOnShowListener implements DialogInterface.OnShowListener {
    private ShowDialogTask task;

    PromptOnShowListener(ShowDialogTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RatePrompt.boldPositiveButton(this.task.prompt.dialog);
    }
}
