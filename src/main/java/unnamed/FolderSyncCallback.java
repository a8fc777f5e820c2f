/*
 * On the next message, applies the download path held in the fragment: it unregisters itself, sets
 * the path and clears pendingFolder, and does nothing when no path is waiting or the controller is
 * null.
 */
package unnamed;

final class FolderSyncCallback extends MessageListener {

	private AdvancedPrefsFragment owner;

	FolderSyncCallback(AdvancedPrefsFragment owner, Object messageType) {
		super(messageType);
		this.owner = owner;
	}

	@Override
	public final void onMessage(AppSettings settings) {
		if (owner.pendingFolder != null) {
			if (owner.syncClient != null) {
				owner.syncClient.removeCallback(this);
				owner.syncClient.setDownloadPath(owner.pendingFolder);
				owner.pendingFolder = null;
			}
		}
	}

}
