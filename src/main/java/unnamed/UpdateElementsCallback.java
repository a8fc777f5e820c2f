/*
 * Waits for the reply to a full-entry request for one window of a folder and adds each returned
 * entry to the folder as a full FolderNode or FileNode. A reply matches only when it names this
 * folder and carries the same count and position as the request. After a match,
 * GetFolderElementsInfo goes to each non-null listener and this listener is removed. Four messages
 * that do not match end the wait with an error instead.
 */
package unnamed;

import android.os.Bundle;

import com.brinodex.sync.service.SyncEntry;

final class UpdateElementsCallback extends MessageListener {

	UpdateElementsCallback(NodeManager nodeManager, Object messageType, FolderNode folder, int count, int from) {
		super(messageType);
		this.nodeManager = nodeManager;
		this.folder = folder;
		this.count = count;
		this.position = from;
	}

	private NodeManager nodeManager;

	private FolderNode folder;

	private int count;

	private int position;

	private int attempts = 0;

	@Override
	public final void onMessage(AppSettings message) {
		if (NodeManager.isMessageForNode(folder, message) && ((Bundle)message.second).getInt("count") == count && ((Bundle)message.second).getInt("position") == position) {

			// A reply whose flag reports failure adds nothing but still notifies listeners as
			// complete.
			if (message.flag) {
				SyncEntry[] entries = SyncEntry.toSyncEntrys(((Bundle) message.second).getParcelableArray("elements"));

				String msg = "[updateElements] node:%s isLocal:%s Loaded files:%d";
				String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal), entries.length);
				for (SyncEntry entry : entries) {
					// Full entries carry a folder's element count or a file's sync file.
					BaseNode baseNode = entry.isFolder ? new FolderNode(entry) : new FileNode(entry);
					folder.addChild(baseNode);
				}
			}
			String.format("[onSuccessCompelete - %s] node:%s isLocal:%s ", ElementCommand.GetFolderElementsInfo.toString(), folder.name, Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal));
			synchronized (nodeManager.listeners) {
				CommandListener[] listeners = (CommandListener[]) nodeManager.listeners.toArray(new CommandListener[0]);

				for (CommandListener listener : listeners) {
					if (null != listener) {
						listener.onCommand(ElementCommand.GetFolderElementsInfo, SyncTypeFlags.TYPE_FILE, folder);
					}
				}
			}

			nodeManager.syncApi.removeListener(this);
		}
		else {
			attempts++;
			if (attempts > 3) {
				nodeManager.syncApi.removeListener(this);
				nodeManager.notifyError(ElementCommand.GetFolderElementsInfo, folder, "Timeout exception. The update is not received in required number of attempts");
			}
		}
	}
}
