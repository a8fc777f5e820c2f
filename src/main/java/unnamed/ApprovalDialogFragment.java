/*
 * DialogFragment whose dialog is an ApprovalDialog; it holds the dismiss listener that the dialog
 * calls from onStop. The no-argument constructor leaves the listener null, so no callback runs.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class ApprovalDialogFragment extends DialogFragment {
    DialogInterface.OnDismissListener dismissListener;

    public ApprovalDialogFragment() {
    }

    public ApprovalDialogFragment(DialogInterface.OnDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        ApprovalDialog dialog = new ApprovalDialog(this, getActivity());
        return dialog;
    }

}
