/*
 * Adds the dialog fragment parked on a SyncUIController, if there is one, to the performing
 * activity, then clears it so that it is attached only once.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

final class AttachDialogFragmentAction extends ActivityAction {
    private SyncUIController controller;

    AttachDialogFragmentAction(SyncUIController syncUIController) {
        this.controller = syncUIController;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        // processNewLink fills this field. Null means no dialog is pending.
        if (this.controller.dialogFragment != null) {
            FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
            beginTransaction.add(this.controller.dialogFragment, "missiles");
            beginTransaction.commitAllowingStateLoss();
            // Clearing after the commit stops a second perform from adding the same fragment
            // again.
            this.controller.dialogFragment = null;
        }
    }
}
