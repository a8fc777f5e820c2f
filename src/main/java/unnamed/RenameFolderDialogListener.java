/*
 * Positive-button handler of the rename dialog. It builds the new path by joining the folder's
 * parent path with the typed name, then sends that path with the folder id to the core service as
 * message code 56.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.EditText;

import com.brinodex.sync.service.FolderId;

final class RenameFolderDialogListener implements DialogInterface.OnClickListener {
	private FolderInfoFragment fragment;
	private EditText nameInput;

	RenameFolderDialogListener(FolderInfoFragment y, EditText z) {
		fragment = y;
		nameInput = z;
	}

	@Override
	public final void onClick(DialogInterface _dialog, int _which) {
		// Returns without doing anything when the fragment has lost its controller or its folder.
		if (fragment.syncService == null || fragment.folder == null) {
			return;
		}
		FsFile file1 = FsFile.fromPath(fragment.folder.folderPath, false);
		// Without a parent there is no directory to build the new path in, so the rename is
		// skipped.
		if (file1.getParent() == null) {
			return;
		}
		String name = nameInput.getText().toString();
		SyncController controller = fragment.syncService;
		FolderId folderId = fragment.folder.folderId;
		// Only the last path segment changes; the folder keeps its parent directory.
		String newPath = FsFile.joinPath(file1.getParent().getPath(), name);
		// With no bridge, no listener handler or no connection, the request is dropped and nothing
		// is reported.
		if (controller.coreBridge != null) {
			CoreServiceClient bridge = controller.coreBridge;
			if (bridge.listeners != null) {
				try {
					Bundle bundle = new Bundle();
					bundle.putString("new_folder_name", newPath);
					bundle.putLong("folder_id", folderId.value());
					Message message = Message.obtain(null, 56, 0, 0);
					message.setData(bundle);
					// replyTo sends the service's answer back to the bridge's listener handler.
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
