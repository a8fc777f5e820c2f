/*
 * Hides any progress dialog, sends the task to the background and finishes the activity, in that
 * order.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class MinimizeAndFinishAction extends ActivityAction {
    MinimizeAndFinishAction() {
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        Dialogs.hideProgress();
        activity.moveTaskToBack(true);
        activity.finish();
    }
}
