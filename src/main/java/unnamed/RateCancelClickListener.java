/*
 * Handles the Cancel button of the store-rating dialog that RatePositiveClickListener builds,
 * recording a cancel on the shared prompt.
 */
package unnamed;

import android.content.DialogInterface;

final class RateCancelClickListener implements DialogInterface.OnClickListener {
    private RatePositiveClickListener parent;

    RateCancelClickListener(RatePositiveClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.parent.task.prompt.cancel();
    }
}
