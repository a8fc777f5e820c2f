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
     * The pending device is created on first need, named from getDeviceName. A started link marks
     * it online and logs a QR link event.
     */
    public final void onLinkFinished(String deviceId, boolean linked) {
        if(owner.pendingDevice == null) {
            owner.pendingDevice = new DeviceItem();
            owner.pendingDevice.deviceName = this.getDeviceName();
        }

        UsageStats.logDeviceEvent(DeviceEvent.LINK, "QR");
        owner.pendingDevice.status = PeerStatusFlags.STATUS_ONLINE;
        owner.reloadDevices();
    }

    public final void showUnlinked() {
        if(owner.pendingDevice == null) {
            owner.pendingDevice = new DeviceItem();
            owner.pendingDevice.deviceName = this.getDeviceName();
        }

        // A timed-out link marks the device offline without logging.
        owner.pendingDevice.status = PeerStatusFlags.STATUS_OFFLINE;
        owner.reloadDevices();
    }

    /**
     * A linked device and a cancel both drop the pending device, and only cancel is logged.
     */
    public final void onLinked(String reason) {
        owner.pendingDevice = null;
        owner.reloadDevices();
    }

    public final void onReset() {
        UsageStats.logDeviceEvent(DeviceEvent.CANCEL, null);
        owner.pendingDevice = null;
        owner.reloadDevices();
    }
}
