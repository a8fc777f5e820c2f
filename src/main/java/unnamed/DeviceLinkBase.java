/*
 * Base for link handlers. It holds the link string, derives a display name lazily, and routes
 * setLinkedDevice through the abstract onLinkFinished hook. Subclasses supply the reactions to
 * linking, unlinking and reset.
 */
package unnamed;

import com.brinodex.sync.utils.Utils;

public abstract class DeviceLinkBase {
    protected String linkedDevice;
    private String deviceName;

    /**
     * The first non-null name is cached. It comes from linkedDevice if that is set, otherwise from
     * a new default name, so a later change to linkedDevice does not change it.
     */
    public final String getDeviceName() {
        if (deviceName == null) {
            if (linkedDevice != null) {
                deviceName = Utils.getDeviceNameFromLink(linkedDevice);
            }
        }
        if (deviceName == null) {
            deviceName = Utils.getNewDeviceDefaultName();
        }
        return deviceName;
    }

    public abstract void onLinked(String link);
    public abstract void showUnlinked();
    public abstract void onReset();

    /**
     * The link is stored before the hook runs, so onLinkFinished and getDeviceName see the new
     * value.
     */
    public final void setLinkedDevice(String link, boolean isIdentity) {
        linkedDevice = link;
        onLinkFinished(link, isIdentity);
    }

    public abstract void onLinkFinished(String link, boolean isIdentity);
}
