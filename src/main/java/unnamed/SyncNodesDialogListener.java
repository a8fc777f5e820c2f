/*
 * Confirm handler for the sync nodes dialog. It registers the fragment's destroyListener, sends
 * the folder id to the core service as message code 53, and shows the progress view.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinodex.sync.service.FolderId;

final class SyncNodesDialogListener implements DialogInterface.OnClickListener {
	private FolderInfoFragment fragment;

	SyncNodesDialogListener(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(DialogInterface _dialog, int which) {
		// Returns before registering anything when the controller or folder is gone.
		if (fragment.syncService == null || fragment.folder == null) {
			return;
		}
		// destroyListener is added before the request goes out, so it stays registered even if no
		// message is sent.
		fragment.syncService.addCallback(fragment.destroyListener, false);
		SyncController controller = fragment.syncService;
		SyncFolder folder = fragment.folder;
		if (controller.coreBridge != null) {
			CoreServiceClient bridge = controller.coreBridge;
			FolderId folderId = folder.folderId;
			String.format("%s", "syncNodes ");
			if (bridge.listeners == null) {
				String.format("%s Handler is null", "syncNodes ");
			} else {
				try {
					Bundle bundle = new Bundle();
					// The rename and delete requests send the id as a long; this one puts the
					// FolderId itself, as a parcelable, under folder.
					bundle.putParcelable("folder", folderId);
					Message message = Message.obtain(null, 53, 0, 0);
					message.setData(bundle);
					message.replyTo = new Messenger(bridge.listeners);
					new StringBuilder().append("syncNodes ").append(" - sending message ");
					if (bridge.isConnected()) {
						bridge.messenger.send(message);
					}
				} catch (RemoteException e) {
					String.format("%s - RemoteException", "syncNodes ");
				}
			}
		}
		// Progress is shown whether or not the message was actually sent.
		fragment.showSyncNodesProgress();
	}

}
