/*
 * Keeps one shared instance that holds the app's lists of folders, devices and pending access
 * requests, and forwards commands to a core service through the CoreServiceClient in coreBridge.
 * Fire-and-forget commands put their arguments in a Bundle and wrap it in an Android Message. The
 * Message's what code selects the command, and its replyTo points at the client's listener
 * handler. The Message is sent only when the client reports a connection, and a RemoteException is
 * dropped. Queries instead submit a callable and return a Task, or an error Task when there is no
 * bridge. Service updates are merged into the lists under lock, and foldersLoaded decides whether
 * missing entries are dropped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncController implements SyncLifecycle {

    /**
     * Monitor taken by the merge methods and the two folder lookups; addRequest takes it again
     * from inside addRequests, which Java's reentrant monitors allow.
     */
    public Object lock = new Object();
    /**
     * Pending access requests; entries first seen in an update are inserted at index 0, so newer
     * ones come first.
     */
    public List accessRequests;
    public List devices;
    /**
     * Filled from saved settings at construction, then merged by addFolders or replaced outright
     * when the update is forced; a non-forced merge keeps the master folder apart in masterFolder.
     */
    public List folders;
    /**
     * While false, addDevices keeps devices missing from an update, addFolders keeps active
     * folders missing from one, and saveFolders writes nothing.
     */
    public boolean foldersLoaded;
    public String currentFolderName;
    public boolean isRefreshing;
    public PropertyChangeSupport changeSupport;

    public boolean isPaused;

    /**
     * startCore refuses to bind while either flag is set; stopCore clears isCoreStarted.
     */
    public boolean isCoreStarted;
    public boolean isStartingCore;
    /**
     * The first Master-type folder of the latest non-forced addFolders update; set to null when
     * such an update has none.
     */
    public SyncFolder masterFolder;
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built object.
     */
    private static volatile SyncController instance;
    /**
     * Read by the constructor, so setContext must run before the first getInstance call.
     */
    private static Context appContext;
    private NodeManager statusManager;
    /**
     * Set by login and switchUser; logout and disconnectUi act only when given this same name,
     * compared with equals, which is why it starts as an empty string rather than null.
     */
    private String currentUser;
    public CoreServiceClient coreBridge;
    /**
     * Lifecycle children notified by activate and deactivate; getStatusManager adds its
     * NodeManager here.
     */
    private List controllers;
    /**
     * Cached result of getCore; once set, getCore returns it without asking the service again.
     */
    public UserIdentityEntry coreHandle = null;

    /**
     * Builds the lists and loads the saved folders, then creates the service client and its
     * message handler and links them to each other.
     */
    private SyncController() {
        accessRequests = new ArrayList();
        currentUser = "";
        devices = new ArrayList();
        folders = null;
        foldersLoaded = false;
        isRefreshing = false;
        Logger.log("BTSync - SyncController", "create new SyncController " + toString());
        changeSupport = new PropertyChangeSupport(this);
        controllers = new ArrayList();
        folders = AppSettings.loadFolders();
        coreBridge = new CoreServiceClient(appContext);
        CoreServiceClient coreservicelient = coreBridge;
        ServiceMessageHandler servicemessagehandler = new ServiceMessageHandler(appContext);
        // Both links are set under the client's shared lock, the same one disconnectUi holds, so
        // code reading them under that lock sees both set together.
        synchronized (CoreServiceClient.lock) {
            coreservicelient.listeners = servicemessagehandler;
            servicemessagehandler.messageManager = coreservicelient;
        }
        NetworkRecordRegistry.getInstance();
        // Runs after loadFolders because it refreshes persisted storage permissions for the
        // folders just loaded.
        if (Utils.hasLollipop()) {
            StorageVolume.refreshPersistedPermissions(appContext, folders);
        }
    }

    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, and the
     * inner one stops two threads that both saw null from each building a controller.
     */
    public static SyncController getInstance() {
        if (instance == null)
            synchronized (SyncController.class) {
                if (instance == null)
                    instance = new SyncController();
            }
        return instance;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static boolean isServiceRunning() {
        return CoreService.isNativeLoadFailed();
    }

    /**
     * Asks the service once through a GetCountTask and waits at most 300 ms. A timeout or any
     * other exception returns null and leaves coreHandle unset, so the next call tries again. A
     * non-null result is cached for later calls.
     */
    public final UserIdentityEntry getCore() {
        UserIdentityEntry coreapi;
        try {
            if (coreHandle == null)
                if (coreBridge != null) {
                    Task task = coreBridge.submitTask(new GetCountTask(), null, false);
                    coreHandle = (UserIdentityEntry) task.get(300L, TimeUnit.MILLISECONDS);
                } else {
                    coreapi = null;
                    return coreapi;
                }
            coreapi = coreHandle;
        } catch (Exception exception) {
            coreapi = null;
            return coreapi;
        }
        return coreapi;
    }

    /**
     * False for a null list or for zero or one device; true from two devices up.
     */
    public final boolean hasMultipleDevices() {
        return devices != null && devices.size() > 1;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * isStartingCore is set before bindService, so a second call made while binding is under way
     * returns early.
     */
    public final void startCore() {
        if (isCoreStarted || isStartingCore) {
            String.format("failed StartupCore isCoreStarted=%s isStartingCore=%s", new Object[]{
                Boolean.toString(isCoreStarted), Boolean.toString(isStartingCore)
            });
            return;
        }
        isStartingCore = true;
        coreBridge.bindService();
    }

    /**
     * Sends command 20 carrying AppSettings.canSync() as "flag"; when the client is not connected
     * the message is built and dropped, and a RemoteException is ignored.
     */
    public final void enableTraffic()
    {
        boolean enabled = AppSettings.canSync();
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", enabled);
                Message message = Message.obtain(null, 20, 0, 0);
                message.setData(bundle);
                message.replyTo = new Messenger(coreServiceClient.listeners);
                if (coreServiceClient.isConnected())
                    coreServiceClient.messenger.send(message);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Persists battery_on only when it changed, refreshes the cached battery percentage, then
     * resends the sync flag through enableTraffic.
     */
    public final void updateBatteryState(boolean on)
    {
        boolean oldOn = AppSettings.getBoolean("battery_on", false);

        if(on != oldOn)
            AppSettings.putBoolean("battery_on", on);

        // Passing a null receiver returns the last sticky BATTERY_CHANGED broadcast without
        // registering anything.
        Intent ifilter = AppSettings.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int level = ifilter.getIntExtra("level", -1);
        int scale = ifilter.getIntExtra("scale", -1);
        // If either extra is missing, the previous percentage stays. Example: level 45 and scale
        // 50 give 0.9 × 100 = 90; level 1 and scale 3 give 33.33, truncated to 33 by the int cast.
        if(level != -1 && scale != -1) {
            AppSettings.batteryPercent = (int)((float)level / (float)scale * 100.0F);
        }

        enableTraffic();
    }

    /**
     * Writes every folder in the list as a JSON object into the "folders" setting, replacing the
     * previous value; it does nothing until foldersLoaded is true, or while the list is null.
     */
    public final void saveFolders()
    {
        if(!foldersLoaded)
            return;

        JSONArray jArray = new JSONArray();
        if(folders == null)
            return;

        for (Iterator iterator = folders.iterator(); iterator.hasNext(); )
        {
            SyncFolder folder = (SyncFolder)iterator.next();
            JSONObject object = new JSONObject();
            // A JSONException stops filling this object, but the partial object is still appended
            // below.
            try {
                object.put("path", folder.folderPath);
                object.put("name", folder.getName());
                object.put("type", folder.syncType.value);
                object.put("access_type", folder.accessType);
                object.put("selective", folder.selective);
                object.put("managed", folder.managed);
                object.put("last_sync_time", folder.lastSyncCompleted);
                object.put("local_size", folder.localSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jArray.put(object);
        }

        AppSettings.putString("folders", jArray.toString());
    }

    /**
     * Only with a bridge: records the user, sends the pause message, then activates every
     * lifecycle child.
     */
    public final void login(String username)
    {
        if( coreBridge != null )
        {
            currentUser = username;
            coreBridge.sendPauseMessage();
            activate();
        }
    }

    /**
     * Acts only for the current user: sends the resume message, then deactivates the children,
     * which also saves the folders.
     */
    public final void logout(String s)
    {
        if( currentUser.equals(s) && coreBridge != null )
        {
            coreBridge.sendResumeMessage();
            deactivate();
        }
    }

    /**
     * Records the user and asks the client to bind again.
     */
    public final void switchUser(String username)
    {
        if( coreBridge != null )
        {
            currentUser = username;
            coreBridge.bindService();
        }
    }

    /**
     * For the current user only, tells the service the UI is leaving and releases the binding; all
     * of it runs under the client's lock, so it cannot interleave with the constructor's handler
     * linking.
     */
    public final void disconnectUi(String usernameDisconnected)
    {
        if (currentUser.equals(usernameDisconnected)) {
            if(coreBridge != null)
            {
                CoreServiceClient coreServiceClient = coreBridge;
                synchronized(CoreServiceClient.lock) {
                    // Without a connection there is nothing to release, so the whole block is
                    // skipped.
                    if(coreServiceClient.connection != null) {
                        if(coreServiceClient.listeners != null) {
                            UsageStats.endSession(false);
                            Logger.log("BTSync - MessageManager", "ui is disconnected");

                            try {
                                Message message = Message.obtain( null, 32, 0, 0);
                                message.replyTo = new Messenger(coreServiceClient.listeners);
                                if(coreServiceClient.isConnected())
                                    coreServiceClient.messenger.send(message);

                                // Reached only if send did not throw; after a RemoteException the
                                // UI is not marked released.
                                coreServiceClient.setUiReleased(true);
                            } catch (RemoteException e) {
                            }
                        }

                        // Unbinds only when bound, then clears connection and messenger so the
                        // client keeps no reference to the old binding.
                        if(coreServiceClient.bound) {
                            coreServiceClient.context.unbindService(coreServiceClient.connection);
                            coreServiceClient.bound = false;
                        }

                        coreServiceClient.connection = null;
                        coreServiceClient.messenger = null;
                    }
                }
            }
        }
    }

    /**
     * Registers a listener with the client; does nothing without a bridge.
     */
    public final void addCallback(MessageListener callback, boolean flag)
    {
        if( coreBridge != null )
            coreBridge.addListener(callback, flag);
    }

    public final void removeCallback(MessageListener l)
    {
        if( coreBridge != null )
            coreBridge.removeListener(l);
    }

    /**
     * Sends command 57 for the folder path; "folder.selective" is always true here, while flag
     * travels as "force". Like the other senders, it first requires a listener handler so the
     * replyTo Messenger has a target.
     */
    public final void syncFolderSelective(String s, StorageType folderType, boolean flag)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("folder", s);
                    bundle.putInt("folder.syncway", folderType.value);
                    bundle.putBoolean("folder.selective", true);
                    bundle.putBoolean("force", flag);
                    Message message = Message.obtain(null, 57, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 43 with the folder id and the given devices converted to DeviceEntry
     * parcelables.
     */
    public final void addFolderToMasterDevices(SyncFolder syncfolder, List list)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", syncfolder.folderId);
                    bundle.putParcelableArray("devices", DeviceEntry.toDeviceEntrys(list));
                    Message message = Message.obtain(null, 43, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 49 with the numeric id under "folder_id", the key FolderUpdateListener matches
     * in the bundles it receives.
     */
    public final void forceSyncPath(long l, String s, boolean flag)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putLong("folder_id", l);
                    bundle.putString("path", s);
                    bundle.putBoolean("force", flag);
                    Message message = Message.obtain(null, 49, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Delegates to sendLinkMaster with the path and false; refreshFolders passes an empty path and
     * true instead.
     */
    public final void refreshFolder(String path)
    {
        if( coreBridge != null )
            coreBridge.sendLinkMaster(path, false);
    }

    /**
     * Sends command 47 for the folder's id; any answer arrives on the replyTo handler.
     */
    public final void getFolderUsers(SyncFolder syncfolder)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            FolderId folderId = syncfolder.folderId;
            if (coreServiceClient.listeners != null) {
                try {
                    Message message = Message.obtain(null, 47, 0, 0);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", folderId);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 50 for the folder's id, built the same way as getFolderUsers.
     */
    public final void getFolderPeers(SyncFolder syncfolder)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            FolderId folderId = syncfolder.folderId;
            if (coreServiceClient.listeners != null) {
                try {
                    Message message = Message.obtain(null, 50, 0, 0);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", folderId);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 48 with the folder, user id and access value. i must be a valid AccessLevel
     * ordinal: the lookup inside the format call runs before the listener check, so an
     * out-of-range value throws ArrayIndexOutOfBoundsException and nothing is sent.
     */
    public final void updateFolderUserAccessType(SyncFolder syncfolder, String s, int i)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            FolderId folderId = syncfolder.folderId;
            String.format("%s folderId folderUserId = %s accessType = %s", "update folder user access type", s,
                    AccessLevel.values()[i].toString());
            if (coreServiceClient.listeners != null) {
                try {
                    Message message = Message.obtain(null, 48, 0, 0);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", folderId);
                    bundle.putString("folder_user_id", s);
                    bundle.putInt("folder_user_access_type", i);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 46 with the string under "secret".
     */
    public final void setSecret(String s)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("secret", s);
                    Message message = Message.obtain(null, 46, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    public final void refreshFolders()
    {
        if( coreBridge != null )
            coreBridge.sendLinkMaster("", true);
    }

    /**
     * Sends command 130 with the request's folder, its two identity fields and the requested
     * permission value.
     */
    public final void allowAccessRequest(AccessRequestEntry pendingfolderentry)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", pendingfolderentry.folderId);
                    bundle.putString("username", pendingfolderentry.userIdentityEntry.deviceName);
                    bundle.putString("fingerprint", pendingfolderentry.userIdentityEntry.userName);
                    bundle.putInt("KEY_REQUEST_PERMISSIONS", pendingfolderentry.requestAccess);
                    Message message = Message.obtain(null, 130, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 131 with the same folder and identity fields as allowAccessRequest but no
     * permission value.
     */
    public final void denyAccessRequest(AccessRequestEntry pendingfolderentry)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", pendingfolderentry.folderId);
                    bundle.putString("username", pendingfolderentry.userIdentityEntry.deviceName);
                    bundle.putString("fingerprint", pendingfolderentry.userIdentityEntry.userName);
                    Message message = Message.obtain(null, 131, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 54 with an empty bundle.
     */
    public final void requestStatus()
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    Message message = Message.obtain(null, 54, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Objects that are not a SyncFolder are ignored; otherwise sends command 3 with the folder id,
     * its sync type value and whether to remove it from all devices.
     */
    public final void deleteSyncFolder(SyncObject syncobject, boolean flag)
    {
        if( coreBridge != null && syncobject instanceof SyncFolder )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            SyncFolder syncfolder = (SyncFolder) syncobject;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", syncfolder.folderId);
                    bundle.putBoolean("remove_from_all_devices", flag);
                    bundle.putInt("folder.syncway", syncfolder.syncType.value);
                    Message message = Message.obtain(null, 3, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Sends command 21 naming one node string within the folder.
     */
    public final void syncNodes(SyncFolder syncfolder, String s)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            FolderId folderId = syncfolder.folderId;
            if (coreServiceClient.listeners != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", folderId);
                    bundle.putString("node", s);
                    Message message = Message.obtain(null, 21, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(coreServiceClient.listeners);
                    if (coreServiceClient.isConnected())
                        coreServiceClient.messenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Exact String.equals match on folder paths; addDevice uses it to skip paths already present.
     * It reads the list without lock and expects it non-null.
     */
    public final boolean hasFolderPath(String folderPathTo)
    {
        for( Iterator iterator = folders.iterator(); iterator.hasNext(); )
            if( ((SyncFolder)iterator.next()).folderPath.equals(folderPathTo) )
                return true;
        return false;
    }

    /**
     * Merges a fresh device list into devices. An existing device found in newDevices by
     * DeviceItem equality is updated in place and removed from newDevices. A device not found is
     * dropped only once foldersLoaded is true, and what remains of newDevices is appended.
     * Example: devices [A, B], newDevices [B', C], foldersLoaded true: B is updated from B', A is
     * removed and C appended, giving [B, C]. The caller's list is modified.
     */
    public final void addDevices(List newDevices)
    {
        synchronized(lock) {
            if(devices == null) {
                devices = new ArrayList();
            }

            String.format("call addDevices (devicesCount=%d)", new Object[]{Integer.valueOf(newDevices.size())});
            Iterator iterator = devices.iterator();

            while(iterator.hasNext()) {
                DeviceItem device = (DeviceItem)iterator.next();
                int index = newDevices.indexOf(device);
                if(index != -1) {
                    device.updateFrom((SyncObject)newDevices.get(index));
                    newDevices.remove(index);
                } else if(foldersLoaded) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // looping over devices.
                    iterator.remove();
                }
            }

            devices.addAll(newDevices);
        }
    }

    /**
     * Two passes: pending entries of the update are added or refreshed, then any current entry not
     * contained in the update is removed. An entry that is in the update but not pending is kept
     * unchanged, because the second pass only checks contains.
     */
    public final void addRequests(List requests)
    {
        synchronized(lock) {
            if(accessRequests == null) {
                accessRequests = new ArrayList();
            }

            String.format("call addRequests (requestCount=%d)", new Object[]{Integer.valueOf(requests.size())});
            Iterator requestIterator = requests.iterator();

            while(requestIterator.hasNext()) {
                AccessRequestEntry newFolder = (AccessRequestEntry)requestIterator.next();
                if(newFolder.isPending()) {
                    this.addRequest(newFolder);
                }
            }

            Iterator currentIterator = accessRequests.iterator();

            while(currentIterator.hasNext()) {
                AccessRequestEntry currentFolder = (AccessRequestEntry)currentIterator.next();
                if(!requests.contains(currentFolder)) {
                    currentIterator.remove();
                }
            }
        }
    }

    /**
     * New requests go to the front; a known one is updated in place and keeps its position. The
     * monitor is reentrant, so the call from addRequests does not block.
     */
    private void addRequest(AccessRequestEntry newFolder) {
        synchronized(lock) {
            int index = accessRequests.indexOf(newFolder);
            if(index == -1) {
                accessRequests.add(0, newFolder);
            } else {
                AccessRequestEntry folder = (AccessRequestEntry)accessRequests.get(index);
                folder.update(newFolder);
            }

        }
    }

    /**
     * A forced update replaces the list with the caller's list object itself. Otherwise existing
     * folders are merged much like devices, the first Master-type folder is split off into
     * masterFolder, and the rest are appended. Both paths fire a "folders" change whose old value
     * is null, which PropertyChangeSupport always delivers.
     */
    public final void addFolders(List newFolders, Boolean forceUpdate)
    {
        synchronized(lock) {
            if(folders == null) {
                folders = new ArrayList();
            }

            String.format("call add_folders (folderCount=%d force=%s)", new Object[]{
                    Integer.valueOf(newFolders.size()), Boolean.toString(forceUpdate)
            });

            if(!forceUpdate) {
                Iterator iterator = folders.iterator();

                while (iterator.hasNext()) {
                    SyncFolder foundFolder = (SyncFolder) iterator.next();
                    // Log the mobile backup folder in status 9
                    if(foundFolder != null
                            && foundFolder.syncType == StorageType.MobileBackup
                            && foundFolder.folderStatus == 9) {
                        UsageStats.logBackup();
                    }

                    int updatedFolder = newFolders.indexOf(foundFolder);
                    if (updatedFolder != -1) {
                        SyncObject foundFolder2 = (SyncObject) newFolders.get(updatedFolder);
                        foundFolder.updateFrom(foundFolder2);
                        newFolders.remove(updatedFolder);
                    } else if (foldersLoaded || !foundFolder.active) {
                        iterator.remove();
                    }
                }

                SyncFolder masterFolder = null;
                Iterator update = newFolders.iterator();

                while (update.hasNext()) {
                    SyncFolder newFolder2 = (SyncFolder) update.next();
                    if (newFolder2.syncType == StorageType.Master) {
                        // Removing from newFolders while iterating is followed at once by break,
                        // so the iterator is not advanced again and no
                        // ConcurrentModificationException arises.
                        newFolders.remove(newFolder2);
                        masterFolder = newFolder2;
                        break;
                    }
                }

                if (masterFolder != null) {
                    // If the existing master accepts the update (updateFrom returns true) the same
                    // object is kept; otherwise the new folder replaces it.
                    if (this.masterFolder != null && this.masterFolder.updateFrom(masterFolder)) {
                        masterFolder = this.masterFolder;
                    } else {
                        this.masterFolder = masterFolder;
                    }
                } else {
                    this.masterFolder = null;
                }

                folders.addAll(newFolders);
                // The event's new value holds only the folders appended by this merge, not the
                // whole list.
                changeSupport.firePropertyChange("folders", null, newFolders);
            } else {
                // The caller's list becomes the stored list, so later changes to it show here;
                // masterFolder is left as it was.
                this.folders = newFolders;
                changeSupport.firePropertyChange("folders", null, newFolders);
            }
        }
    }

    /**
     * Marks by identity, not equals, so at most one folder in the list ends up locked, and null
     * unlocks all. Iterates without lock and expects folders non-null.
     */
    public final void setLockedFolder(SyncFolder lockedFolder)
    {
        for (Iterator iterator = folders.iterator(); iterator.hasNext(); ) {
                SyncFolder folder = (SyncFolder)iterator.next();
                if( lockedFolder != null && folder == lockedFolder)
                    folder.locked = true;
                else
                    folder.locked = false;
        }
    }

    /**
     * Compares with FolderId.equals and returns null when the list is null or nothing matches;
     * returning inside the synchronized block releases the lock.
     */
    public final SyncFolder findFolderById(FolderId id)
    {
        synchronized( lock ) {
            if (folders != null) {
                SyncFolder folder;
                for (Iterator iterator = folders.iterator(); iterator.hasNext(); ) {
                    folder = (SyncFolder) iterator.next();
                    if (folder.folderId.equals(id))
                        return folder;
                }
            }
        }

        return null;
    }

    /**
     * Same search, by exact path string.
     */
    public final SyncFolder findFolderByPath(String path) {

        synchronized( lock ) {
            if (folders != null) {
                SyncFolder folder;
                for (Iterator iterator = folders.iterator(); iterator.hasNext(); ) {
                    folder = (SyncFolder) iterator.next();
                    if (folder.folderPath.equals(path))
                        return folder;
                }
            }
        }
        return null;
    }

    /**
     * Also runs when the native library failed to load, even if the core was never marked started;
     * isStartingCore is not touched.
     */
    public final void stopCore() {
        if (isCoreStarted || CoreService.isNativeLoadFailed()) {
            isCoreStarted = false;
            if (coreBridge != null)
                coreBridge.unbindAndStop();
        }
    }

    /**
     * Creates the NodeManager on the first call, registers it for later activate and deactivate,
     * and activates it at once so it is live before being returned.
     */
    public final ProxyListener getStatusManager() {
        if (statusManager == null) {
            statusManager = new NodeManager(this, coreBridge);
            controllers.add(statusManager);
            statusManager.activate();
        }
        return statusManager;
    }

    @Override
    public final void activate() {
        // Null children are skipped.
        if (controllers != null) {
            for (Iterator iterator = controllers.iterator(); iterator.hasNext(); ) {
                SyncLifecycle lifecycle = (SyncLifecycle) iterator.next();
                if (lifecycle != null)
                    lifecycle.activate();
            }
        }
    }

    @Override
    public final void deactivate() {
        if (controllers != null) {
            for (Iterator iterator = controllers.iterator(); iterator.hasNext(); ) {
                SyncLifecycle lifecycle = (SyncLifecycle) iterator.next();
                if (lifecycle != null)
                    lifecycle.deactivate();
            }
            // Folders are saved after every child has been deactivated.
            saveFolders();
        }
    }

    /**
     * Without a bridge, returns an error Task carrying 0; getRemoteSize does the same.
     */
    public final Task getLocalSize() {
        if (coreBridge == null)
            return Tasks.forError(Integer.valueOf(0));
        else
            return coreBridge.submitTask(new CoreCallable(), null, true);
    }

    public final Task getRemoteSize() {
        if (coreBridge == null)
            return Tasks.forError(Integer.valueOf(0));
        else
            return coreBridge.submitTask(new CoreStatusCallable(), null, true);
    }

    /**
     * Builds a size line from the remote and local totals. Each Task's continueWith(0) result is
     * read as an int. A positive remote total logs an access, and a positive local total marks
     * engagement. The first %z in the string resource is replaced by the local size and the second
     * by the remote size. Example: a template "%z / %z" with local 1 MB and remote 2 GB becomes "1
     * MB / 2 GB". Empty without a bridge.
     */
    public final String getSizeSummary() {
        String s;
        if (coreBridge == null)
            s = "";
        else {
            CoreServiceClient coreServiceClient = coreBridge;
            SyncController syncController = getInstance();
            Task task = syncController.getRemoteSize();
            int i = ((Integer) task.continueWith(Integer.valueOf(0))).intValue();
            syncController = getInstance();
            task = syncController.getLocalSize();
            int j = ((Integer) task.continueWith(Integer.valueOf(0))).intValue();
            if (i > 0)
                UsageStats.logAccess();
            if (j > 0)
                UsageStats.markEngagement();
            String s1 = Utils.readableFileSize(i);
            String s2 = Utils.readableFileSize(j);
            String s3 = coreServiceClient.context.getString(0x7f060207);
            String s4 = s3.replaceFirst("%z", s2);
            s = s4.replaceFirst("%z", s1);
        }
        return s;
    }

    public final Task getFolderSize(String path) {
        if (coreBridge == null)
            return Tasks.forError(null);
        else
            return coreBridge.submitTask(new CoreStringCallable(path), null, true);
    }

    /**
     * Without a bridge, the error Task carries a two-element array of zeros.
     */
    public final Task getFolderUsage(FolderId folderId, String name) {
        if (coreBridge == null)
            return Tasks.forError(new long[] {
                    0L, 0L
            });
        else
            return coreBridge.submitTask(new CoreFolderStringCallable(folderId, name), null, false);
    }

    /**
     * Returns an error Task with null when there is no bridge; getConnectionStats and getPeerList
     * do the same.
     */
    public final Task getTrafficStats() {
        if (coreBridge == null)
            return Tasks.forError(null);
        else
            return coreBridge.submitTask(new EnableDebugLogsTask(), null, false);
    }

    public final Task getConnectionStats() {
        if( coreBridge == null)
            return Tasks.forError(null);
        else
            return coreBridge.submitTask( new GetStateTask(), null, false );
    }

    /**
     * The callback is handed to submitTask together with the GetInfoTask.
     */
    public final Task getPeerList(TaskCallback callback) {
        if (coreBridge == null)
            return Tasks.forError(null);
        else
            return coreBridge.submitTask(new GetInfoTask(), callback, false);
    }

    /**
     * Packs all folder settings into one FolderCreateCallable and submits it with the callback.
     */
    public final Task setFolderOptions(final FolderId folderId, final AccessLevel accessLevel, final long downLimit, final int downLimitMode, final int upLimit, final String password, final boolean searchLan, final TaskCallback callback) {
        return coreBridge == null ? Tasks.forError(null) : coreBridge.submitTask(new FolderCreateCallable(folderId, accessLevel, downLimit, downLimitMode, upLimit, password, searchLan), callback, true);
    }

    /**
     * Without a bridge the callback gets -1. A path already in folders gets 200 without contacting
     * the service. Otherwise the client's submitSyncTask handles the request.
     */
    public final Task addDevice( String deviceName, String folderPath, int syncWay, boolean selectiveSync, TaskCallback l ) {
        if( coreBridge == null )
            return Tasks.forResultWithCallback(-1, l);
        if( hasFolderPath(folderPath) )
            return Tasks.forResultWithCallback(200, l);
        else
            return coreBridge.submitSyncTask( deviceName, folderPath, syncWay, selectiveSync, l );
    }

    /**
     * Stores the path before messaging, so the setting is kept even when the command 36 send is
     * skipped; getData() supplies a fresh Bundle for the message.
     */
    public final void setDownloadPath(String folderPath)
    {
        AppSettings.putString("download_path", folderPath);
        CoreServiceClient coreServiceClient = coreBridge;
        if (coreServiceClient.listeners != null) {
            try {
                Message message = Message.obtain(null, 36, 0, 0);
                message.getData().putString("folder", folderPath);
                message.replyTo = new Messenger(coreServiceClient.listeners);
                if (coreServiceClient.isConnected())
                    coreServiceClient.messenger.send(message);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Returns an error Task with null without a bridge; otherwise submits a CoreLinkCallable with
     * the name, path and both flags.
     */
    public final Task createFolder(String folderName, String folderPath, boolean isSelective, boolean isManaged, TaskCallback callback) {
        return coreBridge == null ? 
                Tasks.forError(null) :
                coreBridge.submitTask(new CoreLinkCallable(folderName, folderPath, isSelective, isManaged), callback, false);
    }

    /**
     * Sends command 37 with the user name as "name" and the identity as "device".
     */
    public final void setIdentity(String username, String identity)
    {
        if( coreBridge != null )
        {
            CoreServiceClient coreServiceClient = coreBridge;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("name", username);
                bundle.putString("device", identity);
                Message message = Message.obtain(null, 37, 0, 0);
                message.setData(bundle);
                message.replyTo = new Messenger(coreServiceClient.listeners);
                if (coreServiceClient.isConnected())
                    coreServiceClient.messenger.send(message);
            } catch (RemoteException e) {
            }
        }
    }
}
