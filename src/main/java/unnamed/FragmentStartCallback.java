/*
 * ActionCallback that opens DeviceSyncFragment with the arguments carried by an
 * OpenFragmentsAction. onConfirm() starts it as a full fragment, and onConfirm(boolean) opens it
 * as a dialog.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

final class FragmentStartCallback implements ActionCallback {
    private OpenFragmentsAction action;
    private AppCompatActivity activity;

    FragmentStartCallback(OpenFragmentsAction openFragmentsAction, AppCompatActivity appCompatActivity) {
        this.action = openFragmentsAction;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onConfirm() {
        Utils.startFragment(this.activity, DeviceSyncFragment.class, this.action.args);
    }

    @Override
    public final void onConfirm(boolean z) {
        // The boolean's value does not change which screen opens or with which arguments.
        Utils.openDialogFragment(this.activity, DeviceSyncFragment.class, this.action.args);
    }
}
