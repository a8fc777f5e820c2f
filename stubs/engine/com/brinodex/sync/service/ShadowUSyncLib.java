/*
 * Stand-in for the native sync engine libbtsync, which no registry serves. On a device CoreService
 * loads it with System.loadLibrary("btsync") and uSyncLib's 71 static native methods bind to it.
 * Under Robolectric there is no such library (Robolectric turns the loadLibrary call of the
 * instrumented CoreService into a no-op); this shadow answers the native methods instead, so
 * uSyncLib.java stays as it is. Registered in src/test/resources/robolectric.properties; its
 * Provider (listed in src/test/resources/META-INF/services) runs the resetter after each test.
 *
 * It is a plain in-memory engine: it keeps what the app tells it (identity, device name, folders,
 * master folder, requests, proxy, traffic and suspend state, debug flags, push id, feedback, folder scans asked for), answers from that and
 * from the files on disk under each folder's path, and makes up ids, secrets and links from a
 * counter and the paths. It does no network and has no peers, so peer lists are empty, speeds are
 * 0 and nothing is ever downloaded. It holds no licence: hasLicense always refuses.
 */
package com.brinodex.sync.service;

import android.net.Uri;

import com.brinodex.sync.utils.FolderEntryResult;
import com.brinodex.sync.utils.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AccessLevel;

@Implements(uSyncLib.class)
@DoNotInstrument
public class ShadowUSyncLib {

    // Folder status values the app reads (the status constants of service.SyncFolder).
    private static final int STATUS_PAUSED = 5;
    private static final int STATUS_NO_PEERS = 13;

    private static final Object LOCK = new Object();
    private static Engine engine = new Engine();

    /** Everything the app has told the engine; replaced whole by the resetter. */
    private static final class Engine {
        boolean running, terminated, suspended, firstRun = true, identitySet, linkedToMaster;
        boolean trafficEnabled = true, debugLogs, testLock;
        ServiceCallbacks listener;
        String storagePath, userName = "", deviceName = "", fingerprint, downloadDir, regId;
        Object[] proxy = {0, "", 0, false, "", ""};
        int networkType = -1;
        String networkIp;
        long nextId = 1;
        final Map<Long, Folder> folders = new TreeMap<>();
        final List<User> requests = new ArrayList<>();
        final List<Object[]> feedback = new ArrayList<>();
        final List<Long> scans = new ArrayList<>();
    }

    private static final class Folder {
        long id, createTime;
        String path, secret;
        int syncType, access;
        boolean selective, paused, managed, linkedToMaster;
        String[] masterDevices = new String[0];
        final Map<String, Boolean> syncFlags = new HashMap<>();
        final List<User> users = new ArrayList<>();
    }

    /** A user asking for access to a folder, or let in by allowRequest. */
    private static final class User {
        long folderId, time;
        String id, name, response;
        int access;
    }

    /**
     * Robolectric calls @Resetter methods only through ShadowProviders, not for shadows named in
     * robolectric.properties; this provider resets the engine after every test.
     */
    @DoNotInstrument
    public static final class Provider implements ShadowProvider {
        @Override
        public void reset(ClassTracker classTracker) {
            ShadowUSyncLib.reset();
        }

        @Override
        public String[] getProvidedPackageNames() {
            return new String[0];
        }

