/*
 * Applies one size summary to FolderOps on the UI thread; StatusRefreshTask posts one each second.
 */
package unnamed;

import android.view.View;

final class FolderOpsStatusUpdater implements Runnable{
    private String status;
    private StatusRefreshTask task;

    FolderOpsStatusUpdater(StatusRefreshTask task, String status) {
        this.task = task;
        this.status = status;
    }

    @Override
    public final void run() {
        // Nothing is touched until the fragment has a sync service.
        if (task.fragment.syncService != null) {
            task.fragment.statusText.setText(status);
            // The status line is hidden in single mode, or when the local and the remote size both
            // read as 0 after continueWith(0).
            boolean hideStatus = EventRegistry.getInstance().isSingleMode() ||
                    (((Integer) task.fragment.syncService.getLocalSize().continueWith(0)).intValue() == 0 &&
                    ((Integer) task.fragment.syncService.getRemoteSize().continueWith(0)).intValue() == 0);

            task.fragment.statusText.setVisibility(hideStatus ? View.GONE : View.VISIBLE);
            if (task.fragment.summaryText != null && task.fragment.folder != null) {
                // The summary shows only with at least one peer: the folder's status message while
                // indexing or once syncState reaches 100, else the remote-indexing text while that
                // runs. Each shown case returns so the GONE below is skipped; without peers it is
                // hidden.
                if (task.fragment.folder.peers > 0) {
                    if (task.fragment.folder.indexing || task.fragment.folder.syncState >= 100) {
                        task.fragment.summaryText.setVisibility(View.VISIBLE);
                        task.fragment.summaryText.setText(task.fragment.folder.getStatusMessage(task.fragment.getActivity()));
                        return;
                    }

                    if (task.fragment.folder.remoteIndexing) {
                        task.fragment.summaryText.setVisibility(View.VISIBLE);
                        task.fragment.summaryText.setText(R.string.status_remote_indexing);
                        return;
                    }
                }

                task.fragment.summaryText.setVisibility(View.GONE);
            }
        }
    }
}
