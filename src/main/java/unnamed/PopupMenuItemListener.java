/*
 * Forwards a popup menu item click to the owning fragment's onToolbarItemSelected and returns
 * false, so the click is reported as not consumed.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private ItemMenuClickListener parent;

    PopupMenuItemListener(ItemMenuClickListener listener) {
        parent = listener;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        parent.owner.onToolbarItemSelected(item);
        return false;
    }
}
