/*
 * Process-wide singleton that sits in front of a MessageManager bound to the core service, and
 * caches what the core reports about folders, access requests and linked devices. Most command
 * methods check messageManager, log a warning when it is null and otherwise pass the call on;
 * query methods return an IAwait, and without a manager they return an Awaiters error value
 * instead. The folder, request and device lists are merged under one lock from lists the core
 * sends, and folder changes are announced as a "folders" property change. init() must run before
 * getInstance(), and startupCore() creates the manager, so calls made before it only log. Child
 * IAppStateControllers, such as the sync tree updater, are activated, deactivated and destroyed
 * together with this controller.
 */
package com.brinodex.sync.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.brinodex.sync.Awaiters;
import com.brinodex.sync.BittorrentHandler;
import com.brinodex.sync.ConfigNotLoadedException;
import com.brinodex.sync.IAwait;
import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageManager;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.SingleMessageListener;
import com.brinodex.sync.dialog.ShareDialogFragment;
import com.brinodex.sync.proxy.Proxy;
import com.brinodex.sync.proxy.ProxyManager;
import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.service.AccessType;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.ISyncTreeUpdater;
import com.brinodex.sync.service.MasterDevice;
import com.brinodex.sync.service.SyncFile;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.SyncObject;
import com.brinodex.sync.service.SyncTreeUpdater;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple facade for core services
 */
public class SyncController implements IAppStateController {
    private static final String TAG = "BTSync - SyncController";
    /**
     * Null before init() and again after releaseInstance(); volatile so that a thread reading it
     * outside the lock in init() sees a fully built instance.
     */
    private static volatile SyncController instance = null;
    /**
     * Guards the merges and lookups on _folders, _requests and _devices; the plain getters hand
     * out the same lists without taking it.
     */
    private Object locker = new Object();
    /**
     * Created by startupCore() and set back to null by destroy(); every forwarding method branches
     * on it.
     */
    private MessageManager messageManager;
    private boolean hasLicense;
    private String licenseTypeStr;
    /**
     * Changes how addDevices and add_folders merge: when true, cached entries missing from the
     * incoming list are dropped. isSetIdentity() throws while it is false.
     */
    private boolean configLoaded = false;
    private boolean identitySet = false;
    private boolean isLinkedToMaster = false;
    /**
     * Cached identity entry
     */
    private UserIdentityEntry userIdentityEntry = null;

    private static final String OWNER_LOG_TAG = "adbu";
    /**
     * Last tag passed to activate(String) or bind(String). deactivate(String) and unbind(String)
     * act only when given this same tag, so a caller holding an older tag cannot stop what a newer
     * owner started; it starts as "", which matches no real tag.
     */
    private String ownerTag = "";

    /**
     * forceStopService() uses this so that it goes ahead even when the core was never flagged as
     * started, if the native library failed to load.
     */
    public boolean libraryLoadedError() {
        return CoreService.isNativeLoadFailed();
    }

    public boolean isConfigLoaded() {
        return this.configLoaded;
    }

    public void updateConfigLoaded(boolean isLoaded) {
        this.configLoaded = isLoaded;
    }

    public void setIdentityData(UserIdentityEntry identity) {
        this.userIdentityEntry = identity;
    }

    /**
     * Returns the cached entry when present. Otherwise it asks the manager and waits up to 300 ms,
     * storing the answer in the cache. A timeout or any other exception gives null and leaves the
     * cache unchanged, and a null answer is also not cached, so the next call asks again.
     */
    public UserIdentityEntry getUserIdentityEntry() {
        try {
            if (userIdentityEntry == null && messageManager == null) {
                return null;
            }
            return userIdentityEntry == null ? (userIdentityEntry = messageManager.getUserIdentity(null).get(300, TimeUnit.MILLISECONDS)) : userIdentityEntry;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The next getUserIdentityEntry() call will query the core again.
     */
    public void clearIdentity() {
        this.userIdentityEntry = null;
    }

    public void updateIdentitySet(boolean isSet) {
        this.identitySet = isSet;
    }

    /**
     * Needs at least two devices: a list of size 1 gives false, size 2 gives true. getDevices() is
     * called twice, and both calls read the same field.
     */
    public boolean haveDevices() {
        return getDevices() != null && getDevices().size() > 1;
    }

    public void setIsLinkedToMaster(boolean value) {
        isLinkedToMaster = value;
    }

    public boolean isLinkedToMaster() {
        return isLinkedToMaster;
    }
    /**
     * Set through setCoreStartedFlag() from outside, and cleared there or by forceStopService().
     */
    private boolean _isStartedCore;
    /**
     * Set by startupCore() and cleared only by stopCore(); while either flag is set, startupCore()
     * does nothing.
     */
    private boolean _isStartingCore;
    /**
     * Fires "folders" with a null old value, so PropertyChangeSupport always delivers the event
     * instead of skipping it as unchanged.
     */
    private PropertyChangeSupport pcs;
    /**
     * Built lazily by getSyncTreeUpdater() against the current manager; startupCore() discards it
     * so that the next one uses the new manager.
     */
    SyncTreeUpdater syncTreeUpdater;

    /**
     * Field initializers, including "_folders = null" further down, run before this body, so the
     * values assigned here are the ones that stay. The folder list starts as the one saved in
     * preferences, which saveFolders() writes, so folder lookups have data before the core sends
     * its own list.
     */
    private SyncController() {
        Log.d(TAG, "create new SyncController");
        pcs = new PropertyChangeSupport(this);
        appControllers = new ArrayList<IAppStateController>();
        _folders = PreferencesManager.getSavedFolders();
        ProxyManager.getInstance();
    }

    /**
     * Throws until init() has run, and again after releaseInstance().
     */
    public static SyncController getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SyncController instance is null");
        }
        return instance;
    }

