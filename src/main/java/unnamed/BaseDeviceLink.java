/*
 * Stub DeviceLinkBase with every callback empty; showUnlinked, onReset and onLinkFinished are
 * final, so subclasses can override only onLinked.
 */
package unnamed;

public abstract class BaseDeviceLink extends DeviceLinkBase {
    @Override
    public void onLinked(String link) {

    }

    @Override
    public final void showUnlinked() {

    }

    @Override
    public final void onReset() {

    }

    @Override
    public final void onLinkFinished(String link, boolean isIdentity) {

    }
}
