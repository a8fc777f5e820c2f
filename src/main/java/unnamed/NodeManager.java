/*
 * Turns folder and file node requests into calls on the sync service client and routes the replies
 * back. Each folder request first registers a callback listener with the client, then sends the
 * request and stores the returned message type on that listener. The callback updates the folder
 * and notifies the registered CommandListeners. Requests need the client, a started core and a
 * prior activate(); without these they report an error to listeners, return 0 or return a failed
 * task.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NodeManager implements SyncLifecycle, ProxyListener {

    public NodeManager(SyncController controller, CoreServiceClient syncApi){
        core = controller;
        this.syncApi = syncApi;

        listeners = Collections.synchronizedList(new ArrayList());
	}

	private SyncController core;
	CoreServiceClient syncApi;

    private AtomicBoolean activated = new AtomicBoolean(false);

	AtomicBoolean refreshDue = new AtomicBoolean(true);

	private Timer refreshTimer;

	List listeners;

	/**
	 * Returns true only when the Bundle's "node" equals the folder's path and its "folder" equals
	 * the root's folder id. A missing key, a payload that is not a Bundle or a folder without a
	 * root throws, which gives false.
	 */
	static boolean isMessageForNode(FolderNode folder, AppSettings message) {
		try {
			if (((Bundle)message.second).getString("node").equals(folder.getFullPath())
					&& ((Bundle)message.second).getParcelable("folder").equals(((RootFolderNode)folder.getRoot()).folder.folderId)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			new StringBuilder("[isMessageForNode] ").append(e.getMessage());
			return false;
		}
	}

	@Override
	public final void removeElement(FolderNode folder) {
		if (!canUpdate()) {
			String msg = "[updateCount] CANNOT update entity. node: %s isLocal:%s";
			String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal));
			notifyError(ElementCommand.GetElementCount, folder, "CANNOT update entity");
			return;
		}

		String msg = "[updateCount] node: %s isLocal:%s";
		String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal));
		// UpdateCountCallback writes the new count into the folder when it differs from the
		// current one, then notifies listeners with GetElementCount.
		MessageListener messageListener = new UpdateCountCallback(this, 115, folder);
		this.syncApi.addListener(messageListener, false);
		// The listener is added before the request is sent, and its messageType is then replaced
		// by the value the request returns.
		messageListener.messageType = this.syncApi.updateFolderElementsCount(((RootFolderNode)folder.getRoot()).folder, folder.getFullPath(), ((RootFolderNode)folder.getRoot()).isLocal);
	}

	@Override
	public final void setElementType(FolderNode folder, int from) {
		if (!canUpdate()) {
			String msg = "[updateElementsFast] CANNOT update entity. node: %s isLocal:%s";
			String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal));
			notifyError(ElementCommand.GetFolderElementNames, folder, "CANNOT update entity");
			return;
		}

		String msg = "[updateElementsFast] node:%s isLocal:%s from:%d count:%d";
		String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal), from, 100);
		// Requests 100 light entries starting at from, and UpdateElementsFastCallback matches the
		// reply on that count and position.
		MessageListener messageListener = new UpdateElementsFastCallback(this, 116, folder, from);
		this.syncApi.addListener(messageListener, false);
		messageListener.messageType = this.syncApi.updateSyncTree(((RootFolderNode)folder.getRoot()).folder, folder.getFullPath(), ((RootFolderNode)folder.getRoot()).isLocal, from);
	}

	@Override
	public final void setElementState(FolderNode folder, int from, int count) {
		if (!canUpdate()) {
			String msg = "[updateElements] CANNOT update entity. node: %s isLocal:$s";
			String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal));
			notifyError(ElementCommand.GetFolderElementsInfo, folder, "CANNOT update entity");
			return;
		}

		String msg = "[updateElements] node: %s isLocal:%s from:%d count:%d ";
		String.format(msg, folder.getFullPath(), Boolean.toString(((RootFolderNode)folder.getRoot()).isLocal), from, count);
		// Requests full entries for count positions starting at from; a reply matches only if it
		// carries the same count and position.
		MessageListener messageListener = new UpdateElementsCallback(this, 117, folder, count, from);
		this.syncApi.addListener(messageListener, false);
		messageListener.messageType = this.syncApi.updateSyncTreeWithCount(((RootFolderNode)folder.getRoot()).folder, folder.getFullPath(), ((RootFolderNode)folder.getRoot()).isLocal, from, count);
		// Each full-entry request also refreshes the folder's element count.
		removeElement(folder);
	}

	@Override
	public final int getElementIndex(FolderNode folder) {
		if (!canUpdate()) {
			return 0;
		}
		// This count is fetched synchronously, and 0 is also returned when updates are not
		// possible.
		return CoreServiceClient.getElementsCount(((RootFolderNode)folder.getRoot()).folder, folder.getFullPath(), ((RootFolderNode)folder.getRoot()).isLocal);
	}

	@Override
	public final Task createView(FileNode sender, TaskCallback callback) {
		if (!canUpdate()) {
			String msg = "[getSyncFile] CANNOT get entity. node: %s";
			String.format(msg, sender.getFullPath());
			return Tasks.forError(null);
		}

		String fileName = sender.getFullPath();
		String.format("[getSyncFile] folder: filename: %s", fileName);
		// The lookup runs as a FolderCallable for the root folder, the path and the isLocal side,
		// and the callback receives its result.
		return syncApi.submitTask(new FolderCallable(
				((RootFolderNode)sender.getRoot()).folder,
				fileName,
				((RootFolderNode)sender.getRoot()).isLocal),
				callback, false);
	}

	private boolean canUpdate() {
		boolean result = false;

		if (this.syncApi != null) {
			String msg = "[CanUpdate] isCoreStarted:%s isActivated:%s";
			String sStarted = Boolean.toString(core.isCoreStarted);
			String sActivated = activated.toString();
			String.format(msg, sStarted, sActivated);
			// Both conditions are read on every call, so deactivate stops new requests at once.
			if (core.isCoreStarted && activated.get())
				result = true;
		}

		return result;
	}

	@Override
	public final void deactivate() {
		activated.set(false);

		if (refreshTimer != null){
			refreshTimer.cancel();
			refreshTimer = null;
		}

		// After this, replies that still arrive notify nobody.
		listeners.clear();
	}

	@Override
	public final void activate() {
		activated.set(true);
		// Any earlier timer is cancelled first, so repeated activate calls keep only one refresh
		// timer.
		if (refreshTimer != null){
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshTimer = new Timer(true);
		// Runs on a daemon timer thread, first at once and then every 1000 ms.
		refreshTimer.schedule(new RefreshTask(this), 0, 1000);
	}

	@Override
	public final void addListener(CommandListener listener){

		if (listener == null)
			throw new NullPointerException("MessageListener");

		// Duplicates are ignored, so each listener is called once per notification.
		if (listeners.contains(listener)) return;

		listeners.add(listener);
	}

	@Override
	public final void removeListener(CommandListener listener){

		if (listener == null)
			throw new NullPointerException("listener");

		if (!listeners.contains(listener))
			return;

		listeners.remove(listener);
	}

	final void notifyError(ElementCommand command, BaseNode node, String error) {
		// Listeners are called while the list's own lock is held. Iterating the copy keeps the
		// loop valid if a listener removes itself on this thread.
		synchronized (listeners) {
			CommandListener[] listeners = (CommandListener[]) this.listeners.toArray(new CommandListener[0]);

			for (CommandListener listener : listeners) {
				if (null != listener) {
					listener.onCommand(command, SyncTypeFlags.TYPE_FOLDER, node, error);
                }
            }
        }
	}
}
