/*
 * Handles the Cancel button of the feedback dialog that NegativeClickListener builds: it reaches
 * the shared prompt through the parent listener and records a cancel.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private NegativeClickListener parent;

    CancelClickListener(NegativeClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.parent.task.prompt.cancel();
    }
}
