/*
 * Passes toolbar menu clicks to the fragment's onOptionsItemSelected and returns false, so the
 * click is reported as not handled.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    private DeviceSyncFragment owner;

    ToolbarMenuListener(DeviceSyncFragment fragment) {
        owner = fragment;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        owner.onOptionsItemSelected(item);
        return false;
    }
}
