/*
 * Waits for the reply to a request for 100 light entries from one position, matched on the folder,
 * a count of 100 and the position. It adds each entry as a light FolderNode or FileNode holding
 * only a position and a name. Light folders keep an unknown count, and light files have no sync
 * file until one is fetched.
 */
package unnamed;

import android.os.Bundle;

import com.brinodex.sync.service.SyncEntryLight;

final class UpdateElementsFastCallback extends MessageListener {

	UpdateElementsFastCallback(NodeManager nodeManager, Object messageType, FolderNode folder, int from) {
		super(messageType);
		this.nodeManager = nodeManager;
		this.folder = folder;
		this.count = 100;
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

			if (message.flag) {
				SyncEntryLight[] entries = SyncEntryLight.toSyncEntrys(((Bundle) message.second).getParcelableArray("elements"));

				String msg = "[updateElementsFast] node:%s isLocal:%s Loaded files:%d";
				String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal), entries.length);
				for (SyncEntryLight entry : entries) {
					BaseNode baseNode = entry.isFolder ? new FolderNode(entry) : new FileNode(entry);
					folder.addChild(baseNode);
				}
			}
			// Unlike the full-entry callback, this removes the listener before sending the
			// GetFolderElementNames notification. The notification is sent even when the flag
			// reports failure.
			nodeManager.syncApi.removeListener(this);

			String.format("[onSuccessCompelete - %s] node:%s isLocal:%s ", ElementCommand.GetFolderElementNames.toString(), folder.name, Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal));
			synchronized (nodeManager.listeners) {
				CommandListener[] listeners = (CommandListener[]) nodeManager.listeners.toArray(new CommandListener[0]);

				for (CommandListener listener : listeners) {
					if (null != listener) {
						listener.onCommand(ElementCommand.GetFolderElementNames, SyncTypeFlags.TYPE_FILE, folder);
					}
				}
			}
		}
		else {
			// Only messages that do not match are counted; the fourth raises attempts past 3 and
			// reports a timeout error.
			attempts++;
			if (attempts > 3) {
				nodeManager.syncApi.removeListener(this);
				nodeManager.notifyError(ElementCommand.GetFolderElementNames, folder, "Timeout exception. The update is not received in required number of attempts");
			}
		}
	}
}
