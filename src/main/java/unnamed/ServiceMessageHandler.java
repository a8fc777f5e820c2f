/*
 * Receives replies from the core service on an Android Handler. Each message code is turned into
 * updates of the shared SyncController state and callbacks to registered MessageListener objects.
 * The constructor registers receivers for the config-loaded and core-shutdown broadcasts.
 * handleMessage does nothing while messageManager is null, so the client must be assigned before
 * replies arrive. Folder, access-request and device payloads are parsed from Bundle parcelable
 * arrays by static loaders and merged into SyncController under a class-wide lock.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.UserIdentityEntry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ServiceMessageHandler
extends Handler {
    /**
     * Holds the registered MessageListener objects. Both notify methods lock this list and iterate
     * over a copy, so a listener can change the list during its own callback without breaking the
     * loop.
     */
    List listeners;
    /**
     * Client for the core service. Every branch of handleMessage depends on it, and the start-up
     * branch uses it to send follow-up requests.
     */
    public CoreServiceClient messageManager;
    private BroadcastReceiver shutdownReceiver = new ShutdownReceiver();
    private BroadcastReceiver configReceiver;
    /**
     * Class-wide lock that serialises every merge of folders, requests and devices into
     * SyncController, across all handler instances.
     */
    private static final Object lock = new Object();

    public ServiceMessageHandler(Context context) {
        new Object();
        this.listeners = new ArrayList();
        this.configReceiver = new ConfigLoadedReceiver(this);
        context.registerReceiver(this.configReceiver, new IntentFilter("CONFIG_LOADED_BROADCAST"));
        context.registerReceiver(this.shutdownReceiver, new IntentFilter("CORE_SHUTDOWN_BROADCAST"));
    }

    @Override
    public final void handleMessage(Message msg) {
        String logMessage = "handleMessage() " + msg.toString();
        // A null client means the handler is detached, so the reply is dropped without being
        // processed.
        if (this.messageManager == null) {
            logMessage = "we received a reply for a destroyed context, this could be a memory leak. msg: " + msg.toString() + " messageManager=" + this.messageManager;
            return;
        }
        switch (msg.what) {
            case 28: {
                SyncController.getInstance().isCoreStarted = true;
                CoreServiceClient.killProcess();
                break;
            }
            // Code 25 runs the start-up sequence in this order: apply the stored battery setting,
            // do first-run setup when the core asks for it, pause, request folders and access
            // requests, notify listeners, refresh traffic stats, and clear the stopped flag.
            case 25: {
                SyncController.getInstance().isCoreStarted = true;
                SyncController syncController = SyncController.getInstance();
                syncController.updateBatteryState(AppSettings.getBoolean("battery_on", false));
                // With no core bridge, an error task holding false is used instead.
                // CompletedTask.continueWith returns that stored false, so first-run setup is
                // skipped.
                Task task = syncController.coreBridge == null ? Tasks.forError(Boolean.valueOf(false)) : syncController.coreBridge.submitTask(new IsFirstRunTask(), null, false);
                if ((Boolean)task.continueWith(true)) {
                    // On first run the core is told to mark first run as done and to use
                    // Build.MODEL as the default device name. Neither returned task is waited on
                    // here.
                    task = syncController.coreBridge == null ? Tasks.forError(null) : syncController.coreBridge.submitTask(new MarkFirstRunTask(), null, false);
                    String model = Build.MODEL;
                    task = syncController.coreBridge == null ? Tasks.forError(null) : syncController.coreBridge.submitTask(new SetDefaultDeviceNameTask(model), null, false);
                    String referrer = AppSettings.getString("referrer", "direct");
                    try {
                        String encodedReferrer = URLEncoder.encode(referrer, "UTF-8");
                    }
                    catch (UnsupportedEncodingException unsupportedEncodingException) {
                        logMessage = unsupportedEncodingException.getLocalizedMessage();
                    }
                }
                this.messageManager.sendPauseMessage();
                CoreServiceClient coreServiceClient = this.messageManager;
                logMessage = String.format("%s ", "loading folders for sync folder ");
                if (coreServiceClient.listeners == null) {
                    logMessage = String.format("%s Handler is null", "loading folders for sync folder ");
                } else {
                    try {
                        // Sends request code 1 with replyTo set to the client's listeners handler,
                        // so the answer comes back as a new message. It is sent only while the
                        // client is connected.
                        Message message = Message.obtain(null, 1, 0, 0);
                        message.replyTo = new Messenger(coreServiceClient.listeners);
                        logMessage = "loading folders for sync folder " + " - sending message ";
                        if (coreServiceClient.isConnected()) {
                            coreServiceClient.messenger.send(message);
                        }
                    }
                    catch (RemoteException remoteException) {
                        logMessage = String.format("%s - RemoteException", "loading folders for sync folder ");
                    }
                }
                CoreServiceClient requestsClient = this.messageManager;
                logMessage = String.format("%s ", "loading access requests");
                if (requestsClient.listeners == null) {
                    logMessage = String.format("%s Handler is null", "loading access requests");
                } else {
                    try {
                        // Follows the same pattern with request code 129 for access requests.
                        Message message = Message.obtain(null, 129, 0, 0);
                        message.replyTo = new Messenger(requestsClient.listeners);
                        logMessage = "loading access requests" + " - sending message ";
                        if (requestsClient.isConnected()) {
                            requestsClient.messenger.send(message);
                        }
                    }
                    catch (RemoteException remoteException) {
                        logMessage = String.format("%s - RemoteException", "loading access requests");
                    }
                }
                // Listeners hear the start result only after both requests have been sent.
                this.notifyResult(msg.what, true);
                SyncController.getInstance().getTrafficStats();
                this.messageManager.setCoreStopped(false);
                break;
            }
            // Code 133 copies config_loaded into foldersLoaded. That flag later decides whether
            // loadFolders parses the bundle or reads saved settings.
            case 133: {
                boolean configLoaded = msg.getData().getBoolean("config_loaded");
                SyncController.getInstance().foldersLoaded = configLoaded;
                this.notifyResult(133, configLoaded);
                break;
            }
            // Listeners are notified before foldersLoaded is cleared, so they still see it as true
            // during the callback.
            case 27: {
                SyncController.getInstance().isCoreStarted = false;
                this.notifyResult(msg.what, true);
                SyncController.getInstance().foldersLoaded = false;
                SyncController.getInstance();
                this.messageManager.setCoreStopped(true);
                break;
            }
            case 33: {
                SyncController.getInstance().isCoreStarted = false;
                this.messageManager.setCoreStopped(true);
                break;
            }
            case 107: 
            case 108: {
                this.notifyResult(msg.what, msg.getData().getBoolean("result"));
                break;
            }
            // Full folder-list replies merge the folders when result is true, then notify all
            // matching listeners and record open-tracking step 1.
            case 101: 
            case 103: 
            case 134: {
                ServiceMessageHandler.loadFolders(msg.getData(), msg.getData().getBoolean("result"));
                this.notifyListeners(msg.what, msg.getData().getBoolean("result"), msg.getData());
                AppOpenTracker.getInstance().recordStep(1);
                break;
            }
            // These replies carry a uid, read as 0 when absent, and go through
            // notifyFilteredListeners, which also checks each listener's messageType.
            case 102: 
            case 140: 
            case 142: 
            case 151: {
                ServiceMessageHandler.loadFolders(msg.getData(), msg.getData().getBoolean("result"));
                logMessage = String.format("[handleMessage] MESSAGE_***_RESPONSE type: %d messageId:%d", msg.what, msg.getData().getInt("uid", 0));
                this.notifyFilteredListeners(msg.getData().getInt("uid", 0), msg.what, msg.getData().getBoolean("result"), msg.getData());
                break;
            }
            case 152: 
            case 118: {
                Bundle bundle = msg.getData();
                // The class loader is set before getParcelable so the FolderEntry parcelable can
                // be unmarshalled from the bundle.
                bundle.setClassLoader(FolderEntry.class.getClassLoader());
                SyncFolder syncFolder = null;
                try {
                    FolderEntry folderEntry = (FolderEntry)bundle.getParcelable("folder_entry");
                    syncFolder = new SyncFolder(folderEntry);
                }
                catch (Exception exception) {
                    logMessage = String.format("[handleMessage] MESSAGE_***_RESPONSE type: %d messageId:%d", msg.what, msg.getData().getInt("uid", 0));
                    this.notifyFilteredListeners(msg.getData().getInt("uid", 0), msg.what, msg.getData().getBoolean("result"), msg.getData());
                    return;
                }
                // Locks are taken as class lock, then controller lock. Any other path that takes
                // both should use the same order to avoid deadlock.
                synchronized (lock) {
                    SyncController syncController = SyncController.getInstance();
                    synchronized (syncController.lock) {
                        if (syncController.folders == null) {
                            syncController.folders = new ArrayList();
                        }
                        // Uses SyncFolder.equals: a matching folder already in the list is updated
                        // in place, and an unmatched one is appended.
                        int index = syncController.folders.indexOf(syncFolder);
                        if (index >= 0) {
                            ((SyncFolder)syncController.folders.get(index)).updateFrom(syncFolder);
                        } else {
                            syncController.folders.add(syncFolder);
                        }
                        // Fires a "folders" change with a null old value and the affected folder
                        // as the new value.
                        syncController.changeSupport.firePropertyChange("folders", null, syncFolder);
                    }
                }
                logMessage = String.format("[handleMessage] MESSAGE_***_RESPONSE type: %d messageId:%d", msg.what, msg.getData().getInt("uid", 0));
                this.notifyFilteredListeners(msg.getData().getInt("uid", 0), msg.what, msg.getData().getBoolean("result"), msg.getData());
                break;
            }
            // Code 126 falls into 127, which stores the identity from name, device and
            // fingerprint. Both then fall into the uid-filtered notification shared by the codes
            // below.
            case 126: {
                SyncController.getInstance();
            }
            // falls through
            case 127: {
                SyncController.getInstance().coreHandle = new UserIdentityEntry(msg.getData().getString("name"), msg.getData().getString("device"), msg.getData().getString("fingerprint"));
            }
            // falls through
            case 114: 
            case 115: 
            case 116: 
            case 117: 
            case 141: 
            case 147: 
            case 148: 
            case 153: 
            case 154: {
                logMessage = String.format("[handleMessage] MESSAGE_UPDATE_***_RESPONSE type: %d messageId:%d", msg.what, msg.getData().getInt("uid", 0));
                this.notifyFilteredListeners(msg.getData().getInt("uid", 0), msg.what, msg.getData().getBoolean("result"), msg.getData());
                break;
            }
            // Code 144 notifies all listeners, then falls into 121, which does nothing.
            case 144: {
                this.notifyResult(msg.what, msg.getData().getBoolean("result"));
            }
            case 121: {
                break;
            }
            case 143: 
            case 145: {
                this.notifyListeners(msg.what, msg.getData().getBoolean("result"), msg.getData());
                break;
            }
            // For codes 128 and 136, requests or devices are merged before listeners are notified,
            // so listeners read the updated controller state.
            case 128: {
                ServiceMessageHandler.loadAccessRequests(msg.getData());
                this.notifyListeners(msg.what, msg.getData().getBoolean("result"), msg.getData());
                break;
            }
            case 136: {
                ServiceMessageHandler.loadDevices(msg.getData());
                this.notifyListeners(msg.what, msg.getData().getBoolean("result"), msg.getData());
                AppOpenTracker.getInstance().recordStep(2);
                break;
            }
            case 146: {
                SyncController.getInstance().coreHandle = new UserIdentityEntry(msg.getData().getString("name"), msg.getData().getString("device"), msg.getData().getString("fingerprint"));
                this.notifyResult(msg.what, msg.getData().getBoolean("result"));
                break;
            }
            case 138: {
                SyncController.getInstance().isRefreshing = msg.getData().getBoolean("is_linked");
                break;
            }
            // Stores the license flag in isPaused and license_type in currentFolderName before
            // notifying listeners.
            case 149: {
                SyncController.getInstance().isPaused = msg.getData().getBoolean("license");
                SyncController.getInstance().currentFolderName = msg.getData().getString("license_type");
                this.notifyListeners(msg.what, msg.getData().getBoolean("result"), msg.getData());
                AppOpenTracker.getInstance().recordStep(4);
                break;
            }
            // Unlisted codes go to the base Handler implementation.
            default: {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Builds a new message wrapper for each listener whose filter matches what, skipping null
     * entries. Callbacks run while the listeners lock is held, so a slow listener blocks every
     * other notifier.
     */
    final void notifyListeners(Object what, boolean result, Object data) {
        List list = this.listeners;
        synchronized (list) {
            Iterator iterator = new ArrayList(this.listeners).iterator();
            while (iterator.hasNext()) {
                MessageListener messageListener = (MessageListener)iterator.next();
                if (messageListener == null || !messageListener.matches(what)) continue;
                AppSettings serviceMessage = new AppSettings(what, result, data);
                messageListener.onMessage(serviceMessage);
            }
            return;
        }
    }

    /**
     * One shared message object serves every listener. A listener passes when its filter matches
     * the message's first field and its messageType is 0 or equals the message's index.
     */
    private void notifyFilteredListeners(int uid, Object what, boolean result, Object data) {
        List list = this.listeners;
        synchronized (list) {
            AppSettings serviceMessage = new AppSettings(uid, what, result, data);
            Iterator iterator = new ArrayList(this.listeners).iterator();
            while (iterator.hasNext()) {
                MessageListener messageListener = (MessageListener)iterator.next();
                if (messageListener == null || !messageListener.matches(serviceMessage.first) || messageListener.messageType != 0 && messageListener.messageType != serviceMessage.index) continue;
                messageListener.onMessage(serviceMessage);
            }
            return;
        }
    }

    /**
     * Notifies all listeners with no payload.
     */
    private void notifyResult(Object what, boolean result) {
        this.notifyListeners(what, result, null);
    }

    /**
     * Does nothing unless result is true. When foldersLoaded is set, folders are parsed from the
     * bundle and null entries are skipped; otherwise they come from saved settings. A parse
     * exception returns before SyncController is touched.
     */
    private static void loadFolders(Bundle bundle, boolean result) {
        if (result) {
            List list = new ArrayList();
            if (SyncController.getInstance().foldersLoaded) {
                bundle.setClassLoader(FolderEntry.class.getClassLoader());
                FolderEntry[] folderEntries;
                try {
                    folderEntries = FolderEntry.toFolderEntrys(bundle.getParcelableArray("folders"));
                }
                catch (Exception exception) {
                    return;
                }
                for (FolderEntry folderEntry : folderEntries) {
                    if (folderEntry != null) {
                        list.add(new SyncFolder(folderEntry));
                    }
                }
            } else {
                list = AppSettings.loadFolders();
            }
            synchronized (lock) {
                SyncController.getInstance().addFolders(list, false);
            }
        }
    }

    /**
     * Parses the requests array only when the bundle's result is true, and a parse exception
     * abandons the update. Each entry is rewrapped with new AccessRequestEntry(entry) before being
     * added under the class lock.
     */
    private static void loadAccessRequests(Bundle bundle) {
        if (bundle.getBoolean("result")) {
            bundle.setClassLoader(AccessRequestEntry.class.getClassLoader());
            AccessRequestEntry[] accessRequestEntries;
            try {
                accessRequestEntries = AccessRequestEntry.toAccessRequestEntrys(bundle.getParcelableArray("requests"));
            }
            catch (Exception exception) {
                return;
            }
            List list = new ArrayList();
            for (AccessRequestEntry accessRequestEntry : accessRequestEntries) {
                list.add(new AccessRequestEntry(accessRequestEntry));
            }
            synchronized (lock) {
                SyncController.getInstance().addRequests(list);
            }
        }
    }

    /**
     * Follows the same flow for devices: the class loader comes from DeviceItem, each DeviceEntry
     * is wrapped in a DeviceItem, and the list goes to addDevices under the class lock.
     */
    private static void loadDevices(Bundle bundle) {
        if (bundle.getBoolean("result")) {
            bundle.setClassLoader(DeviceItem.class.getClassLoader());
            DeviceEntry[] deviceEntries;
            try {
                deviceEntries = DeviceEntry.toDeviceEntrys(bundle.getParcelableArray("devices"));
            }
            catch (Exception exception) {
                return;
            }
            List list = new ArrayList();
            for (DeviceEntry deviceEntry : deviceEntries) {
                list.add(new DeviceItem(deviceEntry));
            }
            synchronized (lock) {
                SyncController.getInstance().addDevices(list);
            }
        }
    }
}
