/*
 * Closes the ApprovalDialog on click; the dialog's onStop then notifies the owning fragment's
 * dismiss listener.
 */
package unnamed;

import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
    private ApprovalDialog dialog;

    DismissOnClickListener(ApprovalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
