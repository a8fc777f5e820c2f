/*
 * Flips the connected flag of the tapped device and redraws the list. The list's header count is
 * subtracted so the position matches the adapter's own index.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private DeviceSyncFragment owner;

    ItemClickListener(DeviceSyncFragment fragment) {
        owner = fragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        DeviceItem item = owner.adapter.getEntry(position - owner.listView.getHeaderViewsCount());
        item.connected = !item.connected;
        owner.adapter.notifyDataSetChanged();
    }
}
