/*
 * Link handler for the master side. Linking and unlinking each queue a long message naming the
 * device. A finished non-identity link registers LinkToMasterCallback and refreshes that folder,
 * while identity links and resets do nothing.
 */
package unnamed;

public final class MasterLinkingAction extends LinkingAction {
    public MasterLinkingAction(String linked, LinkListener callback) {
        super(linked, callback);
    }

    @Override
    public final void onLinked(String link) {
        PendingMessageQueue.getInstance().enqueue(new ShowLinkedMessageAction(this));
    }

    @Override
    public final void showUnlinked() {
        PendingMessageQueue.getInstance().enqueue(new ShowUnlinkedMessageAction(this));
    }

    @Override
    public final void onReset() {

    }

    @Override
    public final void onLinkFinished(String link, boolean isIdentity) {
        if (!isIdentity) {
            // A new listener instance is registered on each call, before the refresh, so it can
            // catch the reply.
            SyncController.getInstance().addCallback(new LinkToMasterCallback(140), false);
            SyncController.getInstance().refreshFolder(link);
        }
    }
}
