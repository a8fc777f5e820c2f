/*
 * Turns a list tap into openItem, shifting the position by the header count plus one; with no
 * headers, row 3 opens adapter item 2.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class OpenItemClickListener
implements AdapterView.OnItemClickListener {
    private FolderPaneFragment fragment;

    OpenItemClickListener(FolderPaneFragment folderBrowserFragment) {
        this.fragment = folderBrowserFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        this.fragment.openItem(n - this.fragment.listView.getHeaderViewsCount() - 1);
    }
}
