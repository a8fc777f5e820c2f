/*
 * Handles a device row's menu button, whose tag must be a DeviceItem. For a selected device it
 * cancels connecting and reloads the list. Otherwise it opens a popup menu whose item clicks
 * PopupMenuItemListener sends back to the fragment.
 */
package unnamed;

import android.view.View;
import android.widget.PopupMenu;

final class ItemMenuClickListener implements View.OnClickListener {
    final DeviceSyncFragment owner;

    ItemMenuClickListener(DeviceSyncFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        DeviceItem item;
        if((item = (DeviceItem)view.getTag()).selected) {
            owner.syncManager.cancelConnecting();
            owner.reloadDevices();
        } else {
            PopupMenu menu;
            (menu = new PopupMenu(owner.getActivity(), view)).getMenuInflater().inflate(2131689484, menu.getMenu());
            menu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
            menu.show();
        }
    }
}
