/*
 * Device record kept as a SyncObject. It is filled either from a service DeviceEntry or as a
 * default selected entry, and updateFrom refreshes it in place from another DeviceItem.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.service.DeviceEntry;

public class DeviceItem extends SyncObject implements Parcelable {
    public boolean connected;
    public String deviceName;
    public boolean online;
    public int status;
    public boolean selected;
    public boolean self;
    public int deviceType;

    /**
     * Shared base for both public constructors; the byte only tells the overloads apart. Every
     * instance starts unselected and offline, with status STATUS_ONLINE.
     */
    private DeviceItem(final byte b) {
        this.online = false;
        int i = NodeKind.DEVICE;
        this.selected = false;
        this.status = PeerStatusFlags.STATUS_ONLINE;
    }

    public DeviceItem(final DeviceEntry deviceEntry) {
        this((byte) 0);
        this.deviceName = deviceEntry.name;
        this.id = deviceEntry.id;
        this.online = deviceEntry.isOnline;
        this.self = deviceEntry.self;
        this.deviceType = deviceEntry.deviceType;
    }

    public DeviceItem() {
        this((byte) 0);
        // Only the no-argument path ends up selected.
        this.selected = true;
    }

    @Override
    public final boolean updateFrom(final SyncObject syncObject) {
        // The instanceof test runs first, so super.updateFrom is never called for a
        // non-DeviceItem. Only name, online flag and device type are copied; self, selected,
        // connected and status keep their values.
        final boolean b = syncObject instanceof DeviceItem && super.updateFrom(syncObject);
        if (b) {
            final DeviceItem deviceItem = (DeviceItem) syncObject;
            this.deviceName = deviceItem.deviceName;
            this.online = deviceItem.online;
            this.deviceType = deviceItem.deviceType;
        }
        return b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
    }
}
