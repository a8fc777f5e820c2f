/*
 * Declares the native sync core as static JNI methods with no Java bodies. It covers startup and
 * flags, master-folder and device linking, folder management keyed by FolderId, paged listing of
 * folder contents, peers, users and access requests, proxy and identity settings, and network and
 * suspend notifications. Methods marked protected are reachable only from this package and
 * subclasses. The Java side only passes arguments through and returns the native result.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.utils.FolderEntryResult;

public class uSyncLib {
    /**
     * Takes storage and pid-file paths, device and version strings, a no-GUI switch, extra flags
     * and a listener object, and returns an int result from native code.
     */
    public native static int initialize(String storage_path, String pidfile,
                                        String deviceType, String deviceVersion,
                                        String osVersion, String buildVersion,
                                        boolean noGUI, String[] flags, Object listener);

    public native static boolean enableTraffic(boolean enable);

    protected native static boolean isFirstRun();

    protected native static void terminateAllThreads();

    protected native static void setFirstRun();

    public native static int createMasterFolder(boolean syncArchive, String path);

    public native static FolderEntryResult createUnmanagedFolder(String eventId, int secretType, boolean overwriteSecret, boolean encrypt);

    public native static int addFolderToMasterDevice(long deviceId, String path, boolean storageEncryption);

    public native static void addFolderToMasterDevices(long folderId, String[] deviceIds);

    public native static void removeMasterFolderFromAllDevices(long folderId);

    protected native static String getMasterFolderConnectLink();

    public native static MasterFolderEntry[] getMasterFolders();

    public native static DeviceEntry[] getMasterFolderDevices();

    /**
     * ServiceCallbacks.getContractFd reports descriptor-open errors through this method.
     */
    public native static int log(String message);

    public native static boolean isLinkedToMaster();

    public native static String[] getIdentity();

    protected native static int addLink(String link, String directory, boolean u4a, boolean isPrimaryLink);

    public native static int linkToMaster(String linkOrSecret, boolean u4a, boolean isPrimaryLink);

    public native static int cancelLinkDevice();

    protected native static String getDeviceName();

    public native static void setDeviceName(String name);

    public native static void setupProxy(int type, String host, int port, boolean auth, String username, String password);

    public native static void setFileSyncFlag(FolderId folderId, String path, boolean syncFlag);

    public native static boolean removeFolder(FolderId folderId, boolean removeFiles);

    public native static FolderEntryResult renameFolder(long id, String name);

    public native static void forceScanFolder(FolderId folderId);

    public native static void setDefaultDownloadDirectory(String directory);

    /**
     * The count pairs with the offset and limit arguments of the two listing methods below.
     */
    public native static int getElementsCount(FolderId folderId, String path, boolean flags);

    /**
     * Returns names, positions and folder flags only, whereas getFolderElementsInfo returns full
     * SyncEntry objects for the same offset and limit window.
     */
    public native static SyncEntryLight[] getFolderElementsName(FolderId folderId, String path, boolean refresh, int offset, int limit);

    public native static SyncEntry[] getFolderElementsInfo(FolderId folderId, String path, boolean flags, int offset, int limit);

    /**
     * Returns a SyncEntry after changing the sync flag of one file in the folder.
     */
    public native static SyncEntry updateSyncFile(FolderId folderId, String fileToCancel, boolean sync);

    public native static FolderPeerEntry[] getFolderPeers(FolderId folderId);

    public native static FolderUserEntry[] getFolderUsers(FolderId folderId);

    public native static boolean updateFolderUserAccessType(FolderId folderId, String id, int type);

    public native static FolderEntryResult updateFolderSelective(FolderId folderId, boolean selective);

    public native static AccessRequestEntry[] getRequests();

    public native static void allowRequest(FolderId folderId, String id, int type);

    public native static void denyRequest(FolderId folderId, String id);

    public native static boolean startFolderSyncing(FolderId secret);

    public native static boolean stopFolderSyncing(FolderId secret);

    public native static void syncNodes(FolderId secret, String peerId);

    public native static void clearAllFiles(FolderId folderId);

    public native static void clearNodes(FolderId folderId, String subDir);

    public native static void setIdentity(String name, String dir);

    public native static FolderEntry[] getFolders();

    protected native static FolderEntryResult addSyncFolder(String path, String secret, int secretType, boolean link, boolean selSync);

    protected native static String createInviteLink(FolderId folderId, int expTime, long timeout, int numCons, int type, String msg, boolean encrypt);

    /**
     * Results come back as a long array instead of a single value.
     */
    protected native static long[] getTotalSize(FolderId folderId);

    protected native static long[] getNodeSize(FolderId folderId, String peerId);

    protected native static void removeNode(FolderId folderId, String nodeId);

    protected native static String getReadOnlySecret(String secret);

    protected native static void cancelFileDownload(FolderId folderId, String file);

    protected native static void enableDebugLogs(boolean enable);

    protected native static void sendRegIdToServer(String regId);

    protected native static void SendFeedback( String name, String message, int rgb, int dpi, boolean isLang );

    protected native static int getSendSpeed();

    protected native static int getRecvSpeed();

    protected native static boolean hasActiveFolders();

    protected native static boolean hasActiveDownloads();

    protected native static Object[] getProxyParams();

    public native static boolean isSetIdentity();

    public native static boolean setTestLock(boolean lock);

    public native static boolean hasLicense();

    public native static String getLicenceTypeStr();

    /**
     * Network changes are pushed in by these four calls; the Wi-Fi and Ethernet variants also
     * carry an IP string.
     */
    public native static void onMobileNetworkFound();

    public native static void onWiFiNetworkFound(String ip);

    public native static void onEthernetNetworkFound(String ip);

    public native static void onNetworkLost();

    /**
     * suspend and unsuspend are separate calls with no return value.
     */
    public native static void suspend();

    public native static void unsuspend();

    public native static boolean crashMe();

}
