/*
 * Dialog button listener that finishes the given AddToSyncActivity; it does not check which button
 * was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinodex.sync.share.AddToSyncActivity;

public final class FinishClickListener implements DialogInterface.OnClickListener {

    public FinishClickListener(AddToSyncActivity addToSyncActivity) {
        this.activity = addToSyncActivity;
    }

    private AddToSyncActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
