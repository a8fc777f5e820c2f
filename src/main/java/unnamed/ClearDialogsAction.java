/*
 * Queued activity action that only hides the shared progress dialog and ignores the activity.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class ClearDialogsAction extends ActivityAction {
    @Override
    public final void perform(AppCompatActivity activity) {
        Dialogs.hideProgress();
    }
}
