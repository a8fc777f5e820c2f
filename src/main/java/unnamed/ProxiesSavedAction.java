/*
 * Shows a progress dialog with no title and the preferences-saved message.
 * SyncUIController.saveProxies queues it after saving.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class ProxiesSavedAction extends ActivityAction {
    ProxiesSavedAction() {
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        Dialogs.showProgressWithTitle(activity, null, activity.getString(R.string.preferences_saved_message));
    }
}
