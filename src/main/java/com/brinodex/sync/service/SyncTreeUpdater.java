/*
 * Keeps a tree of synced folder and file nodes current by sending requests through the
 * MessageManager and waiting for the replies on short-lived listeners. Each update method first
 * checks canUpdate. It then registers an anonymous MessageListener and narrows it with the message
 * id that the request call returns. A matching reply is applied to the node, the listener removes
 * itself, and every registered ISyncTreeUpdaterCallback is told of success or error. activate and
 * deactivate switch the shared activation flag that gates all of this, and they start or stop a
 * one-second timer.
 */
package com.brinodex.sync.service;

import android.os.Bundle;

import com.brinodex.sync.Awaiters;
import com.brinodex.sync.IAwait;
import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageManager;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.controllers.IAppStateController;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.ISyncTreeUpdaterCallback.ActionName;
import com.brinodex.sync.service.ISyncTreeUpdaterCallback.StatusCode;
import com.brinodex.sync.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncTreeUpdater implements ISyncTreeUpdater, IAppStateController {
	static final String TAG = "BTSync - SyncTreeUpdater";

	/**
	 * Each listener counts replies that do not match its request, and the check is counter > 3, so
	 * the fourth mismatch unregisters the listener and reports a timeout error.
	 */
	private static final int MAX_COUNTER_VALUE = 3;

	/**
	 * Set by activate and cleared by deactivate; while it is false, canUpdate refuses every
	 * request.
	 */
	private AtomicBoolean isActivated = new AtomicBoolean(false);
	/**
	 * The refresh timer task sets this to true on each tick.
	 */
	private AtomicBoolean isReady = new AtomicBoolean(true);

	private SyncController controller;

	/**
	 * Callbacks told about each completed action. The list is synchronized because registration
	 * and notification share it, and deactivate empties it.
	 */
	List<ISyncTreeUpdaterCallback> updaterCallbackListener;

	private MessageManager messageManager;
	private Timer refreshTimer;
	private static final int TIMER_REFRESH_INTERVAL = 1000;

	public SyncTreeUpdater(SyncController controller, MessageManager manager) {
		this.controller = controller;
		messageManager = manager;

		updaterCallbackListener = Collections
				.synchronizedList(new ArrayList<ISyncTreeUpdaterCallback>());
	}

	/**
	 * A reply matches when the bundle's "node" string equals the node path and its "folder"
	 * parcelable equals the root sync folder's id. Any exception, such as non-Bundle data or a
	 * missing key, is logged and treated as no match, so it counts toward the listener's mismatch
	 * limit.
	 */
	private boolean isMessageForNode(SyncTreeFolder node, MessageResultEvent e) {
		try {

			if (((Bundle) e.data).getString("node").equals(node.getPath())
					&& ((Bundle) e.data)
							.getParcelable("folder").equals(((SyncTreeRoot) node
							.getRoot()).getSyncFolder().getFolderId())) {
				return true;
			}
		} catch (Exception ex) {
			Log.w(TAG, "[isMessageForNode] " + ex.getMessage());
		}
		return false;

	}

	/**
	 * Asks for the folder's element count asynchronously. When updating is not allowed, it reports
	 * a GetElementCount error at once and sends nothing.
	 */
	@Override
	public void updateCount(final SyncTreeFolder node) {
		if (!canUpdate()) {
			Log.w(TAG,
					String.format(
							"[updateCount] CANNOT update entity. node: %s isLocal:%s",
							node.getPath(), Boolean
									.toString(((SyncTreeRoot) node.getRoot())
											.isLocal())));
			onErrorCompelete(ActionName.GetElementCount, node, "CANNOT update entity");
			return;
		}
		Log.v(TAG, String.format(
				"[updateCount] node: %s isLocal:%s",
				node.getPath(),
				Boolean.toString(((SyncTreeRoot) node.getRoot()).isLocal())));
		MessageListener updateFolderCountListener = new MessageListener(
				Integer.valueOf(115)) {
			// The counter belongs to this one listener and only grows on mismatched messages.
			int counter = 0;

			@Override
			public void onHandleMessage(MessageResultEvent e) {
				if (isMessageForNode(node, e)) {

					if (e.result) {
						int count = (int) ((Bundle) e.data).getInt("count");
						// Success is reported only when the count changed. An unchanged count, or
						// a failed result, just unregisters the listener and sends no callback at
						// all.
						if (node.getElementCount() != count) {
							node.updateElementCount(count);
							onSuccessCompelete(ActionName.GetElementCount, node);
							// When fewer than 10 elements are cached after the count changes,
							// elements are preloaded from position 0.
							if (node.getCachedElementsCount() < 10) {
								node.preloadElementsBack(0);
							}
						}
					} else {
						Log.w(TAG, "[updateFolderCountListener] operation is failed");
					}
					messageManager.unregisterMessengerListener(this);
				} else {
					// Give up after too many messages meant for other requests
					counter++;
					if (counter > MAX_COUNTER_VALUE) {
						messageManager.unregisterMessengerListener(this);
						onErrorCompelete(
								ActionName.GetElementCount,
								node,
								"Timeout exception. The update is not received in required number of attempts");
					}
				}
			}
		};
		// Registering before the request is sent means the listener already exists when the reply
		// arrives. The filter is then set from the message id that updateFolderElementsCount
		// returns.
		messageManager.registerMessengerListener(updateFolderCountListener);
		updateFolderCountListener.setMessageIdFilter(messageManager
				.updateFolderElementsCount(
						((SyncTreeRoot) node.getRoot()).getSyncFolder(),
						node.getPath(),
						((SyncTreeRoot) node.getRoot()).isLocal()));

	}

	/**
	 * Loads a range of light entries, starting at from and taking count of them, and appends them
	 * to the folder. The result is reported as GetFolderElementNames.
	 */
	@Override
	public void updateElementsFast(final SyncTreeFolder node, final int from,
			final int count) {
		if (!canUpdate()) {
			Log.w(TAG,
					String.format(
							"[updateElementsFast] CANNOT update entity. node: %s isLocal:%s",
							node.getPath(), Boolean.toString(((SyncTreeRoot) node.getRoot())
									.isLocal())));
			onErrorCompelete(ActionName.GetFolderElementNames, node,
					"CANNOT update entity");
			return;
		}
		Log.v(TAG, String.format(
						"[updateElementsFast] node:%s isLocal:%s from:%d count:%d",
						node.getPath(),
						Boolean.toString(((SyncTreeRoot) node.getRoot()).isLocal()),
						from, count));
		MessageListener updateFolderElementsFastListener = new MessageListener(
				Integer.valueOf(116)) {
			int counter = 0;

			@Override
			public void onHandleMessage(MessageResultEvent e) {
				// The reply must also echo the same count and position. A listener for from=20,
				// count=10 therefore ignores a reply for position 0 and counts it as a mismatch.
				if (isMessageForNode(node, e)
						&& ((Bundle) e.data).getInt("count") == count
						&& ((Bundle) e.data).getInt("position") == from) {
					if (e.result) {
						SyncEntryLight[] entries = SyncEntryLight
								.toSyncEntrys(((Bundle) e.data)
										.getParcelableArray("elements"));
						Log.v(TAG, String.format(
										"[updateElementsFast] node:%s isLocal:%s Loaded files:%d",
										node.getPath(),
										Boolean.toString(((SyncTreeRoot) node
												.getRoot()).isLocal()),
										entries.length));
						// Each entry is appended as a new child, so loading the same range twice
						// adds it twice unless node.add filters duplicates.
						for (SyncEntryLight entry : entries) {
							node.add(toTreeElement(entry));
						}

					} else {
						Log.w(TAG, "[updateFolderElementsFastListener] operation is failed");
						// A failed result unregisters the listener and reports an error. The
						// return skips the success path below.
						messageManager.unregisterMessengerListener(this);
						onErrorCompelete(ActionName.GetFolderElementNames, node,
								"Operation is failed");
						return;
					}
					messageManager.unregisterMessengerListener(this);
					onSuccessCompelete(ActionName.GetFolderElementNames,
							node);
				} else {
					counter++;
					if (counter > MAX_COUNTER_VALUE) {
						messageManager.unregisterMessengerListener(this);
						onErrorCompelete(
								ActionName.GetFolderElementNames,
								node,
								"Timeout exception. The update is not received in required number of attempts");
					}
				}
			}
		};
		messageManager
				.registerMessengerListener(updateFolderElementsFastListener);
		updateFolderElementsFastListener.setMessageIdFilter(messageManager
				.updateSyncTreeFast(
						((SyncTreeRoot) node.getRoot()).getSyncFolder(),
						node.getPath(),
						((SyncTreeRoot) node.getRoot()).isLocal(), from, count));

	}

	/**
	 * Both overloads choose a SyncTreeFolder or a SyncTreeFile by the entry's isFolder flag.
	 */
	private SyncTreeElement toTreeElement(SyncEntryLight entry) {
		return entry.isFolder ? new SyncTreeFolder(entry)
				: new SyncTreeFile(entry);
	}

	private SyncTreeElement toTreeElement(SyncEntry entry) {
		return entry.isFolder ? new SyncTreeFolder(entry)
				: new SyncTreeFile(entry);
	}

	/**
	 * Like updateElementsFast, but it loads full SyncEntry objects, reports GetFolderElementsInfo,
	 * and also starts a count refresh.
	 */
	@Override
	public void updateElements(final SyncTreeFolder node, final int from,
			final int count) {
		// isReadyToUpdate returns true, so only canUpdate decides here.
		if (!canUpdate() || !isReadyToUpdate()) {
			Log.w(TAG,
					String.format(
							"[updateElements] CANNOT update entity. node: %s isLocal:%s",
							node.getPath(), Boolean.toString(((SyncTreeRoot) node.getRoot())
									.isLocal())));
			onErrorCompelete(ActionName.GetFolderElementsInfo, node,
					"CANNOT update entity");
			return;
		}
		Log.v(TAG, String.format(
						"[updateElements] node: %s isLocal:%s from:%d count:%d ",
						node.getPath(),
						Boolean.toString(((SyncTreeRoot) node.getRoot()).isLocal()),
						from, count));

		MessageListener updateFolderElementsListener = new MessageListener(
				Integer.valueOf(117)) {
			int counter = 0;

			@Override
			public void onHandleMessage(MessageResultEvent e) {
				if (isMessageForNode(node, e)
						&& ((Bundle) e.data).getInt("count") == count
						&& ((Bundle) e.data).getInt("position") == from) {
					if (e.result) {
						SyncEntry[] entries = SyncEntry
								.toSyncEntrys(((Bundle) e.data)
										.getParcelableArray("elements"));

						Log.v(TAG, String.format(
										"[updateElements] node:%s isLocal:%s Loaded files:%d",
										node.getPath(), Boolean.toString(((SyncTreeRoot) node
												.getRoot()).isLocal()),
										entries.length));
						for (SyncEntry entry : entries) {
							node.add(toTreeElement(entry));
						}
					} else {
						Log.w(TAG, "[updateFolderElementsListener] operation is failed");
						messageManager.unregisterMessengerListener(this);
						onErrorCompelete(ActionName.GetFolderElementsInfo, node,
								"Operation is failed");
						return;
					}
					// Here callbacks run before the listener unregisters. A callback that starts
					// another request will therefore see this listener still registered.
					onSuccessCompelete(ActionName.GetFolderElementsInfo,
							node);
					messageManager.unregisterMessengerListener(this);
				} else {
					counter++;
					if (counter > MAX_COUNTER_VALUE) {
						messageManager.unregisterMessengerListener(this);
						onErrorCompelete(
								ActionName.GetFolderElementsInfo,
								node,
								"Timeout exception. The update is not received in required number of attempts");
					}
				}
			}
		};
		messageManager.registerMessengerListener(updateFolderElementsListener);
		updateFolderElementsListener.setMessageIdFilter(messageManager
				.updateSyncTree(
						((SyncTreeRoot) node.getRoot()).getSyncFolder(),
						node.getPath(),
						((SyncTreeRoot) node.getRoot()).isLocal(), from, count));

		// Starts a separate count request with its own listener. It is sent right after the
		// element request, without waiting for the elements to arrive.
		updateCount(node);

	}

	/**
	 * Files refetch their SyncFile and folders refresh their count; other element types are
	 * ignored. When updating is not allowed, it returns quietly without an error callback, unlike
	 * the other entry points.
	 */
	@Override
	public void update(SyncTreeElement element) {
		if (!canUpdate()) {
			return;
		}
		if (element instanceof SyncTreeFile) {
			updateSyncTreeFile((SyncTreeFile) element);
		}
		if (element instanceof SyncTreeFolder) {
			updateCount((SyncTreeFolder) element);
		}

	}

	/**
	 * Refetches one file's SyncFile and stores it on the element, reporting UpdateSyncFile.
	 */
	private void updateSyncTreeFile(final SyncTreeFile element) {
		if (!canUpdate()) {
			Log.v(TAG,
					String.format(
							"[updateSyncTreeFile] CANNOT update entity. node: %s",
							element.getPath()));
			onErrorCompelete(ActionName.UpdateSyncFile, element,
					"CANNOT update entity");
			return;
		}
		Log.v(TAG, String.format(
						"[updateSyncTreeFile] path: %s ",
						element.getPath()));

		MessageListener updateElementListener = new MessageListener(
				Integer.valueOf(116)) {
			int counter = 0;

			@Override
			public void onHandleMessage(MessageResultEvent e) {
				// A file reply is matched through the parent folder. Its "name" value must equal
				// the file's full path; the null check keeps a reply without a name from throwing.
				if (isMessageForNode((SyncTreeFolder) element.getParent(), e)
						&& ((Bundle) e.data).getString("name") != null
						&& ((Bundle) e.data).getString("name").equals(element
								.getPath())) {
					if (e.result) {
						SyncEntry entry = (SyncEntry) ((Bundle) e.data)
								.getParcelable("file");
						// The SyncEntry from the reply is wrapped in a new SyncFile that replaces
						// the element's current one.
						element.setSyncFile(new SyncFile(entry));
					} else {
						Log.w(TAG, "[updateElementListener] operation is failed");
						messageManager.unregisterMessengerListener(this);
						onErrorCompelete(ActionName.UpdateSyncFile, element,
								"Operation is failed");
						return;
					}
					onSuccessCompelete(ActionName.UpdateSyncFile,
							element);
					messageManager.unregisterMessengerListener(this);
				} else {
					counter++;
					if (counter > MAX_COUNTER_VALUE) {
						messageManager.unregisterMessengerListener(this);
						onErrorCompelete(
								ActionName.UpdateSyncFile,
								element,
								"Timeout exception. The update is not received in required number of attempts");
					}
				}
			}
		};
		messageManager.registerMessengerListener(updateElementListener);
		// The request is sent for the file's own path, while matching uses the parent folder.
		updateElementListener.setMessageIdFilter(messageManager
				.updateSyncFile(
						((SyncTreeRoot) element.getRoot()).getSyncFolder(),
						element.getPath(),
						((SyncTreeRoot) element.getRoot()).isLocal()));

	}

	@Override
	public void forceRefresh(SyncTreeElement element) {
		throw new java.lang.UnsupportedOperationException("Not implemented yet");
	}

	/**
	 * A blocking count query. It returns 0 when updating is not allowed, which looks the same as
	 * an empty folder.
	 */
	@Override
	public int getCount(SyncTreeFolder folder) {
		return canUpdate() ? messageManager.getElementsCount_Sync(
				((SyncTreeRoot) folder.getRoot()).getSyncFolder(),
				folder.getPath(),
				((SyncTreeRoot) folder.getRoot()).isLocal()) : 0;
	}

	/**
	 * When updating is not allowed, it returns an error awaiter with a null argument. The request
	 * and the callback are never passed to the message manager.
	 */
	@Override
	public IAwait<SyncFile> getSyncFile(final SyncTreeFile file,
			IOperationCallback<SyncFile> callback) {
		if (!canUpdate()) {
			Log.v(TAG, String.format("[getSyncFile] CANNOT get entity. node: %s", file.getPath()));
			return Awaiters.<SyncFile> onError(null);
		}
		return messageManager.getSyncFile(
				((SyncTreeRoot) file.getRoot()).getSyncFolder(),
				file.getPath(),
				((SyncTreeRoot) file.getRoot()).isLocal(), callback);
	}

	/**
	 * All three must hold: a message manager exists, the core is started, and this updater is
	 * activated.
	 */
	private boolean canUpdate() {
		if (messageManager == null) {
			Log.w(TAG, "MessageManager is null and update is calling");
			return false;
		}
		Log.v(TAG, String.format("[CanUpdate] isCoreStarted:%s isActivated:%s",
				Boolean.toString(controller.isCoreStarted()),
				isActivated.toString()));
		return controller.isCoreStarted() && isActivated.get();
	}

	private boolean isReadyToUpdate(){
		return true;
	}
	
	@Override
	public void destroy() {
		deactivate();
	}

	/**
	 * Besides clearing the flag and stopping the timer, this drops every registered callback.
	 * Listeners must register again after the next activate.
	 */
	@Override
	public void deactivate() {
		Log.v(TAG, "deactivate");
		isActivated.set(false);
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		updaterCallbackListener.clear();

	}

	/**
	 * Any existing timer is cancelled first, so repeated activate calls never stack timers. The
	 * daemon timer fires immediately and then every 1000 ms.
	 */
	@Override
	public void activate() {
		Log.v(TAG, "activate");
		isActivated.set(true);

		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshTimer = new Timer(true);
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				isReady.set(true);
			}
		}, 0, TIMER_REFRESH_INTERVAL);
	}

	/**
	 * The tag is ignored; it behaves exactly like activate().
	 */
	@Override
	public void activate(String tag) {
		activate();
	}

	@Override
	public void deactivate(String tag) {
		deactivate();
	}
	
	/**
	 * A null listener throws NullPointerException, and a listener already present is not added
	 * again.
	 */
	@Override
	public void registerSyncTreeUpdaterCallback(ISyncTreeUpdaterCallback listener) {
		if (listener == null) {
            throw new NullPointerException("MessageListener");
        }
		if (!updaterCallbackListener.contains(listener)){
			Log.v(TAG, "[registerSyncTreeUpdaterCallback]");
			updaterCallbackListener.add(listener);
		}
	}
	
	/**
	 * A null listener throws, and an unknown listener is ignored.
	 */
	@Override
	public void unregisterSyncTreeUpdaterCallback(
			ISyncTreeUpdaterCallback listener) {
		if (listener == null) {
            throw new NullPointerException("listener");
        }
		if (updaterCallbackListener.contains(listener)){
			Log.v(TAG, "[unregisterSyncTreeUpdaterCallback]");
			updaterCallbackListener.remove(listener);
		}
	}
	
	/**
	 * Delivery runs over a snapshot while holding the list's lock. Callbacks can therefore
	 * unregister themselves without a ConcurrentModificationException, and other threads wait
	 * until delivery ends.
	 */
	private void onSuccessCompelete(ActionName action, SyncTreeElement element) {
		Log.v(TAG, String.format(
				"[onSuccessCompelete - %s] node:%s isLocal:%s ",
				action.toString(), element.getName(),
				Boolean.toString(((SyncTreeRoot) element.getRoot()).isLocal())));
		synchronized (updaterCallbackListener) {
			for (ISyncTreeUpdaterCallback listener : new ArrayList<ISyncTreeUpdaterCallback>(updaterCallbackListener)) {
            	if (listener != null)
            		listener.onComplete(action, StatusCode.Success, element);
            }
		}		
	}
	
	/**
	 * Same delivery as onSuccessCompelete, but with StatusCode.Error and the message, and without
	 * logging.
	 */
	private void onErrorCompelete(ActionName action, SyncTreeElement element, String message) {
		synchronized (updaterCallbackListener) {
			for (ISyncTreeUpdaterCallback listener : new ArrayList<ISyncTreeUpdaterCallback>(updaterCallbackListener)) {
            	if (listener != null)
            		listener.onComplete(action, StatusCode.Error, element, message);
            }
		}		
	}

}