    /**
     * Double-checked creation: the second null check inside the class lock stops two threads that
     * both saw null from each building an instance.
     */
    public static void init() {
        if (instance == null) {
            synchronized (SyncController.class) {
                if (instance == null) {
                    instance = new SyncController();
                }
            }
        }
    }

    public static boolean isInited() {
        return instance != null;
    }

    public boolean hasLicense() {
        return hasLicense;
    }

    public void setHasLicense(boolean value) {
        hasLicense = value;
    }

    public String getLicenseType() {
        return licenseTypeStr;
    }

    public void setLicenseType(String value) {
        this.licenseTypeStr = value;
    }

    /**
     * Destroys the instance and clears the static, so a later init() builds a new one;
     * destroyInstance() below destroys it but keeps it reachable through getInstance().
     */
    public static void releaseInstance() {
        Log.d(TAG, "releaseInstance");
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * After this, getInstance() still returns the same object, but with a null manager and no
     * child controllers, so its forwarding calls only log.
     */
    public static void destroyInstance() {
        Log.d(TAG, "destroyInstance");
        if (instance != null) {
            instance.destroy();
        }
    }

    public void updateNotification(boolean status) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.updateNotification(status);
        }
    }

    public void setProxy(int type, String proxy, int port, boolean useAuth, String user, String password) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.setProxy(type, proxy, port, useAuth, user, password);
        }
    }

    public void setProxy(Proxy proxy) {
        if (proxy == null) {
            // A missing proxy is sent as Proxy.empty's values, so the core always receives a full
            // set of six settings.
            proxy = Proxy.empty;
        }
        setProxy(proxy.getType(), proxy.getProxy(), proxy.getPort(),
                proxy.isUseAuth(), proxy.getUser(), proxy.getPassword());
    }

    public boolean getIsStartingCore() {
        // True only in the window after startupCore() and before setCoreStartedFlag(true);
        // afterwards _isStartingCore stays set, but this returns false.
        return _isStartingCore && !_isStartedCore;
    }

    /**
     * Builds a new manager with its handler, drops any previous tree updater, marks the core as
     * starting and then starts and binds the service. The old updater is destroyed only if it was
     * still registered in appControllers; in either case the field is cleared.
     */
    public void startupCore(Context context) {
        Log.d(TAG, "call StartupCore ");
        if (_isStartedCore || _isStartingCore) {
            Log.d(TAG, String.format("failed StartupCore isCoreStarted=%s isStartingCore=%s", Boolean.toString(_isStartedCore), Boolean.toString(_isStartingCore)));
        } else {
            messageManager = new MessageManager(context);
            messageManager.setHandler(new BittorrentHandler(context));
            if (syncTreeUpdater != null && appControllers != null && appControllers.remove(syncTreeUpdater)) {
                syncTreeUpdater.destroy();
            }
            syncTreeUpdater = null;
            _isStartingCore = true;
            Log.d(TAG, "call MessageManager.startService() ");
            messageManager.startAndBindService();
        }
    }

    public boolean isReadOnlySecret(String secret) {
        // Case-sensitive check on the first character: "Bxyz" gives true and "bxyz" gives false; a
        // null secret throws NullPointerException.
        return secret.startsWith("B");
    }

    public void setCoreStartedFlag(boolean isStarted) {
        this._isStartedCore = isStarted;
    }

    public boolean isCoreStarted() {
        return _isStartedCore;
    }

    /**
     * Acts only when both flags are set. It clears the starting flag, even when there is no
     * manager, but leaves the started flag for setCoreStartedFlag()/forceStopService() to clear.
     */
    public void stopCore() {
        Log.d(TAG, "call StopCore ");
        if (_isStartingCore && _isStartedCore) {
            _isStartingCore = false;
            Log.d(TAG, "call MessageManager.stopService() ");
            if (messageManager == null) {
                Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
            } else {
                messageManager.initShutdown();
            }
        }
    }

    public void enableTraffic(boolean isEnable) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.enableTraffic(isEnable);
        }
    }

    public void enableTraffic() {
        // Applies the traffic setting stored in preferences; updateBatteryStatus() ends with this
        // call.
        enableTraffic(PreferencesManager.trafficEnabled());
    }

    /**
     * Refreshes the battery state first and then asks the core whether this is its first run. On a
     * first run it marks the run as done, names the device after Build.MODEL and records the
     * referrer from preferences, URL-encoded as UTF-8; if encoding fails, the value "direct" is
     * recorded.
     */
    public void update() {
        updateBatteryStatus(PreferencesManager.getListenBattery());
        final boolean firstRun = (boolean) isFirstRun().get(true);
        if (firstRun) {
            Log.d(TAG, "PreferencesManager first run");
            setFirstRun();
            setDeviceName(Build.MODEL);
            String encodedRefferer = "direct";
            try {
                encodedRefferer = URLEncoder.encode(PreferencesManager.getReferrer(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
            SyncStatistics.events().referrer().setValue(encodedRefferer);
        }
    }

    public void updateBatteryStatus(boolean flag) {
        // The preference is written only when it differs from the stored one.
        if (flag != PreferencesManager.getListenBattery()) {
            PreferencesManager.setListenBattery(flag);
        }
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without subscribing to later ones.
        android.content.Intent batteryIntent = PreferencesManager.getContext()
                .registerReceiver(null, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
        if (level != -1 && scale != -1) {
            // The percentage is truncated, not rounded: level 3 of scale 4 gives 0.75 and then 75,
            // while level 2 of scale 3 gives 66.666664 and then 66.
            float batteryPct = level / (float) scale;
            int batteryLevel = (int) (batteryPct * 100);
            PreferencesManager.updateBatteryStatus(batteryLevel);
        } else {
            Log.e(TAG, "Battery status check failed");
        }
        // Runs whether or not the battery read succeeded, so the traffic setting is reapplied on
        // every call.
        enableTraffic();
    }

    /**
     * Writes nothing until the config is loaded or when the list is null, so the previously saved
     * value stays. Otherwise each folder becomes one JSON object with eight fields, and the whole
     * array replaces the "folders" preference that the constructor reads back.
     */
    public void saveFolders() {
        if (isConfigLoaded()) {
            JSONArray foldersArray = new JSONArray();
            final List<SyncFolder> folders = getFolders();
            if (folders != null) {
                for (SyncFolder folder : folders) {
                    JSONObject folderObj = new JSONObject();
                    try {
                        folderObj.put("path", folder.getFolderPath());
                        folderObj.put("name", folder.getName());
                        folderObj.put("type", folder.getSyncType().index());
                        folderObj.put("access_type", folder.getAccessTypeFlag());
                        folderObj.put("selective", folder.isSelective());
                        folderObj.put("managed", folder.isManaged());
                        folderObj.put("last_sync_time", folder.getLastSyncCompleted());
                        folderObj.put("local_size", folder.getLocalSize());
                    } catch (JSONException e) {
                        // A failed put still adds the object, with whatever fields were set before
                        // the failure.
                        e.printStackTrace();
                    }
                    foldersArray.put(folderObj);
                }
                PreferencesManager.setString("folders", foldersArray.toString());
            }
        }
    }

    @Override
    public void activate(String ownerTag) {
        Log.d(OWNER_LOG_TAG, "activate: "+ownerTag);
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            this.ownerTag = ownerTag;
            messageManager.readyForFoldersUpdates();
            activate();
        }
    }

    @Override
    public void deactivate(String ownerTag) {
        Log.d(OWNER_LOG_TAG, "deactivate: "+ownerTag);
        if (this.ownerTag.equals(ownerTag)) {
            if (messageManager == null) {
                Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
            } else {
                messageManager.stopSendingFolderUpdates();
                deactivate();
            }
        }
    }

    /**
     * Takes over ownership and starts and binds the service again on the existing manager; it does
     * not create a manager, so startupCore() must have run first.
     */
    public void bind(String ownerTag) {
        Log.d(OWNER_LOG_TAG, "bind: "+ownerTag);
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            this.ownerTag = ownerTag;
            messageManager.startAndBindService();
        }
    }

    public void unbind(String ownerTag) {
        Log.d(OWNER_LOG_TAG, "unbind: "+ownerTag);
        if (this.ownerTag.equals(ownerTag)) {
            if (messageManager == null) {
                Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
            } else {
                messageManager.unbindService();
            }
        }
    }

    public void registerMessengerListener(MessageListener listener) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            // The listener gets this controller before it is registered; the listener in
            // setFolderSelectiveSyncMode() reads it as syncController.
            listener.setSyncController(this);
            messageManager.registerMessengerListener(listener);
        }
    }

    public void unregisterMessengerListener(MessageListener listener) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.unregisterMessengerListener(listener);
        }
    }

    public void createUnmanagedFolder(final String path, FolderType type, boolean selective, boolean isStart) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.createUnmanagedFolder(path, type, selective, isStart);
        }
    }

    public void addFolderToMasterDevices(SyncFolder folder, List<MasterDevice> deviceIds) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.addFolderToMasterDevices(folder, deviceIds);
        }
    }

    public void addFolderToMasterDevice(long devCount, String secretMaster, boolean isStartSync) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.addFolderToMasterDevice(devCount, secretMaster, isStartSync);
        }
    }

    public void removeMasterFolderFromAllDevices(long devCount) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.removeMasterFolderFromAllDevices(devCount);
        }
    }

    public void linkToMaster(String secretMaster, boolean unlink) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            // Always sends false as the second argument; unlinkFromMaster() instead sends an empty
            // secret, true and false.
            messageManager.linkToMaster(secretMaster, false, unlink);
        }
    }

    public void getFolderUsers(final SyncFolder folder) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.getFolderUsers(folder.getFolderId());
        }
    }

    public void getFolderPeers(SyncFolder folder) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.getFolderPeers(folder.getFolderId());
        }
    }

    public void updateFolderUserAccessType(final SyncFolder folder, final String accessId, final int accessType) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.updateFolderUserAccessType(folder.getFolderId(), accessId, accessType);
        }
    }

    public void createMasterFolder(String devicesFolderPath) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.createMasterFolder(devicesFolderPath);
        }
    }

    public void unlinkFromMaster() {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.linkToMaster("", true, false);
        }
    }

    public void allowAccess(AccessRequestEntry entry) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.allowAccess(entry);
        }
    }

    public void denyAccess(AccessRequestEntry entry) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.denyAccess(entry);
        }
    }

    public void disconnectDevice(MasterDevice deviceEntry) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.disconnectDevice(deviceEntry);
        }
    }

    public void getDeviceFolders(String devSn) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.getDeviceFolders(devSn);
        }
    }

    public void setFileSelectedForDownload(SyncFile file, boolean enable) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.setFileSelectedForDownload(file, enable);
        }
    }

    public void renameDevice(String newName) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.renameDevice(newName);
        }
    }

    public void renameFolder(FolderId id, String oldName) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.renameFolder(id, oldName);
        }
    }

    public void cancelLinkDevice() {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.cancelLinkDevice();
        }
    }

    public void setFolderSelectiveSyncMode(SyncFolder folder, boolean enable) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            // The folder stays locked until a message 118 reply carrying its id arrives.
            folder.lockFolder();
            // Unlock the folder once the core answers the selective sync mode change
            registerMessengerListener(new SingleMessageListener(118) {
                @Override
                public void onHandleSingleMessage(MessageResultEvent e) {
                    try {
                        // Any failure, such as no cached folder with the returned id, is
                        // swallowed, and that folder then stays locked.
                        Bundle b = (Bundle) e.data;
                        FolderId id = new FolderId(b.getLong("folder_id"));
                        syncController.getSyncFolderById(id).unlockFolder();
                    } catch (Exception ignored) {
                    }
                }
            });
            messageManager.setSelectiveSyncMode(folder, enable);
        }
    }

    /**
     * Deletes the given object; only SyncFolder is supported.
     */
    public void delete(SyncObject object, boolean removePath) {
        // Only SyncFolder is supported; other objects only produce an error log, unlike stop(),
        // which throws for them.
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else if (object instanceof SyncFolder) {
            messageManager.deleteFolder((SyncFolder) object, removePath);
        } else {
            Log.e(TAG, "UnsupportedOperationException delete");
        }
    }

    public void start(SyncObject object) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else if (object instanceof SyncFolder) {
            messageManager.startFolder((SyncFolder) object);
        } else {
            Log.e(TAG, "UnsupportedOperationException start");
        }

    }

    public void stop(SyncObject object) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else if (object instanceof SyncFolder) {
            messageManager.stopFolder((SyncFolder) object);
        } else {
            // Unlike delete() and start(), an unsupported object here throws
            // UnsupportedOperationException to the caller.
            throw new UnsupportedOperationException("stop");
        }
    }

    public void syncNodes(SyncFolder folder, final String encpath) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.syncNodes(folder.getFolderId(), encpath);
        }
    }

    public void clearFiles(SyncFolder folder, final String pwd) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.clearFiles(folder.getFolderId(), pwd);
        }
    }

    public void removeFile(SyncFolder folder, final String pwd) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            // Sends only the folder id and the path, with null as the third argument.
            messageManager.removeNode(folder.getFolderId(), pwd, null);
        }
    }

    public void clearAllFiles(SyncFolder folder) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.clearAllFiles(folder.getFolderId());
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    // Work with data
    //-----------------------------------------------------------------------------------------------------------
    public boolean isFolderExist(String folderPath) {
        // This is read under the locker, and folder paths are compared exactly.
        synchronized (locker) {
            // A null _folders makes this loop throw; add_folders replaces a null list before use.
            for (SyncFolder folder : _folders) {
                if (folder.getFolderPath().equals(folderPath)) {
                    return true;
                }
            }
        }
        // addSyncFolder relies on this to reject a path that is already cached before it contacts
        // the core.
        return false;
    }
    /**
     * Replaced wholesale by add_folders(list, true), which then keeps the caller's list object as
     * the cache.
     */
    private List<SyncFolder> _folders = null;
    private List<AccessRequestEntry> _requests = new ArrayList<AccessRequestEntry>();
    private List<MasterDevice> _devices = new ArrayList<MasterDevice>();
    /**
     * Kept outside _folders: add_folders moves the first Master-type folder of each incoming list
     * here.
     */
    private SyncFolder masterFolder;

    /**
     * Returns the live cached list, the same object the merges change under locker.
     */
    public List<SyncFolder> getFolders() {
        return _folders;
    }

    public List<AccessRequestEntry> getRequests() {
        return _requests;
    }

    public List<MasterDevice> getDevices() {
        return _devices;
    }

    public SyncFolder getMasterFolder() {
        return masterFolder;
    }

    /**
     * Merges in place: each cached device that equals an incoming one is updated from it and
     * removed from the incoming list; the incoming devices left over are appended. A cached device
     * with no match is removed only once the config is loaded. For example, cached [A,B] with
     * incoming [B',C] gives [B,C] after the config loads, and [A,B,C] before it. The caller's list
     * is changed.
     */
    public void addDevices(List<MasterDevice> devices) {
        synchronized (locker) {
            if (_devices == null) {
                _devices = new ArrayList<MasterDevice>();
            }
            Log.d(TAG, String.format("call addDevices (devicesCount=%d)", devices.size()));
            for (Iterator<MasterDevice> iter = _devices.iterator(); iter.hasNext(); ) {
                final MasterDevice dev = iter.next();
                int index = devices.indexOf(dev);
                if (index != -1) {
                    dev.update(devices.get(index));
                    devices.remove(index);
                } else if (configLoaded) {
                    iter.remove();
                }
            }
            this._devices.addAll(devices);
        }
    }

    /**
     * Pending incoming entries are added or merged first. Then every cached entry that is absent
     * from the incoming list is removed. Non-pending incoming entries are never added, though an
     * equal one already cached is kept. For example, cached [X] with incoming [X(not pending),
     * Y(pending)] gives [Y,X].
     */
    public void addRequests(List<AccessRequestEntry> requests) {
        synchronized (locker) {
            if (_requests == null) {
                _requests = new ArrayList<AccessRequestEntry>();
            }
            Log.d(TAG, String.format("call addRequests (requestCount=%d)", requests.size()));
            for (final AccessRequestEntry p : requests) {
                if (p.isPending()) {
                    processRequest(p);
                }
            }
            for (Iterator<AccessRequestEntry> iter = _requests.iterator(); iter.hasNext(); ) {
                final AccessRequestEntry r = iter.next();
                if (!requests.contains(r)) {
                    iter.remove();
                }
            }
        }
    }

    private void processRequest(AccessRequestEntry request) {
        // Taking locker again inside addRequests is allowed because Java monitors are reentrant.
        synchronized (locker) {
            int index = _requests.indexOf(request);
            if (index == -1) {
                // New requests go to the front, so the list runs from newest to oldest.
                _requests.add(0, request);
            } else {
                AccessRequestEntry existed = _requests.get(index);
                existed.update(request);
            }
        }
    }

    public void add_folders(List<SyncFolder> folders) {
        add_folders(folders, false);
    }

    /**
     * With clean set, the incoming list object itself becomes the cache and masterFolder is left
     * alone. Otherwise cached folders are updated from their incoming equals and the rest are
     * appended. A cached folder without a match survives only while the config is not loaded and
     * the folder is preloaded, so folders restored from preferences stay until the core's first
     * loaded answer. A null clean throws when it is unboxed.
     */
    public void add_folders(List<SyncFolder> folders, Boolean clean) {
        synchronized (locker) {
            if (_folders == null) {
                _folders = new ArrayList<SyncFolder>();
            }
            Log.d(TAG, String.format("call add_folders (folderCount=%d force=%s)", folders.size(), Boolean.toString(clean)));
            if (!clean) {
                for (Iterator<SyncFolder> iter = _folders.iterator(); iter.hasNext(); ) {
                    final SyncFolder dev = iter.next();
                    // Runs on the cached folder before this round's update is applied to it, so it
                    // sees the folder's previous status.
                    trackActiveBackup(dev);
                    int index = folders.indexOf(dev);
                    if (index != -1) {
                        dev.update(folders.get(index));
                        folders.remove(index);
                    } else if (configLoaded || !dev.isPreloaded()) {
                        iter.remove();
                    }
                }
                boolean masterExist = false;
                for (SyncFolder f : folders) {
                    if (f.getSyncType() == FolderType.Master) {
                        masterExist = true;
                        // Removing from the list being iterated is followed at once by break, so
                        // the for-each never advances and cannot throw
                        // ConcurrentModificationException.
                        folders.remove(f);
                        // The cached master object is kept and updated when update() succeeds; it
                        // is replaced by the incoming one when there was none or update() returns
                        // false.
                        if (masterFolder == null || !masterFolder.update(f)) {
                            masterFolder = f;
                        }
                        break;
                    }
                }
                if (!masterExist) {
                    masterFolder = null;
                }
                // At this point "folders" holds only the folders that were not cached before,
                // without the master, and that same list is sent as the new value of the event.
                this._folders.addAll(folders);
                pcs.firePropertyChange("folders", null, folders);
            } else {
                _folders = folders;
                pcs.firePropertyChange("folders", null, folders);
            }
        }
    }

    private void trackActiveBackup(SyncFolder folder) {
        if (null == folder) {
            return;
        }
        // Only MobileBackup folders whose status equals 9 are reported.
        if (folder.getSyncType() == FolderType.MobileBackup && folder.getStatus() == 9) {
            SyncStatistic.hasActiveBackup();
        }
    }

    /**
     * Compares by reference, not equals(), so only that exact cached object is selected; a null
     * argument deselects every folder. It runs without locker and throws if the folder list is
     * null.
     */
    public void selectFolder(SyncFolder selectedFolder) {
        for (final SyncFolder folder : getFolders()) {
            if (selectedFolder != null && folder == selectedFolder) {
                folder.setSelected(true);
            } else {
                folder.setSelected(false);
            }
        }
    }

    /**
     * Send to core getFolders() command
     */
    public void updateFolders() {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.getFolders();
        }
    }

    public void forceScanFolder(String folderPath) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.forceScanFolder(folderPath);
        }
    }

    /**
     * Adds a folder and answers as the service answers an add: message 102 through the handler,
     * "result" 0 on success and the engine's folders, so the folder list takes it in and the
     * messenger listeners hear of it.
     */
    public void addFolder(SyncFolder folder, FolderType type, boolean selective) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.addSyncFolder(folder.getSecret(), folder.getFolderPath(), type.index(), selective, false, new IOperationCallback<Integer>() {
                @Override
                public void onComplete(StatusCode code, Integer result, Object... args) {
                    Bundle data = new Bundle();
                    // Any status other than Success becomes -1 whatever the result is; on Success
                    // the Integer result is unboxed into the bundle.
                    data.putInt("result", code == StatusCode.Success ? result : -1);
                    data.putParcelableArray("folders", uSyncLib.getFolders());
                    // Message 102 goes to the manager's response handler, so this answer takes the
                    // same path as replies from the service.
                    Message msg = Message.obtain(messageManager.getResponseHandler(), 102);
                    msg.setData(data);
                    msg.sendToTarget();
                }
            });
        }
    }

    /**
     * Puts a file from outside a folder into it: a copy under the folder's path, then a scan so
     * the core takes it in.
     */
    public void forceAddFile(SyncFolder folder, String path, String name) {
        // The copy keeps the original file name under the folder's path. A failed copy is logged
        // and no scan is started; the scan itself only logs when there is no manager.
        try {
            Utils.copyFile(new File(path, name), new File(folder.getFolderPath(), name));
            forceScanFolder(folder.getFolderPath());
        } catch (IOException e) {
            Log.e(TAG, "forceAddFile " + name, e);
        }
    }

    public void sendRegIdToServer(String regId) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.sendRegIdToServer(regId);
        }
    }

    /**
     * Returns the first cached folder whose id equals the given one, or null when nothing matches
     * or the list is null.
     */
    public SyncFolder getSyncFolderById(FolderId id) {
        synchronized (locker) {
            if (_folders != null) {
                for (SyncFolder folder : _folders) {
                    if (folder.getFolderId().equals(id)) {
                        return folder;
                    }
                }
            }
        }
        return null;
    }

    public SyncFolder getSyncFolderByPath(String path) {
        synchronized (locker) {
            if (_folders != null) {
                for (SyncFolder folder : _folders) {
                    if (folder.getFolderPath().equals(path)) {
                        return folder;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null secret never matches; folders with a null secret are skipped because the comparison
     * runs from the given secret.
     */
    public SyncFolder getSyncFolderBySecret(String secret) {
        synchronized (locker) {
            if (_folders != null) {
                for (SyncFolder folder : _folders) {
                    if (secret != null && secret.equals(folder.getSecret())) {
                        return folder;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first folder in list order whose type reports isBackup(), so if several exist
     * the earlier one wins.
     */
    public SyncFolder getBackupFolder() {
        synchronized (locker) {
            if (_folders != null) {
                for (SyncFolder folder : _folders) {
                    if (folder.getSyncType().isBackup()) {
                        return folder;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Does the same exact-path lookup as getSyncFolderByPath().
     */
    public SyncFolder getSyncFolderByFolder(String path) {
        synchronized (locker) {
            if (_folders != null) {
                for (SyncFolder folder : _folders) {
                    if (folder.getFolderPath().equals(path)) {
                        return folder;
                    }
                }
            }
        }
        return null;
    }

    //----------------------------------
    // Work with Hardware + Notifications
    //----------------------------------
    public void forceStopService() {
        Log.w(TAG, "[forceStopService]");
        // Returns early only when the core is not flagged as started and the native library
        // loaded. After a load failure it goes on even if the core was never started, clearing the
        // started flag before it forwards to the manager.
        if (!_isStartedCore && !libraryLoadedError()) {
            Log.w(TAG, "[forceStopService] core already stopped");
            return;
        }
        setCoreStartedFlag(false);
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.forceStopService();
        }
    }

    public void updateGallery() {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.updateGallery();
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(property, listener);
    }

    /**
     * Created on first use with the current manager and added to appControllers. It is activated
     * at once, so it does not wait for the next activate() call to begin work.
     */
    public ISyncTreeUpdater getSyncTreeUpdater() {
        if (this.syncTreeUpdater == null) {
            syncTreeUpdater = new SyncTreeUpdater(this, messageManager);
            appControllers.add(syncTreeUpdater);
            this.syncTreeUpdater.activate();
        }
        return this.syncTreeUpdater;
    }
    //-----------------------------------------------------------------
    // Caching controllers
    //-----------------------------------------------------------------
    List<IAppStateController> appControllers;

    /**
     * Fans out to every registered child, skipping null entries; activate(String) calls this after
     * registering for folder updates.
     */
    @Override
    public void activate() {
        if (appControllers != null) {
            for (IAppStateController ctrl : appControllers) {
                if (ctrl != null) {
                    ctrl.activate();
                }
            }
        }
    }

    /**
     * The folder list is saved only while appControllers exists, so after destroy() nothing is
     * written.
     */
    @Override
    public void deactivate() {
        if (appControllers != null) {
            for (IAppStateController ctrl : appControllers) {
                if (ctrl != null) {
                    ctrl.deactivate();
                }
            }
            saveFolders();
        }
    }
    boolean isDestroyed = false;

    /**
     * Drops the manager first, so every later forwarding call only logs and every query returns
     * its error value. Each child is then destroyed and the child list is released.
     */
    @Override
    public void destroy() {
        isDestroyed = true;
        messageManager = null;
        if (appControllers != null) {
            for (IAppStateController ctrl : appControllers) {
                if (ctrl != null) {
                    ctrl.destroy();
                }
            }
            appControllers.clear();
            appControllers = null;
        }
    }
    //--------------------------------------------------
    // Core methods
    //--------------------------------------------------

    public IAwait<Void> cancelFileDownload(SyncFolder folder, String relpath) {
        // Query methods all follow one pattern: without a manager they return Awaiters.onError
        // with a fallback value: 0 for speeds, {0,0} for sizes, false for the flag queries and
        // removeFolder, and null otherwise.
        return messageManager == null ? Awaiters.<Void>onError(null) : messageManager.cancelFileDownload(folder, relpath, null);
    }

    public IAwait<Integer> getSendSpeed() {
        return messageManager == null ? Awaiters.<Integer>onError(0) : messageManager.getSendSpeed(null);
    }

    public IAwait<Integer> getRecvSpeed() {
        return messageManager == null ? Awaiters.<Integer>onError(0) : messageManager.getRecvSpeed(null);
    }

    public String getSpeedString() {
        // An empty string stands in for the speed text when there is no manager.
        return messageManager == null ? "" : messageManager.getSpeedString();
    }

    public IAwait<String> getReadOnlySecret(String secret) {
        return messageManager == null ? Awaiters.<String>onError(null) : messageManager.getReadOnlySecret(secret, null);
    }

    public IAwait<long[]> getTotalSize(FolderId id) {
        return messageManager == null ? Awaiters.onError(new long[]{0,0}) : messageManager.getTotalSize(id, null);
    }

    public IAwait<long[]> getNodeSize(FolderId id, String path) {
        return messageManager == null ? Awaiters.onError(new long[]{0,0}) : messageManager.getNodeSize(id, path, null);
    }

    public IAwait<Void> enableDebugLogs(boolean enableDebugLogs) {
        return messageManager == null ? Awaiters.<Void>onError(null) : messageManager.enableDebugLogs(enableDebugLogs, null);
    }

    public IAwait<Void> sendFeedback(
            String email,
            String name,
            int corePlatformId,
            int feedbackType,
            boolean sendMetadata,
            IOperationCallback<Void> callback) {
        return messageManager == null ? Awaiters.onError(null) :
                messageManager.sendFeedback(email, name, corePlatformId, feedbackType, sendMetadata, callback);
    }

    public IAwait<String> getDeviceName() {
        return messageManager == null ? Awaiters.<String>onError(null) : messageManager.getDeviceName(null);
    }

    public IAwait<Object[]> getProxyParams() {
        return messageManager == null ? Awaiters.<Object[]>onError(null) : messageManager.getProxyParams(null);
    }

    public IAwait<Object[]> getProxyParams(IOperationCallback<Object[]> callback) {
        return messageManager == null ? Awaiters.<Object[]>onError(null) : messageManager.getProxyParams(callback);
    }

    public IAwait<Void> setDeviceName(final String name) {
        return messageManager == null ? Awaiters.<Void>onError(null) : messageManager.setDeviceName(name, null);
    }

    public IAwait<Boolean> isFirstRun() {
        return messageManager == null ? Awaiters.<Boolean>onError(false) : messageManager.isFirstRun(null);
    }

    /**
     * Throws while the config is not loaded. Otherwise it waits up to 500 ms for the core; a
     * timeout, a missing manager or any other exception is printed and reported as false.
     */
    public boolean isSetIdentity() throws ConfigNotLoadedException {
        if (!configLoaded)
            throw new ConfigNotLoadedException("config not loaded");
        boolean result;
        try {
            result = (boolean) this.messageManager.isSetIdentity(null).get(500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public IAwait<Void> setFirstRun() {
        return messageManager == null ? Awaiters.<Void>onError(null) : messageManager.setFirstRun(null);
    }

    public IAwait<String> generateSecret() {
        return messageManager == null ? Awaiters.<String>onError(null) : messageManager.generateSecret(null);
    }

    public IAwait<String> createInviteLink(
            FolderId folderId,
            AccessType accessType,
            long quantity,
            int timeLimit,
            ShareDialogFragment.ApprovalType approvalType,
            String callbackURL,
            boolean isPrivate) {
        return messageManager == null ?
                Awaiters.<String>onError(null) :
                messageManager.createInviteLink(folderId, accessType, quantity, timeLimit, approvalType, callbackURL, isPrivate, null);
    }

    public IAwait<String> createInviteLink(
            FolderId folderId,
            AccessType accessType,
            long quantity,
            int timeLimit,
            ShareDialogFragment.ApprovalType approvalType,
            String callbackURL,
            boolean isPrivate,
            IOperationCallback<String> callback) {
        return messageManager == null ?
                Awaiters.<String>onError(null) :
                messageManager.createInviteLink(folderId, accessType, quantity, timeLimit, approvalType, callbackURL, isPrivate, callback);
    }

    public IAwait<Integer> addSyncFolder(
            String secret,
            final String path,
            int saveType,
            final boolean selectived,
            boolean onlyAdd,
            IOperationCallback<Integer> callback) {
        // Checks happen in order: no manager gives -1, then a path that is already cached gives
        // 200 without contacting the core; only then is the request forwarded. The caller's
        // callback goes to Awaiters.onError in both failure cases.
        return messageManager == null ?
                Awaiters.onError(-1, callback) :
                isFolderExist(path) ?
                Awaiters.onError(200, callback) :
                messageManager.addSyncFolder(secret, path, saveType, selectived, onlyAdd, callback);
    }

    public IAwait<Integer> addSyncFolder(final String path, int saveType, final boolean selectived, boolean onlyAdd, IOperationCallback<Integer> callback) {
        // Same checks as the overload above, but always sends a null secret.
        return messageManager == null ?
                Awaiters.onError(-1, callback) :
                isFolderExist(path) ?
                Awaiters.onError(200, callback) :
                messageManager.addSyncFolder(null, path, saveType, selectived, onlyAdd, callback);
    }

    public IAwait<Boolean> removeFolder(FolderId folderId, String path, IOperationCallback<Boolean> callback) {
        return messageManager == null ? Awaiters.<Boolean>onError(false) : messageManager.removeFolder(folderId, path, callback);
    }

    public void setDefaultDownloadDirectory(String defaultPath) {
        // The preference is stored first, so the new default is kept even when there is no manager
        // to tell.
        PreferencesManager.setDefaultDownloadDirectory(defaultPath);
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.setDefaultDownloadDirectory(defaultPath);
        }
    }

    public IAwait<Integer> addLink(String secret, boolean selective, boolean isStart) {
        // Delegates with a null path and no callback.
        return addLink(secret, null, selective, isStart, null);
    }

    public IAwait<Integer> addLink(String secret, boolean selective, boolean isStart, IOperationCallback<Integer> callback) {
        return addLink(secret, null, selective, isStart, callback);
    }

    public IAwait<Void> addLinkCancelled(String secret) {
        return messageManager == null ? Awaiters.<Void>onError(null) : messageManager.addLinkCancelled(secret, null);
    }

    public IAwait<Integer> addLink(String secret, String path, boolean selective, boolean isStart, IOperationCallback<Integer> callback) {
        // Unlike addSyncFolder, the missing-manager case passes no callback to Awaiters.onError.
        return messageManager == null ? Awaiters.<Integer>onError(null) : messageManager.addLink(secret, path, selective, isStart, callback);
    }

    public IAwait<String> getMasterFolderConnectLink(IOperationCallback<String> callback) {
        return messageManager == null ? Awaiters.<String>onError(null) : messageManager.getMasterFolderConnectLink(callback);
    }

    public void SetIdentity(String name, String password) {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.SetIdentity(name, password);
        }
    }

    public void getIdentity() {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            messageManager.getIdentity();
        }
    }

    public void tryTeardown() {
        if (messageManager == null) {
            Log.w(TAG, "MessageManager is null. Call syncController methods before StartupCore");
        } else {
            // Passes true to the manager's stop request from the UI.
            messageManager.tryStopServiceFromUI(true);
        }
    }
}
