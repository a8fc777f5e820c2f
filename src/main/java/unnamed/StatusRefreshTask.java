/*
 * Timer task that reads the size summary on the Timer thread and hands it to a
 * FolderOpsStatusUpdater on the UI thread.
 */
package unnamed;

import android.app.Activity;

import java.util.TimerTask;

final class StatusRefreshTask extends TimerTask {

    final FolderOps fragment;

    StatusRefreshTask(FolderOps fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final String status  = fragment.syncService.getSizeSummary();
        Activity activity = fragment.getActivity();

        // A detached fragment has no activity, so that tick's update is dropped.
        if (activity != null) {
            activity.runOnUiThread(new FolderOpsStatusUpdater(this, status));
        }
    }
}
