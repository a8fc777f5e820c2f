package unnamed;

/**
 * Keeps the fragment's pendingDevice in step with link events, and every event refreshes the
 * device list.
 */
final class LinkerCallback extends DeviceLinkBase {
    private DeviceSyncFragment owner;

    LinkerCallback(DeviceSyncFragment fragment) {
        owner = fragment;
    }

    /**
     * The pending device is created on first need, named from getDeviceName. A link marks it
     * online and logs a QR link event.
     */
    public final void onLinked(String deviceId, boolean linked) {
        if(owner.pendingDevice == null) {
            owner.pendingDevice = new DeviceItem();
            owner.pendingDevice.name2 = this.getDeviceName();
        }

        UsageStats.logDeviceEvent(DeviceEvent.LINK, "QR");
        owner.pendingDevice.status = PeerStatusFlags.STATUS_ONLINE;
        DeviceSyncFragment.refreshDeviceList(owner);
    }

    public final void onPending() {
        if(owner.pendingDevice == null) {
            owner.pendingDevice = new DeviceItem();
            owner.pendingDevice.name2 = this.getDeviceName();
        }

        // Pending marks the device offline without logging.
        owner.pendingDevice.status = PeerStatusFlags.STATUS_OFFLINE;
        DeviceSyncFragment.refreshDeviceList(owner);
    }

    /**
     * Failure and cancel both drop the pending device, and only cancel is logged.
     */
    public final void onFailure(String reason) {
        owner.pendingDevice = null;
        DeviceSyncFragment.refreshDeviceList(owner);
    }

    public final void onCancel() {
        UsageStats.logDeviceEvent(DeviceEvent.CANCEL, null);
        owner.pendingDevice = null;
        DeviceSyncFragment.refreshDeviceList(owner);
    }
}
