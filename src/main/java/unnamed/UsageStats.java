/*
 * Collects app usage statistics behind static methods and forwards them to an AnalyticsSession and
 * to Answers custom events. init must run first, because it supplies the Context and the opt-in
 * flag that every other path reads. Session state (usage map, change support, engagement, session)
 * is then created lazily by initSession on first use through getSession, getEngagement,
 * recordUsage or fireUsageChange. Feature use flows from the log methods through changeSupport to
 * the usage listeners, which set flags in the usage map. endSession reports that map, a summary
 * and the close event, then clears session state so the next call starts a fresh session with a
 * new run number.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class UsageStats {
    private static final String TAG = Utils.getTag("SyncStatistic");
    private static AnalyticsSession session;
    private static UserEngagement engagement;
    /**
     * Per-session feature flags keyed by feature name; each starts false in initSession and is set
     * true by recordUsage; null between sessions.
     */
    private static Map usage;
    static Context appContext;
    /**
     * Dispatches feature-use notices; listeners are registered per property name, so firing one
     * name reaches only that feature's listener.
     */
    static PropertyChangeSupport changeSupport;
    /**
     * Run number of the current session, copied from the persisted "srn" counter when the session
     * starts.
     */
    private static int runNumber = 0;
    // set when a session end was requested without force; the next request then ends it
    private static boolean closePending = false;
    /**
     * Origin label sent with the App.Open event; stays "Direct" until setSource changes it.
     */
    private static String source = "Direct";
    /**
     * Opt-in decision read by init; an AnalyticsSession built with false drops everything it is
     * given.
     */
    private static boolean sendStatistics = false;
    /**
     * Serves only as the source bean of changeSupport's events.
     */
    private static Object lock = new Object();
    /**
     * Listener instances are created once and registered again on each new changeSupport in
     * initSession.
     */
    private static PropertyChangeListener accessListener = new AccessUsageListener();
    private static PropertyChangeListener backupListener = new BackupUsageListener();
    private static PropertyChangeListener openListener = new OpenUsageListener();
    private static PropertyChangeListener shareListener = new ShareUsageListener();
    private static PropertyChangeListener addListener = new AddUsageListener();
    private static PropertyChangeListener controlListener = new ControlUsageListener();

    /**
     * Builds one JSON snapshot of folders, devices, connection, settings and flags and registers
     * it as super properties, mirroring a few values as people attributes. All gathering sits in
     * one try, so an exception stops filling at that key, but the partial object is still
     * registered at the end.
     */
    private static void logSummary() {
        JSONObject jSONObject = new JSONObject();
        try {
            SyncController instance = SyncController.getInstance();
            int size = instance.devices.size();
            Iterator it = instance.folders.iterator();
            int onSdCard = 0;
            int backups = 0;
            int disconnected = 0;
            int folders = 0;
            // Counts only folders whose pendingKey is false; one folder can land in several
            // tallies, e.g. a remote backup increments both disconnected and backups.
            while (it.hasNext()) {
                SyncFolder syncFolder = (SyncFolder) it.next();
                if (!syncFolder.pendingKey) {
                    if (syncFolder.syncType.isRemote()) {
                        disconnected++;
                    }
                    if (syncFolder.syncType == StorageType.MobileBackup) {
                        backups++;
                    }
                    if (syncFolder.isContentUri()) {
                        onSdCard++;
                    }
                    folders++;
                }
            }
            jSONObject.put("Folders", folders);
            jSONObject.put("Folders.Disconnected", disconnected);
            jSONObject.put("Folders.Backups", backups);
            // Active is each counted folder that is not remote: 5 folders with 2 remote give 3.
            jSONObject.put("Folders.Active", folders - disconnected);
            jSONObject.put("Folders.OnSDCard", onSdCard);
            jSONObject.put("Devices", size);
            // Offline when no network is connected, otherwise Mobile if the mobile link is
            // connected, else WiFi.
            jSONObject.put("Connection", !IPUtils.networkIsConnected(appContext) ? "Offline" : IPUtils.mobileIsConnected(appContext) ? "Mobile" : "WiFi");
            jSONObject.put("Pro", instance.isPaused);
            jSONObject.put("Run Number", getRunNumber());
            jSONObject.put("User Eng Type", getEngagement().toString());
            jSONObject.put("Engaged Value", getEngagement().engagementValue);
            jSONObject.put("License", instance.currentFolderName);
            jSONObject.put("App Code", Utils.getPackageInfo().versionCode);
            jSONObject.put("Installation Time", new Date(BtsyncApplication.getInstallationTime()));
            // Whole days since installation plus one, so the first day reports 1; 36 hours after
            // install gives 129600000 / 86400000 = 1, plus 1 = 2.
            jSONObject.put("Days In Use", ((System.currentTimeMillis() - BtsyncApplication.getInstallationTime()) / 86400000L) + 1L);
            jSONObject.put("Settings.MobileUsage", AppSettings.getBoolean("settingsUseCellularData", true));
            jSONObject.put("Settings.UseNotification", AppSettings.getBoolean("showNotifications", true));
            jSONObject.put("Settings.AdvancedMode", !AppSettings.getBoolean("simple_mode", true));
            String downloadPath = AppSettings.getDownloadPath();
            // Default when the path equals the standard download directory ignoring case, SD when
            // it starts as a content URI, else Internal.
            jSONObject.put("Settings.DefaultPath", downloadPath.equalsIgnoreCase(Utils.getDownloadDirectory()) ? "Default" : downloadPath.startsWith("content:/") ? "SD" : "Internal");
            jSONObject.put("Settings.Proxy", NetworkRecordRegistry.getInstance().findRecord(Utils.getCurrentNetworkId()).backupType != 0);
            int activeTransfers = (Integer) instance.getLocalSize().continueWith(0);
            // True when the local and remote counts add up to more than zero.
            jSONObject.put("Flags.HasActiveTransfer", ((Integer) instance.getRemoteSize().continueWith(Integer.valueOf(0))).intValue() + activeTransfers > 0);
            jSONObject.put("Flags.Engaged", getEngagement().isEngaged());
            // Linked means the device list has more than one entry.
            jSONObject.put("Flags.Linked", size > 1);
            // Volume count minus one, so a single volume reports 0.
            jSONObject.put("Flags.SD cards", StorageVolume.getStorageVolumes(appContext).size() - 1);
            getSession().putAttribute("Pro", Boolean.valueOf(instance.isPaused));
            getSession().putAttribute("Engaged", Boolean.valueOf(getEngagement().isEngaged()));
            getSession().putAttribute("Linked", Boolean.valueOf(size > 1));
            getSession().putAttribute("License", instance.currentFolderName);
            jSONObject.put("CC", AppSettings.getLong("cc_code", 0L));
            Logger.logInfo("Folders.OnSDCard", Integer.toString(onSdCard));
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        getSession().logEvent(jSONObject);
    }

    /**
     * Lazily starts a session; the result is non-null after initSession, which assigns session
     * before its own getSession calls.
     */
    static AnalyticsSession getSession() {
        if (session == null) {
            initSession();
        }
        return session;
    }

    /**
     * Starts a session: resets usage flags, wires the usage listeners, loads engagement and bumps
     * the persisted run counter. It then creates the AnalyticsSession and sends identification and
     * first-run data. Requires init to have set appContext.
     */
    private static void initSession() {
        usage = new Hashtable();
        usage.put("Backup", Boolean.valueOf(false));
        usage.put("Access", Boolean.valueOf(false));
        usage.put("Open", Boolean.valueOf(false));
        usage.put("Add", Boolean.valueOf(false));
        usage.put("Share", Boolean.valueOf(false));
        usage.put("Control", Boolean.valueOf(false));
        // A fresh change support means listeners from the previous session do not carry over, so
        // all six are added again by name.
        changeSupport = new PropertyChangeSupport(lock);
        changeSupport.addPropertyChangeListener("Access", accessListener);
        changeSupport.addPropertyChangeListener("Backup", backupListener);
        changeSupport.addPropertyChangeListener("Open", openListener);
        changeSupport.addPropertyChangeListener("Add", addListener);
        changeSupport.addPropertyChangeListener("Share", shareListener);
        changeSupport.addPropertyChangeListener("Control", controlListener);
        // Engagement is created before any getEngagement call below; otherwise that call would see
        // null and re-enter initSession.
        engagement = new UserEngagement();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("SyncStatistics", 0);
        // Counts sessions started on this install: a stored 4 becomes 5 both in preferences and in
        // runNumber.
        int previousRuns = sharedPreferences.getInt("srn", 0);
        sharedPreferences.edit().putInt("srn", previousRuns + 1).apply();
        runNumber = previousRuns + 1;
        // Assigned before the getSession calls that follow; assigning it later would make each of
        // them re-enter initSession.
        session = new AnalyticsSession(sendStatistics);
        int currentRun = runNumber;
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Run Number", currentRun);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        // Registers the run number as a super property so later events carry it.
        UsageStats.getSession().logEvent(jSONObject);
        SharedPreferences statisticsPreferences = appContext.getSharedPreferences("SyncStatistics", 0);
        String storedId = statisticsPreferences.getString("user_id_new", null);
        String userId = storedId;
        // With no stored user id, a new one is generated and saved, and a run number above 1 marks
        // the profile as Updated; earlier super properties are cleared and replaced with first-run
        // defaults.
        if (storedId == null) {
            if (runNumber > 1) {
                UsageStats.getSession().putAttribute("Updated", Boolean.valueOf(true));
            }
            userId = generateUserId();
            statisticsPreferences.edit().putString("user_id_new", userId).apply();
            AnalyticsSession sessionForReset = getSession();
            if (sessionForReset.service != null) {
                sessionForReset.service.clearSuperProperties();
            }
            JSONObject firstRunObject = new JSONObject();
            try {
                firstRunObject.put("Folders", 0);
                firstRunObject.put("Folders.Disconnected", 0);
                firstRunObject.put("Folders.Backups", 0);
                firstRunObject.put("Devices", 1);
                firstRunObject.put("Connection", !IPUtils.networkIsConnected(appContext) ? "Offline" : IPUtils.mobileIsConnected(appContext) ? "Mobile" : "WiFi");
                firstRunObject.put("Pro", false);
                firstRunObject.put("Run Number", 1);
                firstRunObject.put("User Eng Type", getEngagement().toString());
                firstRunObject.put("Settings.MobileUsage", AppSettings.getBoolean("settingsUseCellularData", true));
                firstRunObject.put("Settings.UseNotification", AppSettings.getBoolean("showNotifications", true));
                firstRunObject.put("Settings.AdvancedMode", !AppSettings.getBoolean("simple_mode", true));
                firstRunObject.put("Flags.HasActiveTransfer", false);
                firstRunObject.put("Flags.Engaged", false);
                firstRunObject.put("Flags.Linked", false);
            } catch (Exception ex) {
                Logger.logError(ex);
            }
            getSession().logEvent(firstRunObject);
        }
        // The people profile and the event stream are both tied to the same user id.
        AnalyticsSession sessionForEvents = getSession();
        if (sessionForEvents.service != null) {
            sessionForEvents.service.getPeople().identify(userId);
        }
        getSession().putAttribute("Run Number", Integer.valueOf(runNumber));
        AnalyticsSession sessionForProfile = getSession();
        if (sessionForProfile.service != null) {
            sessionForProfile.service.identify(userId);
        }
        Logger.logInfo("User ID", userId);
        try {
            Logger.logInfo("Drives", Integer.toString(StorageVolume.getStorageVolumes(appContext).size()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SyncController instance = SyncController.getInstance();
        String message = "Crashlytics userId: " + userId;
        instance.coreBridge.submitTask(new CoreRemoveCallable(message), null, false);
        // Installer lookup failures are swallowed so they cannot stop initialization before the
        // review update.
        try {
            JSONObject installerObject = new JSONObject();
            installerObject.put("Installer", Utils.getInstallerPackageName(appContext));
            getSession().logEvent(installerObject);
        } catch (Exception ex) {
        }
        ReviewManager.getInstance().update();
    }

    /**
     * 64 random bits written in base 32, at most 13 characters; leading zero digits are dropped,
     * so the id can be shorter.
     */
    private static String generateUserId() {
        return new BigInteger(64, new SecureRandom()).toString(32);
    }

    public static boolean isEngaged() {
        return getEngagement().isEngaged();
    }

    /**
     * Marks a feature used for this session, starting a session first if none exists; an unknown
     * name adds a new key that endSession also reports.
     */
    public static void recordUsage(String feature) {
        if (usage == null) {
            initSession();
        }
        usage.put(feature, true);
    }

    /**
     * Must be called before any other method: it stores the Context and decides whether statistics
     * are sent. The decision is persisted, so later launches reuse it.
     */
    public static void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SyncStatistics", 0);
        boolean enabled = sharedPreferences.getBoolean("send_statistic", false);
        // A missing user id marks a new install; a fresh id is stored together with the decision.
        if (sharedPreferences.getString("user_id_new", null) == null) {
            // new installs send statistics with a probability of 81 percent
            enabled = new Random(System.currentTimeMillis()).nextInt(100) < 81;
            sharedPreferences.edit().putBoolean("send_statistic", enabled).putString("user_id_new", generateUserId()).apply();
        }
        sendStatistics = enabled;
        appContext = context;
    }

    /**
     * Only ADD counts as feature use here; every action is then tracked with details built from
     * the File.
     */
    public static void logFileEvent(File file, FileEvent fileEvent, String detail) {
        switch (fileEvent) {
            case ADD:
                fireUsageChange("Add");
                break;
        }
        getSession().logEvent(fileEvent.toString(), AnalyticsEvents.buildFileEventFromFile(file, detail));
    }

    public static void logFileEvent(FileInfo fileItem, FileEvent fileEvent, String detail) {
        // A null fileItem logs nothing at all.
        if (fileItem != null) {
            switch (fileEvent) {
                case ADD:
                    fireUsageChange("Add");
                    break;
            }
            getSession().logEvent(fileEvent.toString(), AnalyticsEvents.buildFileStatEvent(fileItem, detail));
        }
    }

    /**
     * Lazily starts a session just like getSession, so reading engagement can also create the
     * analytics session.
     */
    static UserEngagement getEngagement() {
        if (engagement == null) {
            initSession();
        }
        return engagement;
    }

    /**
     * Public folder events go through the full overload with no creation flag, detail or options.
     */
    public static void logFolderEvent(SyncFolder syncFolder, FolderEvent folderEvent, String detail) {
        logFolderEvent(syncFolder, folderEvent, detail, false, null, false, false);
    }

    public static void logReviewEvent(ReviewEvent reviewEvent, String label, String detail, int count, int total) {
        getSession().logEvent(reviewEvent.toString(), AnalyticsEvents.buildCcEvent(label, detail, count, total));
    }

    private static void fireUsageChange(String feature) {
        if (changeSupport == null) {
            initSession();
        }
        // With both values null, PropertyChangeSupport fires on every call; equal non-null values
        // would suppress the event.
        changeSupport.firePropertyChange(feature, null, null);
    }

    public static void logFileEvent(FileEvent fileEvent, String detail) {
        getSession().logEvent(fileEvent.toString(), AnalyticsEvents.buildBulkEvent(detail));
    }

    /**
     * Tracks App.Open with the current source, then starts a timer on App.Close so the close event
     * tracked in endSession carries the elapsed time.
     */
    public static void logSessionOpen(boolean flag, String origin, String detail) {
        getSession().logEvent(AppEvent.OPEN.toString(), AnalyticsEvents.buildNavigationEvent(source, flag, origin, detail));
        recordTimestamp(AppEvent.CLOSE.toString());
    }

    public static void logFolderEvent(String way, boolean firstOption) {
        logFolderAdd(way, null, firstOption, false);
    }

    public static void logShare(String way) {
        logFolderAdd(way, null, false, false);
    }

    public static void logAccess() {
        fireUsageChange("Access");
        // 4096 is the bit isEngaged tests, so an access makes the user engaged at once, and later
        // engagement changes are then ignored.
        getEngagement().addEngagement(4096);
    }

    public static void markEngagement() {
        // Sets the same engaged bit as logAccess without recording Access usage.
        getEngagement().addEngagement(4096);
    }

    public static void logControl() {
        fireUsageChange("Control");
    }

    public static void logBackup() {
        fireUsageChange("Backup");
    }

    /**
     * Starts the analytics timer for the given event name; no-op when statistics are disabled.
     */
    public static void recordTimestamp(String key) {
        AnalyticsSession current = getSession();
        if (current.service != null) {
            current.service.timeEvent(key);
        }
    }

    public static void setSource(String newSource) {
        source = newSource;
    }

    /**
     * Pairs with endSession: after a deferred end request, the next start cancels it and sends no
     * new App.Open, so the session continues.
     */
    public static void startAppSession(boolean flag) {
        if (closePending) {
            closePending = false;
        } else {
            logSessionOpen(flag, "App", null);
        }
    }

    public static void logFileEvent(SyncFileEntry syncFileEntry, FileEvent fileEvent) {
        // ADD and OPEN count as feature use; a null entry logs nothing.
        if (syncFileEntry != null) {
            switch (fileEvent) {
                case ADD:
                    fireUsageChange("Add");
                    break;
                case OPEN:
                    fireUsageChange("Open");
                    break;
            }
            getSession().logEvent(fileEvent.toString(), AnalyticsEvents.buildFileEvent(syncFileEntry));
        }
    }

    /**
     * Logs a folder joined in the given way through the non-created path, with its 2560 engagement
     * flags.
     */
    public static void logFolderAdd(String way, String detail, boolean firstOption, boolean secondOption) {
        logFolderEvent(null, FolderEvent.ADD, way, false, detail, firstOption, secondOption);
    }

    public static void logNotificationEvent(NotificationEvent notificationEvent, String detail) {
        getSession().logEvent(notificationEvent.toString(), AnalyticsEvents.buildTypeEvent(detail));
    }

    /**
     * Created folders take the created path, which adds 2304 instead of 2560 and builds the
     * payload with buildBackupEvent.
     */
    public static void logFolderCreate(String detail) {
        logFolderEvent(null, FolderEvent.ADD, "Create", true, detail, false, false);
    }

    public static void logDeviceEvent(DeviceEvent deviceEvent, String detail) {
        getSession().logEvent(deviceEvent.toString(), AnalyticsEvents.buildBasicWayEvent(detail));
    }

    public static void logTestEvent(TestEvent testEvent, String detail) {
        getSession().logEvent(testEvent.toString(), AnalyticsEvents.buildWayEvent(detail));
    }

    public static void logFeatureResult(boolean firstFlag, boolean secondFlag) {
        getSession().logEvent(FeatureResultEvent.PASSED.toString(), AnalyticsEvents.buildSkipEvent(firstFlag, secondFlag));
    }

    /**
     * Reads preferences rather than runNumber, so it works before a session exists but still needs
     * appContext.
     */
    public static int getRunNumber() {
        return appContext.getSharedPreferences("SyncStatistics", 0).getInt("srn", 0);
    }

    public static void sendSummary() {
        logSummary();
    }

    /**
     * SHARE counts as feature use and ADD adds engagement flags; ADD events then use an add or
     * create payload, while other events describe syncFolder. Neither 2560 nor 2304 contains the
     * 4096 bit, so adding folders never makes a user engaged by itself.
     */
    private static void logFolderEvent(SyncFolder syncFolder, FolderEvent folderEvent, String way, boolean created, String detail, boolean firstOption, boolean secondOption) {
        switch (folderEvent) {
            case SHARE:
                fireUsageChange("Share");
                break;
            case ADD:
                if (!created) {
                    getEngagement().addEngagement(2560);
                    break;
                } else {
                    getEngagement().addEngagement(2304);
                    break;
                }
        }
        if (folderEvent == FolderEvent.ADD) {
            getSession().logEvent(folderEvent.toString(), created ? AnalyticsEvents.buildBackupEvent(way, detail) : AnalyticsEvents.buildFolderAddEvent(way, firstOption, detail, secondOption));
        } else {
            getSession().logEvent(folderEvent.toString(), AnalyticsEvents.buildFolderEvent(syncFolder, way));
        }
    }

    /**
     * Ends the session only when immediate is true or an earlier call left an end pending;
     * otherwise it just marks it pending, so a second non-immediate call ends it unless
     * startAppSession clears the flag in between. Does nothing when no session exists.
     */
    public static void endSession(boolean immediate) {
        if (session != null) {
            if (immediate || closePending) {
                closePending = false;
                try {
                    CustomEvent customEvent = new CustomEvent("Usage All");
                    boolean anyUsed = false;
                    // anyUsed turns true once any feature is used; each used feature also gets its
                    // own Usage event, while Usage All with every flag is sent only if at least
                    // one was used.
                    for (String feature : (Iterable<String>) usage.keySet()) {
                        Boolean used = (Boolean) usage.get(feature);
                        anyUsed = (!used.booleanValue() && !anyUsed) ? false : true;
                        customEvent.putCustomAttribute("Usage." + feature, used.booleanValue() ? "True" : "False");
                        if (used.booleanValue()) {
                            CustomEvent usageEvent = new CustomEvent("Usage");
                            usageEvent.putCustomAttribute("Use", "Usage." + feature);
                            Answers.getInstance().logCustom(usageEvent);
                        }
                    }
                    if (anyUsed) {
                        Answers.getInstance().logCustom(customEvent);
                    }
                    if (getEngagement().isEngaged()) {
                        CustomEvent engagedEvent = new CustomEvent("Engaged");
                        engagedEvent.putCustomAttribute("Run Number", Integer.valueOf(runNumber));
                        Answers.getInstance().logCustom(engagedEvent);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
                // The summary and usage payload are built while session and usage still exist,
                // before the reset at the end.
                sendSummary();
                JSONObject buildUsageEvent = AnalyticsEvents.buildUsageEvent(usage, immediate);
                try {
                    SyncController instance = SyncController.getInstance();
                    ArrayList arrayList = new ArrayList();
                    // Picks one random folder that is neither remote nor pending and logs its INFO
                    // event; if none qualifies, no event is sent.
                    for (SyncFolder syncFolder : (List<SyncFolder>) instance.folders) {
                        if (!syncFolder.syncType.isRemote() && !syncFolder.pendingKey) {
                            arrayList.add(syncFolder);
                        }
                    }
                    if (arrayList.size() != 0) {
                        logFolderEvent((SyncFolder) arrayList.get(new Random().nextInt(arrayList.size())), FolderEvent.INFO, null);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
                try {
                    // Runs before the close event, so an updated engagement value is already
                    // registered when it is tracked; it has no effect once the user is engaged.
                    if (SyncController.getInstance().hasMultipleDevices()) {
                        getEngagement().addEngagement(128);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
                getSession().logEvent(AppEvent.CLOSE.toString(), buildUsageEvent);
                try {
                    getSession().putAttribute("Pro", Boolean.valueOf(SyncController.getInstance().isPaused));
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
                // Flushing sends queued data before the session is dropped; clearing the fields
                // makes the next getSession start a new session with the next run number.
                if (session != null) {
                    AnalyticsSession closing = session;
                    if (closing.service != null) {
                        closing.service.flush();
                    }
                    session = null;
                }
                usage = null;
                changeSupport = null;
                engagement = null;
            } else {
                closePending = true;
            }
        }
    }
}
