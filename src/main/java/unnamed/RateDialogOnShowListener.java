/*
 * Bolds the store-rating dialog's positive button after it is shown, using the dialog it was given
 * at creation.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class RateDialogOnShowListener implements DialogInterface.OnShowListener {
    private AlertDialog dialog;

    RateDialogOnShowListener(AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RatePrompt.boldPositiveButton(this.dialog);
    }
}
