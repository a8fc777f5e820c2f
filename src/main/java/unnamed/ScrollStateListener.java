/*
 * Feeds list scrolling back into FolderPaneFragment: scrolls record the first visible row and
 * notify its listener, and state changes toggle scrollIdle.
 */
package unnamed;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
    private FolderPaneFragment fragment;

    ScrollStateListener(FolderPaneFragment folderBrowserFragment) {
        this.fragment = folderBrowserFragment;
    }

    public final void onScroll(AbsListView absListView, int n, int n2, int n3) {
        // A list with no rows laid out yet does not overwrite the saved position.
        if (n2 > 0) {
            this.fragment.savedPosition = n;
        }
        if (this.fragment.listener != null) {
            this.fragment.listener.onListScrolled(absListView, this.fragment.scrollState);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int n) {
        this.fragment.scrollState = n;
        // State 0 is treated as idle, and scrollIdle is set first so the following
        // loadVisibleItems is not skipped; any other state blocks loads.
        if (n == 0) {
            this.fragment.scrollIdle.set(true);
            this.fragment.loadVisibleItems();
        } else {
            this.fragment.scrollIdle.set(false);
        }
    }
}
