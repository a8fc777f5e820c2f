/*
 * Timer task that reloads the visible items of the local pane when filterMode is 0 and of the
 * remote pane otherwise, on the Timer's thread.
 */
package unnamed;

import java.util.TimerTask;

final class ListRefreshTask extends TimerTask {

    private FolderOps fragment;

    ListRefreshTask(FolderOps fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (FolderOps.getFilterMode(fragment) == 0) {
            FolderOps.getLocalFragment(fragment).loadVisibleItems();
        } else {
            FolderOps.getRemoteFragment(fragment).loadVisibleItems();
        }
    }
}
