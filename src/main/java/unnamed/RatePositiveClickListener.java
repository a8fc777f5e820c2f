/*
 * Handles the positive button of the first rate dialog. It builds a second dialog from the same
 * builder that asks the user to rate the app in a named store. Its confirm and cancel buttons are
 * wired back to the shared ShowDialogTask.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

final class RatePositiveClickListener implements DialogInterface.OnClickListener {
    private AppCompatActivity activity;
    private android.support.v7.app.AlertDialog.Builder builder;
    final ShowDialogTask task;
    private int type;

    RatePositiveClickListener(ShowDialogTask task, int type, AppCompatActivity activity, android.support.v7.app.AlertDialog.Builder builder) {
        super();
        this.task = task;
        this.type = type;
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String store;
        // The type comes from Utils.getStore in ShowDialogTask; GOOGLE_PLAY selects one store
        // name, and any other value selects the other.
        if(this.type == StoreType.GOOGLE_PLAY) {
            store = this.activity.getString(2131099713);
        }
        else {
            store = this.activity.getString(2131100067);
        }

        // The chosen store name fills the message's single format argument.
        String message = String.format(this.activity.getResources().getString(2131100000), new Object[]{store});
        android.support.v7.app.AlertDialog.Builder rateBuilder = this.builder.setMessage(message).setPositiveButton(2131100081, new RateConfirmClickListener(this)).setNegativeButton(2131100024, new RateCancelClickListener(this));
        AlertDialog alertDialog = rateBuilder.create();
        alertDialog.setOnShowListener(new RateDialogOnShowListener(alertDialog));
        alertDialog.show();
    }
}
