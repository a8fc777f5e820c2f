/*
 * Listens for the reply to a folder element-count request. On a successful reply with a new count,
 * it stores the count and notifies NodeManager's listeners.
 */
package unnamed;

import android.os.Bundle;

final class UpdateCountCallback extends MessageListener {

	UpdateCountCallback(NodeManager nodeManager, Object messageType, FolderNode folder) {
		super(messageType);
		this.nodeManager = nodeManager;
		this.folder = folder;
	}

	private NodeManager nodeManager;

	private FolderNode folder;

	private int attempts = 0;

	@Override
	public final void onMessage(AppSettings message) {
		if (NodeManager.isMessageForNode(folder, message)) {
			// A matching reply removes this listener even when its flag reports failure, and the
			// count is then left unchanged.
			if (message.flag) {
				int newCount = ((Bundle)message.second).getInt("count");
				if (folder.getElementCount() != newCount){
					String.format("[updateElementCount] folder:%s count: %d", folder.name, newCount);
					folder.elementCount = newCount;

					String msg = "[onSuccessCompelete - %s] node:%s isLocal:%s ";
					String s = ElementCommand.GetElementCount.toString();
					String s2 = Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal);
					String.format(msg, s, folder.name, s2);

					synchronized (nodeManager.listeners) {
						CommandListener[] listeners = (CommandListener[]) nodeManager.listeners.toArray(new CommandListener[0]);

						for (CommandListener listener : listeners) {
							if (null != listener) {
								listener.onCommand(ElementCommand.GetElementCount, SyncTypeFlags.TYPE_FILE, folder);
							}
						}
					}

					// With fewer than 10 children loaded, names are requested again starting from
					// position 0.
					if (folder.elements.size() < 10)
						folder.preloadElementsBack(0);
				}
			}

			nodeManager.syncApi.removeListener(this);
		}
		else {
			// Each message for another node counts as a try, and the fourth such message ends the
			// wait with a timeout error.
			attempts++;
			if (attempts > 3) {
				nodeManager.syncApi.removeListener(this);
				nodeManager.notifyError(ElementCommand.GetElementCount, folder, "Timeout exception. The update is not received in required number of attempts");
			}
		}
	}
}
