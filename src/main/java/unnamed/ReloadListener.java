package unnamed;

/**
 * Rebuilds the device list on every device list message while the screen is resumed.
 */
final class ReloadListener extends MessageListener {
    private DeviceSyncFragment owner;

    ReloadListener(DeviceSyncFragment fragment, Object tag) {
        super(tag);
        owner = fragment;
    }

    @Override
    public final void onMessage(AppSettings message) {
        owner.reloadDevices();
    }
}
