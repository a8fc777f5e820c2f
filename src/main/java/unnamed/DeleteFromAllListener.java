/*
 * Positive-button handler for the delete-from-all confirmation that
 * FoldersFragment.onFolderMenuItemClick builds. It logs a usage event, then sends the folder's
 * numeric id under folder_id to the core service as a Messenger message with code 55.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class DeleteFromAllListener implements DialogInterface.OnClickListener {
	private FoldersFragment fragment;
	private SyncFolder folder;

	DeleteFromAllListener(FoldersFragment y, SyncFolder z) {
		fragment = y;
		folder = z;
	}

	@Override
	public final void onClick(DialogInterface _dialog, int which) {
		UsageStats.logFolderEvent(folder, FolderEvent.DELETE, "From All");
		SyncController controller = fragment.syncService;
		long value = folder.folderId.value();
		// The request is dropped with no message to the user in three cases: the controller has no
		// core bridge, the bridge has no listener handler, or the bridge is not connected.
		if (controller.coreBridge != null) {
			CoreServiceClient bridge = controller.coreBridge;
			if (bridge.listeners != null) {
				try {
					Bundle bundle = new Bundle();
					bundle.putLong("folder_id", value);
					Message message = Message.obtain(null, 55, 0, 0);
					message.setData(bundle);
					// replyTo routes the service's answer back to the bridge's listener handler.
					message.replyTo = new Messenger(bridge.listeners);
					if (bridge.isConnected()) {
						bridge.messenger.send(message);
					}
				} catch (RemoteException e) {
				}
			}
		}
	}

}
