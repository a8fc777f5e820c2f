/*
 * Receives reply messages from the sync service on an Android Handler, updates the shared
 * SyncController from their Bundles, and forwards each reply to registered MessageListeners as a
 * MessageResultEvent. Two broadcast receivers, registered in the constructor and removed in
 * destroy, track config loading and core shutdown outside the message path. handleMessage does
 * nothing until setMessageManager has supplied a MessageManager, and destroy clears it again.
 * Folder, device and request lists are parsed from parcelable arrays and handed to the controller
 * under a shared static lock.
 */
package com.brinodex.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.MasterDevice;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.statisticnew.AppOpenTracker;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class BittorrentHandler extends Handler {
	private static final String TAG = "BTSync - BitTorrentHandler";
	public static final String KEY_ITEM = "key_item";
	private MessageManager messageManager;
	private SyncController syncController = SyncController.getInstance();
	Context context;	
	/**
	 * Static, so every handler instance serialises its add_folders, addDevices and addRequests
	 * calls on the controller against the others.
	 */
	private final static Object locker = new Object();

	BroadcastReceiver coreShutdownReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.d(TAG, "broadcast core shutdown");
	    	// Marks config and identity as unset and passes no intent, so no identity data is
	    	// read.
	    	BittorrentHandler.this.configLoaded(false, false, null);
	    }
	};
	
	BroadcastReceiver configLoadReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.d(TAG, "broadcast config loaded");
	    	BittorrentHandler.this.configLoaded(true, intent.getBooleanExtra("identity_set", false), intent);
	    	// Listeners keyed by 124 get the intent's data Uri. The statistic is sent only if the
	    	// core has already started, which mirrors the config check in case 25, so it can go
	    	// out whichever of the two events arrives last.
	    	raiseMessegeEvent(124, true, intent.getData());
	    	if(syncController.isCoreStarted()) {
	    		SyncStatistics.sendStatistic(74);
	    	}
	    }
	};

	Object messageListenersLocker = new Object();
	/**
	 * Access is synchronized on the list itself in register, unregister and every dispatch.
	 */
	List<MessageListener> messageListeners;	

	/**
	 * Both receivers are registered against this context straight away, so destroy must be called
	 * on the same handler to unregister them.
	 */
	public BittorrentHandler(Context context) {
		Log.d(TAG, "create new object of BittorrentHandler");
		messageListeners = new ArrayList<>();
		this.context = context;
		
		context.registerReceiver(configLoadReceiver, new IntentFilter("CONFIG_LOADED_BROADCAST"));
		context.registerReceiver(coreShutdownReceiver, new IntentFilter("CORE_SHUTDOWN_BROADCAST"));
	}
	
	public void destroy() {
		Log.d(TAG, "call destroy");
		// With messageManager null, any later reply becomes a logged no-op in handleMessage.
		messageManager = null;
		syncController = null;
		
		context.unregisterReceiver(configLoadReceiver);
		context.unregisterReceiver(coreShutdownReceiver);
	}	

	@Override
	public void handleMessage(Message msg) {
		Log.d(TAG, "handleMessage() " + msg.toString());
		
		// Drops replies that arrive before setMessageManager or after destroy, which also keeps
		// the cases below from dereferencing a null manager.
		if(messageManager == null) {
			Log.w(TAG, "we received a reply for a destroyed context, this could be a memory leak. msg: " + msg.toString() + " messageManager=" + this.messageManager);
			return;
		}
		
		switch (msg.what) {
		
		case 133: {
			Log.v(TAG, "handleMessage - MESSAGE_SET_CONFIG_LOADED");			
			boolean loaded = msg.getData().getBoolean("config_loaded"); 
			syncController.updateConfigLoaded(loaded);
			
			raiseMessegeEvent(133, loaded);
			break;
		}

		case 101:
		case 103:
		// For folder-list replies, the Bundle's boolean result decides whether folders are parsed,
		// and listeners receive the same flag along with the whole Bundle. AppOpenTracker gets 1
		// here, 4 for the license reply and 2 for the device list.
		case 134: {
			Log.v(TAG, "handleMessage - loading folders ");
			
			processAddFoldersMessage(msg.getData(), msg.getData().getBoolean("result")); 
			
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"), msg.getData());
			
			AppOpenTracker.getInstance().onLoaded(1);
			
			break;
		}
		case 149: {
			syncController.setHasLicense(msg.getData().getBoolean("license"));
			syncController.setLicenseType(msg.getData().getString("license_type"));
			
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"), msg.getData());
			
			AppOpenTracker.getInstance().onLoaded(4);

			break;
		}
		case 121: {
			Log.v(TAG, "handleMessage - MESSAGE_SYNC_NODES_RESPONSE ");			
			break;
		}
		case 126: {
			syncController.updateIdentitySet(true);
			syncController.setIdentityData(new UserIdentityEntry(msg.getData().getString("name"), 
					 msg.getData().getString("device"),
					 msg.getData().getString("fingerprint")));
			// continues with the update response handling below
		}
		case 114:
		case 115:
		case 116:
		case 117:
		case 127:
		case 141:
		case 147:
		// These replies reach listeners through an event that carries the Bundle's uid (0 when
		// missing), so a caller can match a reply to its own request.
		case 148: {
			Log.v(TAG, String.format("[handleMessage] MESSAGE_UPDATE_***_RESPONSE type: %d messageId:%d", 
					msg.what,
					msg.getData().getInt("uid", 0)));
			
			raiseMessegeEvent(msg.getData().getInt("uid", 0), 
					msg.what,
					msg.getData().getBoolean("result"), 
					msg.getData());
			break;
		}		
		case 102:
		case 140:
		// Unlike the block above, success here is an int result code, where 0 means true. For
		// example, result 0 gives true and result 3 gives false. A missing key also reads as 0,
		// and the derived flag also decides whether folders are parsed.
		case 142: {
			processAddFoldersMessage(msg.getData(), msg.getData().getInt("result") == 0);
			Log.v(TAG, String.format("[handleMessage] MESSAGE_***_RESPONSE type: %d messageId:%d", 
					msg.what,
					msg.getData().getInt("uid", 0)));
			
			raiseMessegeEvent(msg.getData().getInt("uid", 0), 
					msg.what,
					msg.getData().getInt("result") == 0,
					msg.getData());
			break;
		}
		case 107:
		case 108: {			
			Log.v(TAG, "handleMessage - changing folder syncing status");
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"));
			break;
		}
		case 146: {
			Log.v(TAG, "handleMessage - changing device name");
			syncController.setIdentityData(new UserIdentityEntry(msg.getData().getString("name"), 
										 msg.getData().getString("device"),
										 msg.getData().getString("fingerprint")));
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"));
			break;
		}
		
		case 25: {
			Log.d(TAG, "handleMessage - Service startup complete ");
			
			// The started flag is set and the controller updated before waiting listeners run, so
			// they see the new state. After that the folder and request lists are requested.
			syncController.setCoreStartedFlag(true);
			syncController.update();						
			messageManager.runAllListenersWaitingForCoreStartup();
			messageManager.readyForFoldersUpdates();
			messageManager.getFolders();
			messageManager.getRequests();
			
			raiseMessegeEvent(msg.what, true);
			
			if(syncController.isConfigLoaded()) {
				SyncStatistics.sendStatistic(74);
			}
			
			syncController.enableDebugLogs(true);
			// Passes false here, and true on the shutdown and startup-failure paths.
			messageManager.tryStopServiceFromCore(false);		
			break;
		}
		case 27: {
			Log.d(TAG, "handleMessage - Service shutdown. ");
			// Clears the started flag and notifies listeners, then resets the config and identity
			// flags through onShutdown.
			syncController.setCoreStartedFlag(false);
			
			raiseMessegeEvent(msg.what, true);
			onShutdown();
						
			messageManager.tryStopServiceFromCore(true);
			
			break;
		}
		
		case 33: {
			syncController.setCoreStartedFlag(false);
			Log.w(TAG, "handleMessage - Service startup failed. ");
			messageManager.tryStopServiceFromCore(true);
			break;
		}
		
		case 28: {
			// A failed shutdown leaves the core marked as started and falls back to forceShutdown.
			syncController.setCoreStartedFlag(true);
			Log.w(TAG, "handleMessage - Service shutdown failed. ");
			messageManager.forceShutdown();
			break;
		}
		
		case 136: {
			processAddDevicesMessage(msg.getData());
			
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"), msg.getData());
			AppOpenTracker.getInstance().onLoaded(2);
			break;
		}
		
		case 143:
		case 145:
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"), msg.getData());
			break;
		
		case 144:			
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"));
			break;
		
		case 128: {
			
			processAddRequestsMessage(msg.getData());
			raiseMessegeEvent(msg.what, msg.getData().getBoolean("result"), msg.getData());
			break;
		}
		case 118:
		case 151:
		case 152: {
			// Single-folder replies read one parcelable under folder_entry instead of an array,
			// and use the int result code where 0 means success.
			processAddFolderMessage(msg.getData());
			Log.v(TAG, String.format("[handleMessage] MESSAGE_***_RESPONSE type: %d messageId:%d", 
					msg.what,
					msg.getData().getInt("uid", 0)));
			
			raiseMessegeEvent(msg.getData().getInt("uid", 0), 
					msg.what,
					msg.getData().getInt("result") == 0,
					msg.getData());
			break;
		}
			
		case 138:
			Log.v(TAG, "handleMessage - MESSAGE_IS_LINKED_TO_MASTER_RESPONSE");
			syncController.setIsLinkedToMaster(msg.getData().getBoolean("is_linked"));
			break;
			
		default:
			// Unknown codes go to the base Handler, whose handleMessage does nothing.
			super.handleMessage(msg);
		}
	}	

	/**
	 * A null listener throws NullPointerException instead of being stored. The same listener can
	 * be added twice, and it is then called twice per event.
	 */
	public void registerMessengerListener(MessageListener listener) {
		synchronized (messageListeners) {
			if (listener != null) {
				Log.d(TAG, String.format("[registerMessengerListener] %d", listener.hashCode()));
				messageListeners.add(listener);
			} else
				throw new NullPointerException("MessageListener");
		}
	}

	/**
	 * Removes only the first occurrence of the listener, and ignores listeners that were never
	 * added.
	 */
	public void unregisterMessengerListener(MessageListener listener) {
		synchronized (messageListeners) {
			if (listener != null) {
				Log.d(TAG, String.format("[unregisterMessengerListener] %d", listener.hashCode()));

				if (messageListeners.contains(listener))
					messageListeners.remove(listener);
			} else
				throw new NullPointerException("MessageListener");
		}
	}	

	/**
	 * Iterates over a copy, so a listener may register or unregister inside onHandleMessage
	 * without a ConcurrentModificationException. The lock is reentrant, so such calls made on the
	 * same thread do not block.
	 */
	private void raiseMessegeEvent(MessageResultEvent e) {
		synchronized (messageListeners) {
			for (MessageListener listener : new ArrayList<>(messageListeners)) {
				if (listener != null && listener.canProccess(e)) {
					listener.onHandleMessage(e);
				}
			}
		}
	}

	/**
	 * canProccess is asked with the raw key, and each listener that accepts it gets its own new
	 * event.
	 */
	private void raiseMessegeEvent(Object key, boolean result, Object data) {
		synchronized (messageListeners) {
			for (MessageListener listener : new ArrayList<>(messageListeners)) {
				if (listener != null && listener.canProccess(key)) {
					listener.onHandleMessage(new MessageResultEvent(key, result, data));
				}
			}
		}
	}
	
	/**
	 * Passes the whole event, including the request id, to canProccess, unlike the keyed overload.
	 */
	private void raiseMessegeEvent(int messageId, Object key, boolean result, Object data) {
		raiseMessegeEvent(new MessageResultEvent(messageId, key, result, data));
	}
	
	private void raiseMessegeEvent(Object key, boolean result) {
		raiseMessegeEvent(key, result, null);
	}
	
	/**
	 * When config is not loaded, the Bundle is ignored and folders come from PreferencesManager
	 * instead. Null entries are skipped, and a failed array read logs the error and leaves the
	 * controller unchanged.
	 */
	private void processAddFoldersMessage(Bundle data, boolean result) {
		if (!result) {
			Log.e(TAG, "processAddFoldersMessage - Operation failed");
			return;
		}

		List<SyncFolder> syncFolders = new ArrayList<>();
		if (syncController.isConfigLoaded()){
			// Sets the class loader so the FolderEntry parcelables can be unmarshalled from the
			// Bundle.
			data.setClassLoader(FolderEntry.class.getClassLoader());
			
			FolderEntry[] folders;
			try {
				folders = FolderEntry.toFolderEntrys(data.getParcelableArray("folders"));
			} catch (Exception e) {
				Log.e(TAG, "processAddFoldersMessage - Exception on reading the result from message", e);
				return;
			}
			
			for (FolderEntry entry : folders){
				if(entry != null){
					syncFolders.add(new SyncFolder(entry));
				}
			}
		} else{
			syncFolders = PreferencesManager.getSavedFolders();
		}
		synchronized (locker) {
			syncController.add_folders(syncFolders);
		}
	}
	
	private void processAddFolderMessage(Bundle data) {		
		List<SyncFolder> syncFolders = new ArrayList<>();
					
		data.setClassLoader(FolderEntry.class.getClassLoader());
		FolderEntry folder;
		// Any exception while reading or wrapping the entry returns before the controller is
		// touched.
		try {			
			folder = (FolderEntry) data.getParcelable("folder_entry");
			syncFolders.add(new SyncFolder(folder));
		} catch (Exception e) {
			Log.e(TAG, "processAddFolderMessage - Exception on reading the result from message", e);
			return;
		}
		synchronized (locker) {
			syncController.add_folders(syncFolders);
		}
	}
	
	private void processAddRequestsMessage(Bundle data) {
		boolean result = data.getBoolean("result");
		if (!result) {
			Log.e(TAG, "processAddFoldersMessage - Operation failed");
			return;
		}

		data.setClassLoader(AccessRequestEntry.class.getClassLoader());
		
		AccessRequestEntry[] requests;
		try {
			requests = AccessRequestEntry.toAccessRequestEntrys(data.getParcelableArray("requests"));
		} catch (Exception e) {
			Log.e(TAG, "processAddTorrentMessage - Exception on reading the result from message", e);
			return;
		}
		
		// Each entry is copied into a new AccessRequestEntry before it is handed to the
		// controller.
		List<AccessRequestEntry> _requests = new ArrayList<>();
		for (AccessRequestEntry entry : requests) {
			_requests.add(new AccessRequestEntry(entry));
		}
		
		synchronized (locker) {
			syncController.addRequests(_requests);
		}
		
	}
	
	private void processAddDevicesMessage(Bundle data) {
		boolean result = data.getBoolean("result");
		if (!result) {
			Log.e(TAG, "processAddDevicesMessage - Operation failed");
			return;
		}

		data.setClassLoader(MasterDevice.class.getClassLoader());
		
		DeviceEntry[] devices;
		try {
			devices = DeviceEntry.toDeviceEntrys(data.getParcelableArray("devices"));
		} catch (Exception e) {
			Log.e(TAG, "processAddDevicesMessage - Exception on reading the result from message", e);
			return;
		}
		
		List<MasterDevice> _devices = new ArrayList<>();
		for (DeviceEntry entry : devices) {
			_devices.add(new MasterDevice(entry));
		}
		
		synchronized (locker) {
			syncController.addDevices(_devices);
		}
		
	}
	
	/**
	 * Identity data is read only when identity is set and an intent is given, so the shutdown path
	 * never overwrites it.
	 */
	private void configLoaded(boolean loaded, boolean identity, Intent identityDataIntent) {
		syncController.updateConfigLoaded(loaded);
		syncController.updateIdentitySet(identity);
		if (identity && identityDataIntent != null) {
			syncController.setIdentityData(new UserIdentityEntry(identityDataIntent.getStringExtra("name"), 
					identityDataIntent.getStringExtra("device"),
					identityDataIntent.getStringExtra("fingerprint")));
		}
	}
	
	/**
	 * Unlike configLoaded, this leaves the stored identity data itself untouched.
	 */
	private void onShutdown() {
		syncController.updateConfigLoaded(false);
		syncController.updateIdentitySet(false);		
	}

	/**
	 * Until this is called, handleMessage drops every message.
	 */
	public void setMessageManager(MessageManager messageManager) {
		Log.d(TAG, "call setMessageManager");
		this.messageManager = messageManager;
	}
}
