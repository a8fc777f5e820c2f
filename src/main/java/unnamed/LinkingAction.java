/*
 * Base for link handlers that can also run as an ActivityCallback; it carries the LinkListener
 * that onLinkPressed starts. The constructor seeds linkedDevice, and perform does nothing unless a
 * subclass overrides it.
 */
package unnamed;

import android.app.Activity;

public abstract class LinkingAction extends DeviceLinkBase implements ActivityCallback {
    protected LinkListener linkCallback;

    LinkingAction(String deviceName, LinkListener callback) {
        linkedDevice = deviceName;
        linkCallback = callback;
    }

    @Override
    public void perform(Activity activity) {
    }

    /**
     * Replaces the listener used by later onLinkPressed calls.
     */
    public final void setLinkCallback(LinkListener callback) {
        linkCallback = callback;
    }

    public void onLinkPressed() {
        linkCallback.startConnecting();
    }
}
