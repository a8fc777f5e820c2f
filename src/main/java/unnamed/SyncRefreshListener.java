/*
 * When a reply arrives, detaches itself, copies the fragment's newName onto the first device
 * marked self, and redraws the list. If no device is marked self, nothing changes.
 */
package unnamed;

import java.util.Iterator;

final class SyncRefreshListener extends MessageListener {
    private DeviceSyncFragment owner;
    SyncRefreshListener(DeviceSyncFragment fragment, Object tag) {
        super(tag);
        owner = fragment;
    }

    public final void onMessage(AppSettings result) {
        SyncController.getInstance().removeCallback(this);
        Iterator iterator = owner.devices.iterator();

        DeviceItem item;
        do {
            if(!iterator.hasNext()) {
                return;
            }
        } while(!(item = (DeviceItem)iterator.next()).self);

        item.deviceName = owner.newName;
        owner.adapter.notifyDataSetChanged();
    }
}
