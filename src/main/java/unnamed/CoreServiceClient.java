/*
 * Connects the UI to CoreService and exchanges Android Messages with it. bindService starts and
 * binds the service, and handleServiceConnected announces the UI with message 31. Each sender
 * method then posts one numbered request whose replyTo wraps the listeners handler. Requests go
 * out only while isConnected holds, so clearing messenger in unbindAndStop silences them all. The
 * service is stopped only once both coreStopped and uiReleased are true. getElementsCount calls
 * CoreService directly and submitTask runs work on executors, both outside the message path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class CoreServiceClient {
	/**
	 * Static, so unbindAndStop calls on every instance of this class are serialized against one
	 * another.
	 */
	public static final Object lock = new Object();

	public Messenger messenger;
	/**
	 * Receives replies; its listeners list is shared with addListener and removeListener, which
	 * lock on it.
	 */
	public ServiceMessageHandler listeners;

	private boolean coreStopped;
	private boolean uiReleased;

	public Context context;
	public ServiceConnection connection = null;

	private ExecutorService executor = AsyncExecutors.getBackgroundExecutor();

	public boolean bound = false;

	public boolean isConnected() {
		return messenger != null && listeners != null;
	}

	/**
	 * Does nothing unless listeners is set. It records an app-open timestamp, then does one of
	 * three things: starts a new AppOpenTracker, restarts the existing one while folders are not
	 * loaded, or starts an app session. A RemoteException from the send is swallowed and also
	 * skips the setUiReleased(false) call.
	 */
	static void handleServiceConnected(CoreServiceClient client) {
		try {
			if (client.listeners != null) {
				UsageStats.recordTimestamp(AppEvent.OPEN.toString());
				if (AppOpenTracker.instance == null) {
					(AppOpenTracker.instance = new AppOpenTracker()).start();
				} else if (!SyncController.getInstance().foldersLoaded) {
					AppOpenTracker.instance.start();
				} else {
					UsageStats.startAppSession(true);
				}
				Logger.log("BTSync - MessageManager", "ui is connected");
				Message msg = Message.obtain(null, 31, 0, 0);
				msg.replyTo = new Messenger(client.listeners);
				if (client.isConnected()) {
					client.messenger.send(msg);
				}
				// Clearing uiReleased means a later setCoreStopped(true) alone cannot stop the
				// service.
				client.setUiReleased(false);
			}
		} catch (RemoteException e) {

		}
	}

	public CoreServiceClient(Context context) {
		this.context = context;
	}
	/**
	 * Returns stopService's result, or false with no effect when there is no connection. It
	 * unbinds only if the last bindService succeeded. Clearing messenger turns every later sender
	 * into a no-op that returns 0.
	 */
	public boolean unbindAndStop() {
		boolean stopped = false;
		synchronized (lock) {
			if (connection != null) {
				Intent i = new Intent(context, CoreService.class);
				if (bound) {
					context.unbindService(connection);
					bound = false;
				}
				connection = null;
				messenger = null;
				stopped = context.stopService(i);
				SyncUIController.releaseInstance();
			}
		}

		return stopped;
	}

	/**
	 * The service is started before binding, so it keeps running after unbinding until stopService
	 * is called. The connection object is created once and reused.
	 */
	public void bindService() {
		Intent i = new Intent(context, CoreService.class);
		context.startService(i);
		if (connection == null) {
			connection = new MessengerServiceConnection(
					this, (byte) 0);
		}


		// bound records whether binding succeeded; BIND_AUTO_CREATE creates the service if it is
		// not running.
		bound = context.bindService(i, connection,
				Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
	}

	/**
	 * Returns true only when this call led to the service being stopped. Example:
	 * setCoreStopped(true) while uiReleased is false returns false and the service stays; a later
	 * setUiReleased(true) then stops it.
	 */
	public boolean setCoreStopped(boolean coreStopped) {
		this.coreStopped = coreStopped;
		return updateBinding();
	}

	public boolean setUiReleased(boolean uiReleased) {
		this.uiReleased = uiReleased;
		return updateBinding();
	}

	/**
	 * Stops the service only when coreStopped and uiReleased are both true; otherwise returns
	 * false with no side effects.
	 */
	private boolean updateBinding() {
		return coreStopped && uiReleased ? unbindAndStop() : false;
	}



	/**
	 * Sends message 34 with no data; message 35 below follows the same pattern. Both do nothing
	 * without listeners and drop a RemoteException silently.
	 */
	public void sendPauseMessage() {
		if (null != listeners) {
			Message msg = null;
			try {
				msg = Message.obtain(null, 34, 0, 0);
				msg.replyTo = new Messenger(listeners);

				if (isConnected()) {
					messenger.send(msg);
				}
			} catch (RemoteException e) {

			}

		}
	}

	public void sendResumeMessage() {
		if (null != listeners) {
			Message msg = null;
			try {
				msg = Message.obtain(null, 35, 0, 0);
				msg.replyTo = new Messenger(listeners);

				if (isConnected()) {
					messenger.send(msg);
				}
			} catch (RemoteException e) {

			}

		}
	}

	/**
	 * Sends message 42 with the link text and the unlink flag; "force" is always false from here.
	 */
	public void sendLinkMaster(String linkMessage, boolean unlink) {
		if (null != listeners) {
			Message msg = null;
			try {
				Bundle b = new Bundle();
				b.putString("link.to.master", linkMessage);
				b.putBoolean("unlink", unlink);
				b.putBoolean("force", false);

				msg = Message.obtain(null, 42, 0, 0);
				msg.setData(b);
				msg.replyTo = new Messenger(listeners);

				if (isConnected()) {
					messenger.send(msg);
				}
			} catch (RemoteException e) {

			}

		}
	}

	/**
	 * A null listener, or an unset listeners handler, is ignored without error.
	 */
	public void addListener(MessageListener l, boolean withHighPriority) {
		if (null != l) {
			if (listeners != null) {
				ServiceMessageHandler handler = listeners;
				synchronized (handler.listeners) {
					if (l == null) {
						throw new NullPointerException("MessageListener");
					}
					String.format("[registerMessengerListener] %d", Integer.valueOf(l.hashCode()));
					// high-priority listeners go to the front of the list
					if (withHighPriority) {
						handler.listeners.add(0, l);
					} else {
						handler.listeners.add(l);
					}
				}
			}
		}
	}

	/**
	 * Silently ignores null arguments, an unset handler and listeners that are not in the list.
	 */
	public void removeListener(MessageListener l) {
		if (null != listeners && null != l) {
			ServiceMessageHandler handler = listeners;
			synchronized (handler.listeners) {
				if (l == null) {
					throw new NullPointerException("MessageListener");
				}
				String.format("[unregisterMessengerListener] %d", Integer.valueOf(l.hashCode()));
				if (handler.listeners.contains(l)) {
					handler.listeners.remove(l);
				}
			}
		}
	}

	/**
	 * Ends the current process at once, without unbinding or stopping the service first.
	 */
	public static void killProcess() {
		Process.killProcess(Process.myPid());
	}

	/**
	 * Queries CoreService synchronously, bypassing messenger; folder must not be null because its
	 * fields are read.
	 */
	public static int getElementsCount(SyncFolder folder, String path, boolean happyNode) {
		String.format("[getElementsCount_Sync] folder: %s node: %s", folder.getName(), path);
		return CoreService.getElementsCount(folder.folderId, path, happyNode);
	}

	/**
	 * Sends message 15 and returns the sent Message's hashCode. It returns 0 when listeners is
	 * unset, the client is not connected or the send throws, and folder must not be null.
	 */
	public int updateFolderElementsCount(SyncFolder folder, String path, boolean happyNode) {
		final String TAG = "[updateFolderElementsCount]"; 
		int hashCode = 0;
		String.format("%s", TAG);
		if (listeners == null) {
			String.format("%s Handler is null", TAG);
			return hashCode;
		}
		try {

			Bundle b = new Bundle();
	    	b.putParcelable("folder", folder.folderId);
			b.putString("node", path);
			b.putBoolean("flag", happyNode);

			Message msg = Message.obtain(null, 15, 0, 0);
			msg.setData(b);
			msg.replyTo = new Messenger(listeners);
			if (isConnected()) {
				String.format("%s - sending message", TAG);
				messenger.send(msg);
				// The hash is read only after send returns, so a skipped or failed send leaves 0.
				hashCode = msg.hashCode();				
			} else {
				String.format("%s - isConnected = false", TAG);
			}

		} catch (RemoteException e) {
			String.format("%s - RemoteException", TAG);
		}
		return hashCode;
	}

	/**
	 * Sends message 16 for path starting at position limit, with the same 0-on-failure return as
	 * updateFolderElementsCount.
	 */
	public int updateSyncTree(SyncFolder folder, String path, boolean happyNode, int limit) {
		final String TAG = "[updateSyncTreeFast]"; 
		int hashCode = 0;
		String.format("%s", TAG);;
		if (listeners == null) {
			String.format("%s Handler is null", TAG);
			return hashCode;
		}
		try {

			Bundle b = new Bundle();
	    	b.putParcelable("folder", folder.folderId);
			b.putString("node", path);
			b.putInt("position", limit);
			// The batch size is fixed at 100 here, unlike in updateSyncTreeWithCount.
			b.putInt("count", 100);
			b.putBoolean("flag", happyNode);

			Message msg = Message.obtain(null, 16, 0, 0);
			msg.setData(b);
			msg.replyTo = new Messenger(listeners);
			if (isConnected()) {
				String.format("%s - sending message", TAG);
				messenger.send(msg);
				hashCode = msg.hashCode();				
			} else {
				String.format("%s - isConnected = false", TAG);
			}

		} catch (RemoteException e) {
			String.format("%s - RemoteException", TAG);
		}
		return hashCode;
	}

	/**
	 * Like updateSyncTree but sends message 17, and "count" carries lastElement unchanged.
	 */
	public int updateSyncTreeWithCount(SyncFolder folder, String fullPath, boolean isExpanded, int firtstElement, int lastElement) {
		final String TAG = "[updateSyncTreeFast]"; 
		int hashCode = 0;
		String.format("%s", TAG);;
		if (listeners == null) {
			String.format("%s Handler is null", TAG);
			return hashCode;
		}
		try {

			Bundle b = new Bundle();
	    	b.putParcelable("folder", folder.folderId);
			b.putString("node", fullPath);
			b.putInt("position", firtstElement);
			b.putInt("count", lastElement);
			b.putBoolean("flag", isExpanded);

			Message msg = Message.obtain(null, 17, 0, 0);
			msg.setData(b);
			msg.replyTo = new Messenger(listeners);
			if (isConnected()) {
				String.format("%s - sending message", TAG);
				messenger.send(msg);
				hashCode = msg.hashCode();				
			} else {
				String.format("%s - isConnected = false", TAG);
			}

		} catch (RemoteException e) {
			String.format("%s - RemoteException", TAG);
		}
		return hashCode;
	}

	/**
	 * Sends message 23 with only the folder id and flag, returning hashCode or 0 like the update
	 * methods above.
	 */
	public int updateFolderSyncType(SyncFolder folder, boolean b) {
		final String TAG = "[updateFolderSyncType]"; 
		int hashCode = 0;
		String.format("%s folder:%s syncType:%s", TAG, folder.folderPath, String.valueOf(b));
		if (listeners == null) {
			String.format("%s Handler is null", TAG);
			return hashCode;
		}
		try {

			Bundle bundle = new Bundle();
	    	bundle.putParcelable("folder", folder.folderId);
			bundle.putBoolean("flag", b);

			Message msg = Message.obtain(null, 23, 0, 0);
			msg.setData(bundle);
			msg.replyTo = new Messenger(listeners);
			if (isConnected()) {
				String.format("%s - sending message", TAG);
				messenger.send(msg);
				hashCode = msg.hashCode();				
			} else {
				String.format("%s - isConnected = false", TAG);
			}
		} catch (RemoteException e) {
			String.format("%s - RemoteException", TAG);
		}
		return hashCode;
	}


	
	public static void setCoreFlag(boolean b) {
		CoreService.setTestLock(b);
	}

	/**
	 * Uses the serial executor when useSingleThreadedExecutor is true and the background executor
	 * otherwise. It returns the CancellableTask holding the future, and a null task throws
	 * NullPointerException before anything is submitted.
	 */
	public Task submitTask(Callable task, TaskCallback callback, boolean useSingleThreadedExecutor) {
		CancellableTask task1 = new CancellableTask(
				useSingleThreadedExecutor ? AsyncExecutors.getSerialExecutor() : executor,
				task,
				callback);
		if (task1.callable == null) {
			throw new NullPointerException("action is null");
		}
		if (task1.executor == null) {
			throw new NullPointerException("executorService is null");
		}
		// cancel a previous submission before scheduling again
		if (task1.future != null) {
			task1.future.cancel(true);
			task1.future = null;
		}
		task1.future = task1.executor.submit(new CancellableTaskCallable(task1));
		return task1;
	}

	/**
	 * Runs a SyncNodeResultTask, whose shouldJoin is always true, on the background executor.
	 */
	public Task submitSyncTask(String str, String node, int position, boolean b, TaskCallback callback) {
		return submitTask(new SyncNodeResultTask(str, node, position, b), callback, false);
	}
	
	
}