        @Override
        public Collection<Map.Entry<String, String>> getShadows() {
            return Collections.emptyList();
        }
    }

    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            // A core thread still blocked in initialize returns without calling back.
            engine.terminated = true;
            LOCK.notifyAll();
            engine = new Engine();
        }
    }

    // ---- life cycle ----

    /**
     * Reports startup complete, then config loaded, to the ServiceCallbacks (so the core counts as
     * started when the receivers that config loading registers first fire), then blocks, as the
     * real core does, until terminateAllThreads; reports shutdown complete and returns 0.
     */
    @Implementation
    public static int initialize(String storage_path, String pidfile, String deviceType, String deviceVersion,
                                 String osVersion, String buildVersion, boolean noGUI, String[] flags, Object listener) {
        ServiceCallbacks callbacks = (ServiceCallbacks) listener;
        Engine e;
        synchronized (LOCK) {
            e = engine;
            if (e.running)
                return -1;
            e.running = true;
            e.terminated = false;
            e.listener = callbacks;
            e.storagePath = storage_path;
            // Links join under the folder that holds the engine's storage until the app sets a place.
            if (e.downloadDir == null && storage_path != null)
                e.downloadDir = new File(storage_path).getParent();
            // CoreInitRunnable passes the device model here; it names the device until the app sets one.
            if (e.deviceName.isEmpty() && osVersion != null)
                e.deviceName = osVersion;
        }
        callbacks.startupCompleteCallback();
        callbacks.configLoadedCallback();
        synchronized (LOCK) {
            while (!e.terminated) {
                try {
                    LOCK.wait();
                } catch (InterruptedException ex) {
                    break;
                }
            }
            e.running = false;
            e.listener = null;
            if (e != engine)
                return 0;
        }
        callbacks.shutdownCompleteCallback();
        return 0;
    }

    @Implementation
    protected static void terminateAllThreads() {
        synchronized (LOCK) {
            engine.terminated = true;
            LOCK.notifyAll();
        }
    }

    @Implementation
    public static void suspend() {
        synchronized (LOCK) { engine.suspended = true; }
    }

    @Implementation
    public static void unsuspend() {
        synchronized (LOCK) { engine.suspended = false; }
    }

    @Implementation
    public static boolean enableTraffic(boolean enable) {
        synchronized (LOCK) { engine.trafficEnabled = enable; }
        return true;
    }

    /** For the tests: the traffic state the app last set. */
    public static boolean isTrafficEnabled() {
        synchronized (LOCK) { return engine.trafficEnabled; }
    }

    @Implementation
    protected static boolean isFirstRun() {
        synchronized (LOCK) { return engine.firstRun; }
    }

    @Implementation
    protected static void setFirstRun() {
        synchronized (LOCK) { engine.firstRun = false; }
    }

    // ---- identity and device ----

    @Implementation
    public static void setIdentity(String name, String dir) {
        synchronized (LOCK) {
            engine.userName = name != null ? name : "";
            // SetIdentityCall passes the device name second.
            if (dir != null)
                engine.deviceName = dir;
            engine.identitySet = true;
        }
    }

    /** { user name, device name, fingerprint }. */
    @Implementation
    public static String[] getIdentity() {
        synchronized (LOCK) { return new String[] {engine.userName, engine.deviceName, fingerprint()}; }
    }

    @Implementation
    public static boolean isSetIdentity() {
        synchronized (LOCK) { return engine.identitySet; }
    }

    @Implementation
    protected static String getDeviceName() {
        synchronized (LOCK) { return engine.deviceName; }
    }

    @Implementation
    public static void setDeviceName(String name) {
        synchronized (LOCK) { engine.deviceName = name != null ? name : ""; }
    }

    // ---- folders ----

    @Implementation
    public static FolderEntry[] getFolders() {
        synchronized (LOCK) {
            List<FolderEntry> list = new ArrayList<>();
            for (Folder f : engine.folders.values())
                list.add(entry(f));
            return list.toArray(new FolderEntry[0]);
        }
    }

    /** Joins a folder by its key; without a key the folder is new and this device owns it. */
    @Implementation
    protected static FolderEntryResult addSyncFolder(String path, String secret, int secretType, boolean link, boolean selSync) {
        synchronized (LOCK) {
            if (secret == null || secret.isEmpty())
                return addFolder(path, null, secretType, AccessLevel.OWNER.ordinal(), selSync, false);
            if (!isSecret(secret) || secret.charAt(0) == 'M')
                return FolderEntryResult.create(null, Utils.SE_SM_INVALID_SECRET);
            return joinFolder(path, secret, selSync, false);
        }
    }

    /** A folder of this device's own, kept apart from the identity (not managed). */
    @Implementation
    public static FolderEntryResult createUnmanagedFolder(String eventId, int secretType, boolean overwriteSecret, boolean encrypt) {
        synchronized (LOCK) {
            // CreateUnmanagedFolderCall passes the path first and the selective flag third.
            return addFolder(eventId, null, secretType, AccessLevel.OWNER.ordinal(), overwriteSecret, false);
        }
    }

    /** Joins the folder a link names (an invite link from createInviteLink, or btsync://KEY). */
    @Implementation
    protected static int addLink(String link, String directory, boolean u4a, boolean isPrimaryLink) {
        synchronized (LOCK) {
            String[] parsed = parseLink(link);
            if (parsed == null || !isSecret(parsed[0]) || parsed[0].charAt(0) == 'M')
                return Utils.SE_SL_INVALID_LINK;
            String path = directory;
            if (path == null || path.isEmpty()) {
                if (engine.downloadDir == null || parsed[1] == null)
                    return Utils.SE_FOLDER_NOT_SELECT;
                path = new File(engine.downloadDir, parsed[1]).getPath();
            }
            return joinFolder(path, parsed[0], false, parsed[2] != null).errorCode;
        }
    }

    /** Removes the folder from the engine; with removeFiles its directory is deleted too. */
    @Implementation
    public static boolean removeFolder(FolderId folderId, boolean removeFiles) {
        synchronized (LOCK) {
            Folder f = engine.folders.remove(folderId.value());
            if (f != null && removeFiles)
                delete(new File(f.path));
            return f != null;
        }
    }

    /** Moves the folder's directory on disk to the full new path that RenameFolderTask passes. */
    @Implementation
    public static FolderEntryResult renameFolder(long id, String name) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(id);
            if (f == null)
                return FolderEntryResult.create(null, Utils.SE_FS_NO_FOLDER);
            File from = new File(f.path);
            File to = new File(name);
            if (!to.equals(from)) {
                if (to.exists())
                    return FolderEntryResult.create(entry(f), Utils.SE_SM_DUPLICATE_FOLDER);
                if (!from.renameTo(to))
                    return FolderEntryResult.create(entry(f), Utils.SE_FS_NO_PERMISSIONS);
                f.path = to.getPath();
            }
            return FolderEntryResult.create(entry(f), 0);
        }
    }

    @Implementation
    public static boolean startFolderSyncing(FolderId secret) {
        return setPaused(secret, false);
    }

    @Implementation
    public static boolean stopFolderSyncing(FolderId secret) {
        return setPaused(secret, true);
    }

    /** Sets the mode and, like the core, reports the change through the listener. */
    @Implementation
    public static FolderEntryResult updateFolderSelective(FolderId folderId, boolean selective) {
        ServiceCallbacks listener;
        FolderEntryResult result;
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f == null)
                return FolderEntryResult.create(null, Utils.SE_FS_NO_FOLDER);
            f.selective = selective;
            result = FolderEntryResult.create(entry(f), 0);
            listener = engine.listener;
        }
        if (listener != null)
            listener.OnSyncFolderSelectiveSyncModeChanged(folderId.value());
        return result;
    }

    /** Listings are read from disk each time, so a scan is only kept. */
    @Implementation
    public static void forceScanFolder(FolderId folderId) {
        synchronized (LOCK) { engine.scans.add(folderId.value()); }
    }

    /** For the tests: the ids of the folders the app asked to scan, in order. */
    public static List<Long> getScans() {
        synchronized (LOCK) { return new ArrayList<>(engine.scans); }
    }

    @Implementation
    public static void setDefaultDownloadDirectory(String directory) {
        synchronized (LOCK) { engine.downloadDir = directory; }
    }

    /** The key for read-only access to the folder whose key is given; null for no valid key. */
    @Implementation
    protected static String getReadOnlySecret(String secret) {
        if (!isSecret(secret) || secret.charAt(0) == 'M')
            return null;
        return readOnly(secret) ? secret : makeSecret('B', "ro:" + secret);
    }

    /**
     * https://link.sync.example/KEY?n=NAME&dn=DEVICE (a form SyncLink parses), where KEY gives the
     * access asked for (read-only below READ_WRITE). Expiry, use limit and message are not kept: there is no one to
     * enforce them against.
     */
    @Implementation
    protected static String createInviteLink(FolderId folderId, int expTime, long timeout, int numCons, int type, String msg, boolean encrypt) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f == null)
                return null;
            // CoreService passes the AccessLevel ordinal second.
            String key = expTime >= AccessLevel.READ_WRITE.ordinal() ? f.secret : getReadOnlySecret(f.secret);
            return "https://link.sync.example/" + key + "?n=" + Uri.encode(new File(f.path).getName())
                    + "&dn=" + Uri.encode(engine.deviceName);
        }
    }

    /** No peers: nobody but this device uses a folder. */
    @Implementation
    public static FolderPeerEntry[] getFolderPeers(FolderId folderId) {
        return new FolderPeerEntry[0];
    }

    /** This device's user with the folder's access, then the users let in by allowRequest. */
    @Implementation
    public static FolderUserEntry[] getFolderUsers(FolderId folderId) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f == null)
                return new FolderUserEntry[0];
            List<FolderUserEntry> list = new ArrayList<>();
            String self = engine.userName.isEmpty() ? engine.deviceName : engine.userName;
            list.add(user(fingerprint(), self, f.access, true, f.managed));
            for (User u : f.users)
                list.add(user(u.id, u.name, u.access, false, f.managed));
            return list.toArray(new FolderUserEntry[0]);
        }
    }

    @Implementation
    public static boolean updateFolderUserAccessType(FolderId folderId, String id, int type) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f != null)
                for (User u : f.users)
                    if (u.id.equals(id)) {
                        u.access = type;
                        return true;
                    }
            return false;
        }
    }

    // ---- files of a folder (from java.io.File under the folder's path) ----

    @Implementation
    public static int getElementsCount(FolderId folderId, String path, boolean flags) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            return f == null ? 0 : list(file(f, path)).length;
        }
    }

    @Implementation
    public static SyncEntryLight[] getFolderElementsName(FolderId folderId, String path, boolean refresh, int offset, int limit) {
        synchronized (LOCK) {
            SyncEntry[] full = getFolderElementsInfo(folderId, path, refresh, offset, limit);
            SyncEntryLight[] light = new SyncEntryLight[full.length];
            for (int i = 0; i < full.length; i++) {
                light[i] = new SyncEntryLight();
                light[i].name = full[i].name;
                light[i].position = full[i].position;
                light[i].isFolder = full[i].isFolder;
            }
            return light;
        }
    }

    /** The entries of one directory, folders first, then by name; offset and limit page them. */
    @Implementation
    public static SyncEntry[] getFolderElementsInfo(FolderId folderId, String path, boolean flags, int offset, int limit) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f == null)
                return new SyncEntry[0];
            File[] files = list(file(f, path));
            int from = Math.max(0, offset);
            int to = Math.min(files.length, from + Math.max(0, limit));
            List<SyncEntry> list = new ArrayList<>();
            for (int i = from; i < to; i++)
                list.add(syncEntry(f, files[i], i));
            return list.toArray(new SyncEntry[0]);
        }
    }

    @Implementation
    public static SyncEntry updateSyncFile(FolderId folderId, String fileToCancel, boolean sync) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f == null)
                return null;
            File file = file(f, fileToCancel);
            File[] siblings = list(file.getParentFile());
            for (int i = 0; i < siblings.length; i++)
                if (siblings[i].equals(file))
                    return syncEntry(f, file, i);
            return null;
        }
    }

    @Implementation
    public static void setFileSyncFlag(FolderId folderId, String path, boolean syncFlag) {
        setFlag(folderId, path, syncFlag);
    }

    @Implementation
    public static void syncNodes(FolderId secret, String peerId) {
        setFlag(secret, peerId, true);
    }

    @Implementation
    protected static void cancelFileDownload(FolderId folderId, String file) {
        setFlag(folderId, file, false);
    }

    /** Deletes the local copy of a file or directory of the folder. */
    @Implementation
    public static void clearNodes(FolderId folderId, String subDir) {
        removeNode(folderId, subDir);
    }

    @Implementation
    protected static void removeNode(FolderId folderId, String nodeId) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f != null && !relative(nodeId).isEmpty()) {
                delete(file(f, nodeId));
                f.syncFlags.remove(relative(nodeId));
            }
        }
    }

    /** Deletes every local file of the folder; the folder itself stays. */
    @Implementation
    public static void clearAllFiles(FolderId folderId) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f != null) {
                for (File child : list(new File(f.path)))
                    delete(child);
                f.syncFlags.clear();
            }
        }
    }

    /** { bytes here, bytes in all }: the same, as no peer holds anything else. */
    @Implementation
    protected static long[] getTotalSize(FolderId folderId) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            long bytes = f == null ? 0 : usage(new File(f.path))[1];
            return new long[] {bytes, bytes};
        }
    }

    /** { files, bytes } under a path of the folder. */
    @Implementation
    protected static long[] getNodeSize(FolderId folderId, String peerId) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            return f == null ? new long[] {0, 0} : usage(file(f, peerId));
        }
    }

    // ---- master folder (identity) and linked devices ----

    /** Makes the master folder, with the given key or link, or with a new key. */
    @Implementation
    public static int createMasterFolder(boolean syncArchive, String path) {
        synchronized (LOCK) {
            // CreateMasterFolderTask passes whether a key is given, then the key (or a link to it).
            String secret = null;
            if (syncArchive) {
                secret = masterSecret(path);
                if (secret == null)
                    return Utils.SE_SM_INVALID_SECRET;
            }
            setMaster(secret);
            engine.linkedToMaster = syncArchive;
            return 0;
        }
    }

    /** Links this device to the master folder a key or link names; unlink drops the master folder. */
    @Implementation
    public static int linkToMaster(String linkOrSecret, boolean u4a, boolean isPrimaryLink) {
        synchronized (LOCK) {
            // LinkToMasterCall passes the unlink flag second.
            if (u4a) {
                Folder m = master();
                if (m != null)
                    engine.folders.remove(m.id);
                for (Folder f : engine.folders.values())
                    f.linkedToMaster = false;
                engine.linkedToMaster = false;
                return 0;
            }
            String secret = masterSecret(linkOrSecret);
            if (secret == null)
                return Utils.SE_SL_INVALID_LINK;
            setMaster(secret);
            engine.linkedToMaster = true;
            return 0;
        }
    }

    @Implementation
    public static boolean isLinkedToMaster() {
        synchronized (LOCK) { return engine.linkedToMaster; }
    }

    /** A device of this identity connecting, as it would over the network: only a test's own call makes one. */
    public static void connectDevice(String peerId) {
        synchronized (LOCK) { engine.listener.onDeviceConnected(peerId); }
    }

    /** Linking completes at once here, so there is never a link in progress to cancel. */
    @Implementation
    public static int cancelLinkDevice() {
        return 0;
    }

    /** btsync://MASTERKEY?dn=DEVICE, the link other devices scan; null without a master folder. */
    @Implementation
    protected static String getMasterFolderConnectLink() {
        synchronized (LOCK) {
            Folder m = master();
            return m == null ? null : "btsync://" + m.secret + "?dn=" + Uri.encode(engine.deviceName);
        }
    }

    @Implementation
    public static MasterFolderEntry[] getMasterFolders() {
        synchronized (LOCK) {
            Folder m = master();
            if (m == null)
                return new MasterFolderEntry[0];
            MasterFolderEntry e = new MasterFolderEntry();
            set(e, "id", m.id);
            set(e, "secret", m.secret);
            set(e, "folder", m.path);
            set(e, "syncType", m.syncType);
            set(e, "peers", 0);
            set(e, "lastSyncCompleted", 0L);
            return new MasterFolderEntry[] {e};
        }
    }

    /** The devices of the master folder: with no peers, only this one. */
    @Implementation
    public static DeviceEntry[] getMasterFolderDevices() {
        synchronized (LOCK) {
            if (master() == null)
                return new DeviceEntry[0];
            return new DeviceEntry[] {DeviceEntry.create(0, true, true, fingerprint(), engine.deviceName)};
        }
    }

    /** Shares the folder with the master folder's devices; a path given moves it there. */
    @Implementation
    public static int addFolderToMasterDevice(long deviceId, String path, boolean storageEncryption) {
        synchronized (LOCK) {
            // AddFolderToMasterDeviceTask passes the folder id first.
            Folder f = engine.folders.get(deviceId);
            if (f == null)
                return Utils.SE_FS_NO_FOLDER;
            if (path != null && !new File(path).getAbsoluteFile().equals(new File(f.path).getAbsoluteFile())) {
                int error = checkPath(path, f);
                if (error != 0)
                    return error;
                f.path = path;
            }
            f.linkedToMaster = true;
            f.managed = true;
            return 0;
        }
    }

    @Implementation
    public static void addFolderToMasterDevices(long folderId, String[] deviceIds) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId);
            if (f != null) {
                f.linkedToMaster = true;
                f.managed = true;
                f.masterDevices = deviceIds.clone();
            }
        }
    }

    /** Takes the folder off every device of the identity, this one included; its files stay. */
    @Implementation
    public static void removeMasterFolderFromAllDevices(long folderId) {
        synchronized (LOCK) { engine.folders.remove(folderId); }
    }

    // ---- access requests (none arrive without peers; kept and answered all the same) ----

    /** A peer's request for a folder, as it would arrive from the network: only a test's own call makes one. */
    public static void receiveRequest(long folderId, String id, String name, String response, int access) {
        synchronized (LOCK) {
            User r = new User();
            r.folderId = folderId;
            r.id = id;
            r.name = name;
            r.response = response;
            r.access = access;
            r.time = System.currentTimeMillis() / 1000;
            engine.requests.add(r);
        }
    }

    @Implementation
    public static AccessRequestEntry[] getRequests() {
        synchronized (LOCK) {
            List<AccessRequestEntry> list = new ArrayList<>();
            for (User r : engine.requests) {
                Folder f = engine.folders.get(r.folderId);
                list.add(AccessRequestEntry.create(true, r.time, r.folderId, r.access, r.id, r.name, r.response,
                        f == null ? "" : new File(f.path).getName()));
            }
            return list.toArray(new AccessRequestEntry[0]);
        }
    }

    @Implementation
    public static void allowRequest(FolderId folderId, String id, int type) {
        synchronized (LOCK) {
            User r = takeRequest(folderId, id);
            Folder f = engine.folders.get(folderId.value());
            if (r != null && f != null) {
                r.access = type;
                f.users.add(r);
            }
        }
    }

    @Implementation
    public static void denyRequest(FolderId folderId, String id) {
        synchronized (LOCK) { takeRequest(folderId, id); }
    }

    // ---- network, proxy, state queries ----

    @Implementation
    public static void setupProxy(int type, String host, int port, boolean auth, String username, String password) {
        synchronized (LOCK) { engine.proxy = new Object[] {type, host, port, auth, username, password}; }
    }

    /** { type, host, port, auth, user name, password }, as ProxyParamsCallback reads them. */
    @Implementation
    protected static Object[] getProxyParams() {
        synchronized (LOCK) { return engine.proxy.clone(); }
    }

    @Implementation
    public static void onMobileNetworkFound() {
        setNetwork(0, null);
    }

    @Implementation
    public static void onWiFiNetworkFound(String ip) {
        setNetwork(1, ip);
    }

    @Implementation
    public static void onEthernetNetworkFound(String ip) {
        setNetwork(2, ip);
    }

    @Implementation
    public static void onNetworkLost() {
        setNetwork(-1, null);
    }

    /** No peers: nothing is sent or received. */
    @Implementation
    protected static int getSendSpeed() {
        return 0;
    }

    @Implementation
    protected static int getRecvSpeed() {
        return 0;
    }

    /** A folder is active while it is not paused. */
    @Implementation
    protected static boolean hasActiveFolders() {
        synchronized (LOCK) {
            for (Folder f : engine.folders.values())
                if (!f.paused && f.syncType != FolderType.Master.index())
                    return true;
            return false;
        }
    }

    /** Nothing is ever downloaded without peers. */
    @Implementation
    protected static boolean hasActiveDownloads() {
        return false;
    }

    // ---- licence: none is held, the check stays in force ----

    @Implementation
    public static boolean hasLicense() {
        return false;
    }

    @Implementation
    public static String getLicenceTypeStr() {
        return "none";
    }

    // ---- debug, logs, feedback, push ----

    /** Written to standard output while debug logs are enabled. */
    @Implementation
    public static int log(String message) {
        synchronized (LOCK) {
            if (engine.debugLogs)
                System.out.println("[btsync] " + message);
        }
        return 0;
    }

    @Implementation
    protected static void enableDebugLogs(boolean enable) {
        synchronized (LOCK) { engine.debugLogs = enable; }
    }

    @Implementation
    public static boolean setTestLock(boolean lock) {
        synchronized (LOCK) { engine.testLock = lock; }
        return lock;
    }

    /** The debug crash: the native core would abort; this throws. */
    @Implementation
    public static boolean crashMe() {
        throw new IllegalStateException("crashMe: engine crash requested");
    }

    @Implementation
    protected static void sendRegIdToServer(String regId) {
        synchronized (LOCK) { engine.regId = regId; }
    }

    /** For the tests: the push registration id the app last sent. */
    public static String getRegId() {
        synchronized (LOCK) { return engine.regId; }
    }

    /** No network: the feedback is only kept (and logged while debug logs are on). */
    @Implementation
    protected static void SendFeedback(String name, String message, int rgb, int dpi, boolean isLang) {
        synchronized (LOCK) { engine.feedback.add(new Object[] {name, message, rgb, dpi, isLang}); }
        log("feedback from " + name + ": " + message);
    }

    /** For the tests: the feedback sent so far, each as { e-mail, message, kind, 0, with logs }. */
    public static List<Object[]> getFeedback() {
        synchronized (LOCK) { return new ArrayList<>(engine.feedback); }
    }

    // ---- helpers ----

    private static FolderEntryResult addFolder(String path, String secret, int type, int access, boolean selective, boolean managed) {
        int error = checkPath(path, null);
        if (error != 0)
            return FolderEntryResult.create(null, error);
        Folder f = newFolder(path, type, access);
        f.secret = secret != null ? secret : makeSecret('A', f.id + ":" + path);
        f.selective = selective;
        f.managed = managed;
        return FolderEntryResult.create(entry(f), 0);
    }

    /** A folder joined by key: read-only or read-write, as the key says. */
    private static FolderEntryResult joinFolder(String path, String secret, boolean selective, boolean managed) {
        boolean ro = readOnly(secret);
        return addFolder(path, secret, ro ? FolderType.ReadOnly.index() : FolderType.ReadWrite.index(),
                ro ? AccessLevel.READ_ONLY.ordinal() : AccessLevel.READ_WRITE.ordinal(), selective, managed);
    }

    private static Folder newFolder(String path, int type, int access) {
        Folder f = new Folder();
        f.id = engine.nextId++;
        f.path = path;
        f.syncType = type;
        f.access = access;
        f.createTime = System.currentTimeMillis() / 1000;
        engine.folders.put(f.id, f);
        return f;
    }

    /** 0, or the Utils.SE_* code of why path cannot hold a folder (other than except). */
    private static int checkPath(String path, Folder except) {
        if (path == null || path.isEmpty())
            return Utils.SE_FOLDER_NOT_SELECT;
        File dir = new File(path).getAbsoluteFile();
        for (Folder f : engine.folders.values()) {
            if (f == except || f.syncType == FolderType.Master.index())
                continue;
            String other = new File(f.path).getAbsolutePath();
            if (other.equals(dir.getPath()))
                return Utils.SE_SM_DUPLICATE_FOLDER;
            if (dir.getPath().startsWith(other + File.separator))
                return Utils.SE_SM_FOLDER_INSIDE_SYNC_FOLDER;
            if (other.startsWith(dir.getPath() + File.separator))
                return Utils.SE_SM_SYNC_FOLDER_INSIDE_FOLDER;
        }
        if (!dir.isDirectory() && !dir.mkdirs())
            return Utils.SE_FS_NO_FOLDER;
        return 0;
    }

    private static FolderEntry entry(Folder f) {
        File dir = new File(f.path);
        long[] usage = usage(dir);
        FolderEntry e = new FolderEntry();
        set(e, "id", f.id);
        e.secret = f.secret;
        e.folder = f.path;
        e.syncType = f.syncType;
        e.accessTypeIndex = f.access;
        e.selective = f.selective;
        e.isPaused = f.paused;
        e.isManaged = f.managed;
        e.createTime = f.createTime;
        e.size = e.localSize = usage[1];
        e.files = e.localFiles = (int) usage[0];
        // Nothing to send or receive without peers, so a folder is always in sync.
        e.syncCompleted = true;
        e.folderStatus = f.paused ? STATUS_PAUSED : STATUS_NO_PEERS;
        e.syncState = !dir.isDirectory() ? Utils.SE_FS_NO_FOLDER : !dir.canRead() ? Utils.SE_FS_NO_PERMISSIONS : 0;
        return e;
    }

    private static SyncEntry syncEntry(Folder f, File file, int position) {
        String rel = relative(new File(f.path).toURI().relativize(file.toURI()).getPath());
        Boolean flag = f.syncFlags.get(rel);
        SyncEntry e = new SyncEntry();
        e.name = file.getName();
        e.position = position;
        e.isFolder = file.isDirectory();
        e.fullPath = file.getPath();
        e.path = rel;
        e.folder = f.path;
        e.size = file.isDirectory() ? usage(file)[1] : file.length();
        e.count = file.isDirectory() ? list(file).length : 0;
        // Every entry is read from disk, so it is here in full.
        e.isLocal = true;
        e.progress = 100;
        // In a selective folder an entry is selected only once the app marks it.
        e.isSync = flag != null ? flag : !f.selective;
        return e;
    }

    private static FolderUserEntry user(String id, String name, int access, boolean self, boolean managed) {
        FolderUserEntry u = new FolderUserEntry(id, name, AccessLevel.values()[access], self);
        u.isOnline = self;
        u.isManaged = managed;
        u.devices = new FolderPeerEntry[0];
        return u;
    }

    private static User takeRequest(FolderId folderId, String id) {
        for (Iterator<User> it = engine.requests.iterator(); it.hasNext(); ) {
            User r = it.next();
            if (r.folderId == folderId.value() && r.id.equals(id)) {
                it.remove();
                return r;
            }
        }
        return null;
    }

    private static boolean setPaused(FolderId folderId, boolean paused) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f != null)
                f.paused = paused;
            return f != null;
        }
    }

    private static void setFlag(FolderId folderId, String path, boolean flag) {
        synchronized (LOCK) {
            Folder f = engine.folders.get(folderId.value());
            if (f != null)
                f.syncFlags.put(relative(path), flag);
        }
    }

    private static void setNetwork(int type, String ip) {
        synchronized (LOCK) {
            engine.networkType = type;
            engine.networkIp = ip;
        }
    }

    private static Folder master() {
        for (Folder f : engine.folders.values())
            if (f.syncType == FolderType.Master.index())
                return f;
        return null;
    }

    /** Keeps the master folder, or makes it anew with secret (or a new key when null). */
    private static void setMaster(String secret) {
        Folder m = master();
        if (m != null && (secret == null || secret.equals(m.secret)))
            return;
        if (m != null)
            engine.folders.remove(m.id);
        File dir = new File(storageDir(), "master");
        dir.mkdirs();
        m = newFolder(dir.getPath(), FolderType.Master.index(), AccessLevel.OWNER.ordinal());
        m.secret = secret != null ? secret : makeSecret('M', m.id + ":" + dir.getPath());
    }

    private static String masterSecret(String keyOrLink) {
        String[] parsed = parseLink(keyOrLink);
        String secret = parsed != null ? parsed[0] : keyOrLink;
        return isSecret(secret) && secret.charAt(0) == 'M' ? secret : null;
    }

    /**
     * { key, folder name, "managed" or null } from an invite link (btsync:// or https://
     * link.share.example/#f=..&k=..), a btsync://KEY?n=NAME link or https://link.sync.example/KEY;
     * null for anything else.
     */
    private static String[] parseLink(String link) {
        if (link == null)
            return null;
        if (link.startsWith("btsync://link.share.example/#") || link.startsWith("https://link.share.example/#")) {
            Uri uri = Uri.parse(link.replace('#', '?'));
            return new String[] {uri.getQueryParameter("k"), uri.getQueryParameter("f"), "managed"};
        }
        Uri uri = Uri.parse(link);
        if ("btsync".equals(uri.getScheme()) && uri.getHost() != null)
            return new String[] {uri.getHost(), uri.getQueryParameter("n"), null};
        if ("https".equals(uri.getScheme()) && "link.sync.example".equals(uri.getHost()))
            return new String[] {uri.getLastPathSegment(), uri.getQueryParameter("n"), null};
        return null;
    }

    /** Keys are 33 base-32 characters; the first tells the kind: B read-only, M master. */
    private static boolean isSecret(String s) {
        return s != null && s.matches("[A-Z2-7]{33}");
    }

    private static boolean readOnly(String secret) {
        return secret.charAt(0) == 'B';
    }

    private static String makeSecret(char kind, String seed) {
        return kind + base32(sha256(seed)).substring(0, 32);
    }

    /** This device's fingerprint, made once from the engine's storage path. */
    private static String fingerprint() {
        if (engine.fingerprint == null)
            engine.fingerprint = base32(sha256("device:" + engine.storagePath)).substring(0, 32);
        return engine.fingerprint;
    }

    private static String storageDir() {
        return engine.storagePath != null ? engine.storagePath : System.getProperty("java.io.tmpdir");
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base32(byte[] bytes) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder sb = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(alphabet.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        return sb.toString();
    }

    /** A path inside a folder as the app sends it ("/", "/a/b", "a/b" or "") without outer slashes. */
    private static String relative(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/"))
            p = p.substring(1);
        while (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        return p;
    }

    private static File file(Folder f, String path) {
        String rel = relative(path);
        return rel.isEmpty() ? new File(f.path) : new File(f.path, rel);
    }

    private static File[] list(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return new File[0];
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        return files;
    }

    /** { files, bytes } in a file or directory tree. */
    private static long[] usage(File file) {
        if (!file.isDirectory())
            return file.exists() ? new long[] {1, file.length()} : new long[] {0, 0};
        long[] total = {0, 0};
        for (File child : list(file)) {
            long[] u = usage(child);
            total[0] += u[0];
            total[1] += u[1];
        }
        return total;
    }

    private static void delete(File file) {
        for (File child : list(file))
            delete(child);
        file.delete();
    }

    /** Sets a private field by name, as the native code does through JNI. */
    private static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
