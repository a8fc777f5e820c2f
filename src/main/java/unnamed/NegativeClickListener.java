/*
 * Handles the negative button of the first rate dialog: it turns the same builder into a feedback
 * dialog with confirm and cancel buttons and shows it. Reusing the builder carries over the theme,
 * the non-cancelable flag and the dismiss and cancel listeners set by ShowDialogTask.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    private android.support.v7.app.AlertDialog.Builder builder;
    final ShowDialogTask task;

    NegativeClickListener(ShowDialogTask task, android.support.v7.app.AlertDialog.Builder builder) {
        super();
        this.task = task;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        android.support.v7.app.AlertDialog.Builder feedbackBuilder = this.builder.setMessage(2131100001).setPositiveButton(2131100130, new ConfirmFeedbackClickListener(this)).setNegativeButton(2131100024, new CancelClickListener(this));
        AlertDialog alertDialog = feedbackBuilder.create();
        // The show listener is set on the new dialog because its buttons can be styled only after
        // it is shown.
        alertDialog.setOnShowListener(new FeedbackDialogOnShowListener(alertDialog));
        alertDialog.show();
    }
}
