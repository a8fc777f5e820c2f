/*
 * Posted by onCommand to the UI thread, it redraws the list and rechecks the empty view.
 */
package unnamed;

final class RefreshUiRunnable implements Runnable {
    private FolderPaneFragment fragment;

    RefreshUiRunnable(FolderPaneFragment folderBrowserFragment) {
        this.fragment = folderBrowserFragment;
    }

    @Override
    public final void run() {
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.updateEmptyState();
    }
}
