/*
 * ActionCallback that opens ApprovalsFragment with no arguments. onConfirm() starts it as a full
 * fragment, and onConfirm(boolean) opens it as a dialog whatever the boolean is.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

final class FragmentStartCallbackSimple implements ActionCallback {
    private AppCompatActivity activity;

    FragmentStartCallbackSimple(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final void onConfirm() {
        Utils.startFragment(this.activity, ApprovalsFragment.class);
    }

    @Override
    public final void onConfirm(boolean z) {
        Utils.openDialogFragment(this.activity, ApprovalsFragment.class);
    }
}
