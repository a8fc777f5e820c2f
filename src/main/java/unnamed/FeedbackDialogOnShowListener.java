/*
 * Bolds the feedback dialog's positive button once the dialog is shown and its buttons exist; it
 * keeps the dialog it was created for.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class FeedbackDialogOnShowListener implements DialogInterface.OnShowListener {
    private AlertDialog dialog;

    FeedbackDialogOnShowListener(AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RatePrompt.boldPositiveButton(this.dialog);
    }
}
