/*
 * Handles the reply to a folder peers request. It first unregisters itself through SyncController,
 * then reads the folder_peers array from the message bundle. The converted entries go to
 * DeviceSyncFragment.markConnectedPeers, which checks the matching devices.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.brinodex.sync.service.FolderPeerEntry;

final class FolderPeersListener extends MessageListener {
private DeviceSyncFragment fragment;

FolderPeersListener(DeviceSyncFragment fragment, Object owner) {
	super(owner);
	this.fragment = fragment;
}

@Override
public final void onMessage(final AppSettings message) {
	SyncController.getInstance().removeCallback(this);

	Bundle extra = (Bundle) message.second;
	final Parcelable[] array = extra
			.getParcelableArray("folder_peers");

	// A missing array leaves every check unchanged.
	if (array != null) {
		fragment.markConnectedPeers(FolderPeerEntry
				.toFolderPeerEntrysList(array));
	}
}
}
