/*
 * Collects usage analytics for the app and sends them to Mixpanel and to Crashlytics Answers. A
 * session starts lazily: the first call that needs the Mixpanel wrapper, the engagement tracker,
 * the usage map or the property-change support runs initSession. trackAppClose ends the session by
 * reporting, flushing and nulling that state, so the next event starts a new session. Session
 * usage flags are set through PropertyChangeListeners keyed by event name, while the engagement
 * bitmask, run counter, user id and opt-in flag are kept in one private SharedPreferences file.
 * init must run before anything else, because most paths read the static context.
 */
package com.brinodex.sync.statisticnew;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFile;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.UriInfo;
import com.brinodex.sync.utils.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * All state and members are static, so callers use the class directly and every caller in the
 * process shares one session.
 */
public class SyncStatistic {

    /**
     * Values for the target argument of trackAppOpen; the single-argument overload always passes
     * TARGET_APP.
     */
    public static final String TARGET_APP = "App";
    public static final String TARGET_EXTENSION = "Extension";

    public static final String TEST_1_PASSED_KEY_1_DEFAULT = "Default";
    public static final String TEST_1_PASSED_KEY_1_CHANGED = "Changed";
    public static final String TEST_1_PASSED_WAY_SKIPPED = "Skipped";
    public static final String TEST_1_PASSED_WAY_DEFAULT = "Default";

    public static final String FOLDER_ADD_QR = "QR";
    public static final String FOLDER_ADD_LINK = "Link";
    public static final String FOLDER_ADD_MD = "MD";
    public static final String FOLDER_ADD_CREATE = "Create";
    public static final String FOLDER_ADD_SECRET = "Secret";

    public static final String FOLDER_SHARE_QR = "QR";
    public static final String FOLDER_SHARE_MD = "MD";
    public static final String FOLDER_SHARE_EMAIL = "Email";
    public static final String FOLDER_SHARE_COPY = "Copy";

    public static final String FOLDER_DELETE_FROM_ALL = "From All";
    public static final String FOLDER_DELETE_CURRENT = "Current";

    public static final String DEVICES_LINK_QR = "QR";
    public static final String DEVICES_LINK_KEY = "Key";
    public static final String DEVICES_LINK_ENTER_KEY = "EnterKey";
    public static final String DEVICES_LINK_SHOW_QR = "ShowQR";

    public static final String FIRST_RUN_SELECT_NEW = "New";
    public static final String FIRST_RUN_SELECT_LINK = "Link";
    public static final String FIRST_RUN_CONNECT_GENERATE = "Generate";
    public static final String FIRST_RUN_CONNECT_SHOW_QR = "ShowQR";
    public static final String FIRST_RUN_CONNECT_QR = "QR";
    public static final String FIRST_RUN_CONNECT_KEY = "Key";

    public static final String FILE_ADD_DEFAULT = "Default";
    public static final String FILE_ADD_EXTENSION = "Extension";

    public static final String FILE_DELETE_FROM_ALL = "From All";
    public static final String FILE_DELETE_CURRENT = "Current";

    public static final String APP_OPEN_NOTIFICATION = "Service";
    public static final String APP_OPEN_PUSH = "Push";
    public static final String APP_OPEN_LINK = "Link";
    public static final String APP_OPEN_DIRECT = "Direct";

    /**
     * Prefix put before a session event key in the Answers attributes, so SESSION_EVENT_OPEN is
     * reported as "Usage.Open".
     */
    public static final String SESSION_USAGE = "Usage.";

    /**
     * These six keys serve three roles at once: keys of sessionUsage, property names on pcs, and
     * suffixes of the Answers attributes.
     */
    public static final String SESSION_EVENT_BACKUP = "Backup";
    public static final String SESSION_EVENT_ACCESS = "Access";
    public static final String SESSION_EVENT_OPEN = "Open";
    public static final String SESSION_EVENT_ADD = "Add";
    public static final String SESSION_EVENT_SHARE = "Share";
    public static final String SESSION_EVENT_CONTROL = "Control";

    public static final String EXTENSION_TYPE_OPEN = "Storage.Open";
    public static final String EXTENSION_TYPE_ADD = "Storage.Add";

    /**
     * Keys inside the STATISTIC_PREFERENCES file: one holds the persisted engaged flag, the other
     * holds the UserEngagement bitmask as a long.
     */
    public static final String PREFERENCE_USER_ENGAGED = "user_engaged";
    public static final String PREFERENCE_USER_ENGAGEMENT = "user_engagement";

    public static final String MIXPANEL_DEBUG_TOKEN = "YOUR_MIXPANEL_DEBUG_TOKEN";
    public static final String MIXPANEL_RELEASE_TOKEN = "YOUR_MIXPANEL_RELEASE_TOKEN";

    /**
     * Set by init and read by every preference helper, by the MixpanelAPI lookup and by the
     * network checks, so a call before init fails on a null context.
     */
    private static Context context;
    /**
     * Non-null only while a session is open; getMixpanelWrapper treats null as "no session" and
     * runs initSession.
     */
    private static MixpanelWrapper mixpanelWrapper;
    /**
     * In-memory copy of PREFERENCE_USER_ENGAGED, loaded in init and raised by setUserEngaged.
     */
    private static boolean isUserEngaged = false;
    /**
     * Run number of the current session, taken from the persisted counter when the session starts.
     */
    private static int runs = 0;
    private static UserEngagement userEngagement;
    private static PropertyChangeSupport pcs;
    /**
     * Per-session flags, one for each event key. The map is null outside a session, and
     * trackAppClose reports only when it is non-null.
     */
    private static Map<String, Boolean> sessionUsage;
    /**
     * Reported with every App.Open event; nothing in this class sets it back to APP_OPEN_DIRECT
     * after setAppOpenWay changes it.
     */
    public static String appOpenWay = APP_OPEN_DIRECT;

    public static final String STATISTIC_PREFERENCES = "SyncStatistics";

    public static final String USER_ID = "user_id_new";

    /**
     * Opt-in flag. filterUser sets it to true on the first launch and afterwards reads it back,
     * with false as the default.
     */
    public static final String SEND_STATISTIC = "send_statistic";
    private static boolean sendStatistic = false;

    /**
     * Used only as the source object of the PropertyChangeSupport; the shown code never
     * synchronizes on it.
     */
    private static Object lock = new Object();

    public static boolean isUserEngaged() {
        return isUserEngaged;
    }

    public static void setAppOpenWay(String way) {
        appOpenWay = way;
    }

    /**
     * Both helpers read preferences through the passed context, so they can run before the static
     * field is assigned.
     */
    public static void init(Context cntx) {
        filterUser(cntx);
        loadUserEngaged(cntx);
        context = cntx;
    }

    private static void loadUserEngaged(Context cntx) {
        SharedPreferences manager = cntx.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
        isUserEngaged = manager.getBoolean(PREFERENCE_USER_ENGAGED, false);
    }

    /**
     * Decides whether this install sends analytics. With no stored user id (first launch), it
     * stores send=true together with a fresh id. Otherwise it reads the stored flag, so an install
     * that has an id but no flag gets false.
     */
    private static void filterUser(Context cntx) {
        SharedPreferences manager = cntx.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
        String userId = manager.getString(USER_ID, null);
        boolean send;
        if(userId == null) {
            send = true;
            manager.edit().putBoolean(SEND_STATISTIC, send).putString(USER_ID, generateUserId()).apply();
        } else {
            send = manager.getBoolean(SEND_STATISTIC, false);
        }
        sendStatistic = send;
    }

    /**
     * Order matters here. sessionUsage and pcs must exist before any listener can fire, and
     * userEngagement loads its mask from context. The counter is incremented before the wrapper is
     * built. The wrapper must be assigned before updateRunsSuperProperty and initPeople run,
     * because both go through getMixpanelWrapper, which would call initSession again while
     * mixpanelWrapper is still null.
     */
    private static void initSession() {
        sessionUsage = new Hashtable<>();
        sessionUsage.put(SESSION_EVENT_BACKUP, false);
        sessionUsage.put(SESSION_EVENT_ACCESS, false);
        sessionUsage.put(SESSION_EVENT_OPEN, false);
        sessionUsage.put(SESSION_EVENT_ADD, false);
        sessionUsage.put(SESSION_EVENT_SHARE, false);
        sessionUsage.put(SESSION_EVENT_CONTROL, false);
        pcs = new PropertyChangeSupport(lock);
        pcs.addPropertyChangeListener(SESSION_EVENT_ACCESS, activeTransferListener);
        pcs.addPropertyChangeListener(SESSION_EVENT_BACKUP, activeBackupListener);
        pcs.addPropertyChangeListener(SESSION_EVENT_OPEN, openFileListener);
        pcs.addPropertyChangeListener(SESSION_EVENT_ADD, addFileListener);
        pcs.addPropertyChangeListener(SESSION_EVENT_SHARE, shareFolderListener);
        pcs.addPropertyChangeListener(SESSION_EVENT_CONTROL, controlListener);
        userEngagement = new UserEngagement();
        // Each new session raises the stored count. So if one launch closes a session and then
        // tracks another event, the count goes up twice.
        runs = incrementAndGetSessionRunNumber();
        // Reads sendStatistic as it stands now; when it is false the wrapper has no API and every
        // Mixpanel call in the session does nothing.
        mixpanelWrapper = new MixpanelWrapper(sendStatistic);
        updateRunsSuperProperty(runs);
        initPeople();

        // Installer package is added as a super property, and any failure here is dropped so the
        // session still starts.
        try {
            JSONObject installerJson = new JSONObject();
            installerJson.put("Installer", Utils.getInstallerPackageName(context));
            getMixpanelWrapper().registerSuperProperties(installerJson);
        } catch (Exception e) {
        }

    }

    /**
     * filterUser stores an id during init, so the generating branch runs only when no id is stored
     * at session start. In that case the People profile is marked "Updated" if this is not the
     * first run, and a new id is saved. Old super properties are then replaced by the defaults
     * from createSuperProperties.
     */
    private static String getUserId() {
        SharedPreferences manager = context.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
        String userId = manager.getString(USER_ID, null);
        if(userId == null) {
            if(runs > 1) {
                getMixpanelWrapper().setToPeople("Updated", true);
            }
            userId = generateUserId();
            manager.edit().putString(USER_ID, userId).apply();
            getMixpanelWrapper().clearSuperProperties();
            createSuperProperties();
        }
        return userId;
    }

    /**
     * 64 random bits printed in base 32, which gives at most 13 characters, since 32^12 is 2^60
     * and 32^13 is 2^65. Leading zero bits make the id shorter.
     */
    private static String generateUserId() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(64, random).toString(32);
    }

    /**
     * Events and the People profile are tied to the same id, and Crashlytics reports get the id as
     * well.
     */
    private static void initPeople() {
        String userId = getUserId();
        getMixpanelWrapper().identifyPeople(userId);
        getMixpanelWrapper().setToPeople("Run Number", runs);
        getMixpanelWrapper().identify(userId);
        CrashlyticsWrapper.setString("User ID", userId);
    }

    /**
     * Queued events are flushed before the wrapper is dropped. Nulling the fields makes the next
     * getter open a new session. runs and appOpenWay are left as they are.
     */
    private static void endSession() {
        if(mixpanelWrapper != null) {
            mixpanelWrapper.flush();
            mixpanelWrapper = null;
        }
        sessionUsage = null;
        pcs = null;
        userEngagement = null;
    }

    private static MixpanelWrapper getMixpanelWrapper() {
        if(mixpanelWrapper == null) {
            initSession();
        }
        return mixpanelWrapper;
    }

    private static UserEngagement getUserEngagement() {
        if(userEngagement == null) {
            initSession();
        }
        return userEngagement;
    }

    /**
     * Starts a session if none exists. A key outside the six defaults is added to the map and then
     * reported by sendStatToFabric like the others.
     */
    public static void use(String sessionEvent) {
        if(sessionUsage == null) {
            initSession();
        }
        sessionUsage.put(sessionEvent, true);
    }

    /**
     * Only PASSED raises the engagement bit; CONNECT is just tracked. The event name comes from
     * the enum, for example "FR.Passed".
     */
    public static void track(FirstRunAction action, String way) {
        switch (action) {
            case PASSED:
                getUserEngagement().firstRunPassed();
                break;
        }
        getMixpanelWrapper().track(action.toString(), JSONCommon.getFirstRunParamsJson(way));
    }

    public static void track(DevicesAction action, String way) {
        getMixpanelWrapper().track(action.toString(), JSONCommon.getDevicesParamsJson(way));
    }

    public static void timeEvent(String action) {
        getMixpanelWrapper().timeEvent(action);
    }

    /**
     * Registers the current folder, device and settings super properties, opening a session first
     * if needed.
     */
    public static void firstInit() {
        updateSuperProperties();
    }

    public static void trackAppOpen(boolean isInitial) {
        trackAppOpen(isInitial, TARGET_APP, null);
    }

    /**
     * Tracks "App.Open" and starts Mixpanel's timer for "App.Close", so the close event tracked
     * later carries the session duration.
     */
    public static void trackAppOpen(boolean isInitial, String target, String extensionType) {
        getMixpanelWrapper().track(AppAction.OPEN.toString(), JSONCommon.getAppOpenParamsJson(appOpenWay, isInitial, target, extensionType));
        timeEvent(AppAction.CLOSE.toString());
    }

    /**
     * Does nothing outside a session, so a second close without new events sends nothing more. The
     * Answers report reads sessionUsage, and super properties are refreshed before the close event
     * so it carries them. Folder info and device engagement are sent before the close event, and
     * endSession comes last because it nulls the state that all of these steps read.
     */
    public static void trackAppClose(boolean isStandby) {
        if(sessionUsage != null) {
            sendStatToFabric();
            updateSuperProperties();
            JSONObject stat = JSONCommon.collectSessionUsageStatistic(sessionUsage, isStandby);
            sendFoldersStatistic();
            checkEngagement();
            getMixpanelWrapper().track(AppAction.CLOSE.toString(), stat);
            try {
                getMixpanelWrapper().setToPeople("Pro", SyncController.getInstance().hasLicense());
            } catch (Exception e) {
                CrashlyticsWrapper.logException(e);
            }
            endSession();
        }
    }

    /**
     * A null file is ignored. ADD and OPEN mark the matching session events, while other actions
     * are only tracked.
     */
    public static void track(SyncFile file, FileAction action, String way) {
        if(file != null) {
            switch (action) {
                case ADD:
                    firePropertyChange(SESSION_EVENT_ADD);
                    break;
                case OPEN:
                    firePropertyChange(SESSION_EVENT_OPEN);
                    break;
            }
            getMixpanelWrapper().track(action.toString(), JSONCommon.getFileParamsJson(file, way));
        }
    }

    /**
     * Unlike the SyncFile overload, only ADD marks a session event here.
     */
    public static void track(File file, FileAction action, String way) {
        if(file != null) {
            switch (action) {
                case ADD:
                    firePropertyChange(SESSION_EVENT_ADD);
                    break;
            }
            getMixpanelWrapper().track(action.toString(), JSONCommon.getFileParamsJson(file, way));
        }
    }

    public static void track(UriInfo file, FileAction action, String way) {
        if(file != null) {
            switch (action) {
                case ADD:
                    firePropertyChange(SESSION_EVENT_ADD);
                    break;
            }
            getMixpanelWrapper().track(action.toString(), JSONCommon.getFileParamsJson(file, way));
        }
    }

    public static void track(FileAction action, String way) {
        getMixpanelWrapper().track(action.toString(), JSONCommon.getFileParamsJson(way));
    }

    /**
     * For ADD the folder argument is not used: it raises the backup or folder engagement bit and
     * builds add-specific parameters, which is why the add helpers pass null. SHARE marks the
     * share session event. SHARE, DELETE and INFO are tracked with the folder's own parameters.
     */
    public static void track(SyncFolder folder, FolderAction action, String way, boolean isBackup, String secret, boolean ignoreCheck) {
        switch (action) {
            case SHARE:
                firePropertyChange(SESSION_EVENT_SHARE);
                break;
            case ADD:
                if(isBackup) {
                    getUserEngagement().addedBackup();
                } else {
                    getUserEngagement().addedFolder();
                }
                break;
        }

        if(action == FolderAction.ADD) {
            getMixpanelWrapper().track(action.toString(), isBackup ? JSONCommon.getAddBackupParamsJson(way, secret) : JSONCommon.getAddFolderParamsJson(way, ignoreCheck));
        } else {
            getMixpanelWrapper().track(action.toString(), JSONCommon.getFolderParamsJson(folder, way));
        }
    }

    public static void track(SyncFolder folder, FolderAction action, String way) {
        track(folder, action, way, false, null, false);
    }

    public static void trackAddFolder(String way, boolean ignoreCheck) {
        track(null, FolderAction.ADD, way, false, null, ignoreCheck);
    }

    public static void trackAddFolder(String way) {
        trackAddFolder(way, false);
    }

    /**
     * Backups are always reported with FOLDER_ADD_CREATE as the way.
     */
    public static void trackAddBackup(String secret) {
        track(null, FolderAction.ADD, FOLDER_ADD_CREATE, true, secret, false);
    }

    public static void trackTest1Passed(boolean isSkipped, boolean isChanged2) {
        getMixpanelWrapper().track(Test1Action.PASSED.toString(), JSONCommon.getTest1PassedParamsJson(isSkipped, isChanged2));
    }

    /**
     * A download marks the user as engaged, sets the Access session flag and raises HAS_TRANSFER.
     * hasTransferSend does the same except for the Access flag.
     */
    public static void hasTransferDownload() {
        setUserEngaged();
        firePropertyChange(SESSION_EVENT_ACCESS);
        getUserEngagement().hasTransfer();

    }

    public static void hasTransferSend() {
        setUserEngaged();
        getUserEngagement().hasTransfer();
    }

    /**
     * Preferences are written only on the first change from false to true; later calls just keep
     * the flag set.
     */
    private static void setUserEngaged() {
        if(!isUserEngaged) {
            SharedPreferences manager = context.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
            manager.edit().putBoolean(PREFERENCE_USER_ENGAGED, true).apply();
        }
        isUserEngaged = true;
    }

    public static void hasControl() {
        firePropertyChange(SESSION_EVENT_CONTROL);
    }

    public static void hasActiveBackup() {
        firePropertyChange(SESSION_EVENT_BACKUP);
    }

    /**
     * Raises LINKED_DEVICE when the controller reports devices. Errors are logged so that closing
     * goes on.
     */
    private static void checkEngagement() {
        try {
            SyncController controller = SyncController.getInstance();
            if(controller.haveDevices()) {
                getUserEngagement().linkedDevice();
            }
        } catch (Exception e) {
            CrashlyticsWrapper.logException(e);
        }
    }

    /**
     * Sends one Folder.Info event for a randomly chosen folder that is not remote and has no
     * pending key. For example, with 3 such folders nextInt(3) picks index 0, 1 or 2; with none,
     * nothing is sent.
     */
    private static void sendFoldersStatistic() {
        try {
            SyncController controller = SyncController.getInstance();
            List<SyncFolder> folders = new ArrayList<>();
            for(SyncFolder folder : controller.getFolders()) {
                if(folder.getSyncType().isRemote() || folder.pendingKey()) {
                    continue;
                }
                folders.add(folder);
            }
            if(folders.size() != 0) {
                int rand = new Random().nextInt(folders.size());
                track(folders.get(rand), FolderAction.INFO, null);
            }
        } catch (Exception e) {
            CrashlyticsWrapper.logException(e);
        }
    }

    /**
     * Old and new values are both null, and PropertyChangeSupport skips an event only when the two
     * are equal and non-null, so every call reaches the listeners registered for the event name.
     */
    private static void firePropertyChange(String event) {
        if(pcs == null) {
            initSession();
        }
        pcs.firePropertyChange(event, null, null);
    }

    /**
     * Each of the six listeners marks its own event in sessionUsage through use, and the others
     * below follow the same pattern.
     */
    private static PropertyChangeListener activeTransferListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            use(SESSION_EVENT_ACCESS);
            pcs.removePropertyChangeListener(this);
        }
    };

    private static PropertyChangeListener activeBackupListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            use(SESSION_EVENT_BACKUP);
            pcs.removePropertyChangeListener(this);
        }
    };

    private static PropertyChangeListener openFileListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            use(SESSION_EVENT_OPEN);
            pcs.removePropertyChangeListener(this);
        }
    };

    private static PropertyChangeListener shareFolderListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            use(SESSION_EVENT_SHARE);
            pcs.removePropertyChangeListener(this);
        }
    };

    private static PropertyChangeListener addFileListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            use(SESSION_EVENT_ADD);
            pcs.removePropertyChangeListener(this);
        }
    };

    private static PropertyChangeListener controlListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            use(SESSION_EVENT_CONTROL);
            pcs.removePropertyChangeListener(this);
        }
    };

    /**
     * Returns the stored run count, which is 0 before the first session.
     */
    public static int getSessionRunNumber(Context cntx) {
        SharedPreferences manager = cntx.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
        return manager.getInt("srn", 0);
    }

    /**
     * For example, a stored value of 4 is written back as 5 and 5 is returned, so the first
     * session ever gets 1. The write uses apply, so it is saved in the background.
     */
    private static int incrementAndGetSessionRunNumber() {
        SharedPreferences manager = context.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
        int oldNumber = manager.getInt("srn", 0);
        manager.edit().putInt("srn", oldNumber + 1).apply();
        return oldNumber + 1;
    }

    /**
     * Builds the super properties from the live controller state. Folders with a pending key are
     * skipped; remote folders count as disconnected, and Active is the total minus disconnected.
     * For example, 5 counted folders with 2 remote and 1 MobileBackup give Folders 5, Disconnected
     * 2, Backups 1 and Active 3. If anything throws, the properties filled so far are still
     * registered, because the register call sits outside the try.
     */
    private static void updateSuperProperties() {
        JSONObject properties = new JSONObject();
        try {
            SyncController controller = SyncController.getInstance();
            int foldersNumber = 0, foldersDisconnected = 0, backups = 0;
            int devicesNumber = controller.getDevices().size();
            for(SyncFolder folder : controller.getFolders()) {
                if(folder.pendingKey()) {
                    continue;
                }
                if(folder.getSyncType().isRemote()) {
                    foldersDisconnected++;
                }
                if(folder.getSyncType() == FolderType.MobileBackup) {
                    backups++;
                }
                foldersNumber++;
            }
            properties.put("Folders", foldersNumber);
            properties.put("Folders.Disconnected", foldersDisconnected);
            properties.put("Folders.Backups", backups);
            properties.put("Folders.Active", foldersNumber - foldersDisconnected);
            properties.put("Devices", devicesNumber);
            // Offline when there is no network; otherwise Mobile if a mobile connection is up,
            // else WiFi.
            properties.put("Connection", !IPUtils.networkIsConnected(context) ? "Offline" : (IPUtils.mobileIsConnected(context) ? "Mobile" : "WiFi"));
            properties.put("Pro", controller.hasLicense());
            properties.put("Run Number", getSessionRunNumber(context));
            properties.put("User Eng Type", getUserEngagement().toString());
            properties.put("Engaged Value", getUserEngagement().getValue());
            properties.put("License", controller.getLicenseType());
            properties.put("App Code", Utils.getPackageInfo().versionCode);
            properties.put("Settings.MobileUsage", PreferencesManager.getUseCellularData());
            properties.put("Settings.UseNotification", PreferencesManager.getUseNotifications());
            properties.put("Settings.AdvancedMode", !PreferencesManager.isSimpleMode());
            // The first element of each speed list is taken as the current rate; a summed value
            // above zero sets HasActiveTransfer.
            int recv = (Integer) controller.getRecvSpeed().get(0);
            int sed = (Integer) controller.getSendSpeed().get(0);
            properties.put("Flags.HasActiveTransfer", recv + sed > 0);
            properties.put("Flags.Engaged", getUserEngagement().isEngaged());
            // Linked means the controller lists more than one device, both here and in the People
            // profile.
            properties.put("Flags.Linked", devicesNumber > 1);
            getMixpanelWrapper().setToPeople("Pro", controller.hasLicense());
            getMixpanelWrapper().setToPeople("Engaged", getUserEngagement().isEngaged());
            getMixpanelWrapper().setToPeople("Linked", devicesNumber > 1);
            getMixpanelWrapper().setToPeople("License", controller.getLicenseType());
            properties.put("CC", PreferencesManager.getLong("CC", 0L));
        } catch (Exception e) {
            CrashlyticsWrapper.logException(e);
        }
        getMixpanelWrapper().registerSuperProperties(properties);
    }

    /**
     * Defaults registered for a newly generated id, right after the old super properties were
     * cleared, so no values from the previous id remain.
     */
    private static void createSuperProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Folders", 0);
            properties.put("Folders.Disconnected", 0);
            properties.put("Folders.Backups", 0);
            properties.put("Devices", 1);
            properties.put("Connection", !IPUtils.networkIsConnected(context) ? "Offline" : (IPUtils.mobileIsConnected(context) ? "Mobile" : "WiFi"));
            properties.put("Pro", false);
            properties.put("Run Number", 1);
            properties.put("User Eng Type", getUserEngagement().toString());
            properties.put("Settings.MobileUsage", PreferencesManager.getUseCellularData());
            properties.put("Settings.UseNotification", PreferencesManager.getUseNotifications());
            properties.put("Settings.AdvancedMode", !PreferencesManager.isSimpleMode());
            properties.put("Flags.HasActiveTransfer", false);
            properties.put("Flags.Engaged", false);
            properties.put("Flags.Linked", false);
        } catch (Exception e) {
            CrashlyticsWrapper.logException(e);
        }
        getMixpanelWrapper().registerSuperProperties(properties);
    }

    private static void updateRunsSuperProperty(int runs) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("Run Number", runs);
        } catch (Exception e) {
            CrashlyticsWrapper.logException(e);
        }
        getMixpanelWrapper().registerSuperProperties(prop);
    }

    /**
     * Called after every engagement change. It pushes the numeric mask to the People profile and
     * registers both the grouped binary text and the number as super properties.
     */
    private static void updateEngagement() {
        getMixpanelWrapper().setToPeople("Engaged Value", getUserEngagement().getValue());
        JSONObject prop = new JSONObject();
        try {
            prop.put("User Eng Type", getUserEngagement().toString());
            prop.put("Engaged Value", getUserEngagement().getValue());
        } catch (Exception e) {
            CrashlyticsWrapper.logException(e);
        }
        getMixpanelWrapper().registerSuperProperties(prop);
    }

    /**
     * For each event flagged true it logs one "Usage" event naming "Usage.<key>". When at least
     * one flag is true it also logs "Usage All" with True/False for every key, and it logs
     * "Engaged" with the run number when HAS_TRANSFER is set. For example, with Open and Add true
     * it sends two Usage events and one Usage All. With sessionUsage null the loop throws and the
     * catch drops it, so nothing is sent.
     */
    public static void sendStatToFabric() {
        try {
            boolean use = false;
            CustomEvent ce = new CustomEvent("Usage All");
            for(String key : sessionUsage.keySet()) {
                Boolean value = sessionUsage.get(key);
                use = value || use;
                ce.putCustomAttribute(SyncStatistic.SESSION_USAGE + key, value ? "True" : "False");
                if(value) {
                    CustomEvent event = new CustomEvent("Usage");
                    event.putCustomAttribute("Use", SESSION_USAGE + key);
                    Answers.getInstance().logCustom(event);
                }
            }
            if(use) {
                Answers.getInstance().logCustom(ce);
            }
            if(getUserEngagement().isEngaged()) {
                Answers.getInstance().logCustom(new CustomEvent("Engaged").putCustomAttribute("Run Number", runs));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Event names for the first-run flow; toString adds the prefix, so CONNECT is tracked as
     * "FR.Connect".
     */
    public enum FirstRunAction
    {
        PASSED("Passed"),
        CONNECT("Connect")
        ;

        private static final String PREFIX = "FR.";

        private String text;
        FirstRunAction(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return PREFIX + text;
        }
    }

    /**
     * OPEN becomes "App.Open" and CLOSE becomes "App.Close"; the timer started on open is keyed by
     * the close name.
     */
    public enum AppAction
    {
        OPEN("Open"),
        CLOSE("Close")
        ;

        private static final String PREFIX = "App.";

        private String text;
        AppAction(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return PREFIX + text;
        }
    }

    /**
     * Its only constant is tracked as "Test.1.Passed".
     */
    public enum Test1Action
    {
        PASSED("Passed")
        ;

        private static final String PREFIX = "Test.1.";

        private String text;
        Test1Action(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return PREFIX + text;
        }
    }

    /**
     * Tracked as "Devices.Link" and "Devices.Cancel", with the way parameter from the caller.
     */
    public enum DevicesAction
    {
        LINK("Link"),
        CANCEL("Cancel")
        ;

        private static final String PREFIX = "Devices.";

        private String text;
        DevicesAction(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return PREFIX + text;
        }
    }

    /**
     * Folder events; INFO is what sendFoldersStatistic sends at close, as "Folder.Info".
     */
    public enum FolderAction
    {
        ADD("Add"),
        SHARE("Share"),
        DELETE("Delete"),
        INFO("Info")
        ;

        private static final String PREFIX = "Folder.";

        private String text;
        FolderAction(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return PREFIX + text;
        }
    }

    /**
     * File events, for example DOWNLOAD is tracked as "File.Download".
     */
    public enum FileAction
    {
        ADD("Add"),
        DOWNLOAD("Download"),
        OPEN("Open"),
        DELETE("Delete"),
        CANCEL("Cancel"),
        SHARE("Share")
        ;

        private static final String PREFIX = "File.";

        private String text;
        FileAction(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return PREFIX + text;
        }
    }

    /**
     * Wraps MixpanelAPI so that every call does nothing when the install has not opted in; api
     * stays null in that case.
     */
    static class MixpanelWrapper {

        private MixpanelAPI api = null;

        /**
         * MixpanelAPI is looked up with the static context, so init must have run.
         */
        public MixpanelWrapper(boolean send) {
            if(send) {
                api = MixpanelAPI.getInstance(context, getToken());
            }
        }

        private static String getToken() {
            return MIXPANEL_RELEASE_TOKEN;
        }

        public void registerSuperProperties(JSONObject properties) {
            if(api != null) {
                api.registerSuperProperties(properties);
            }
        }

        public void track(String event, JSONObject properties) {
            if(api != null) {
                api.track(event, properties);
            }
        }

        public void setToPeople(String key, Object properties) {
            if(api != null) {
                api.getPeople().set(key, properties);
            }
        }

        public void identify(String userId) {
            if(api != null) {
                api.identify(userId);
            }
        }

        public void identifyPeople(String userId) {
            if(api != null) {
                api.getPeople().identify(userId);
            }
        }

        public void clearSuperProperties() {
            if(api != null) {
                api.clearSuperProperties();
            }
        }

        public void timeEvent(String event) {
            if(api != null) {
                api.timeEvent(event);
            }
        }

        public void flush() {
            if(api != null) {
                api.flush();
            }
        }

    }

    /**
     * Engagement kept as a bitmask that is persisted across launches. Bits are only ever ORed in
     * here, so once a level is reached it stays set.
     */
    static class UserEngagement {
        private long engagement;

        private static final long FR_PASSED         = 0x0008;
        private static final long LINKED_DEVICE     = 0x0080;
        /**
         * ADDED_FOLDER (bits 9 and 11) and ADDED_BACKUP (bits 8 and 11) share bit 11, so after
         * both are raised the mask holds 0x0B00.
         */
        private static final long ADDED_FOLDER      = 0x0A00;
        private static final long ADDED_BACKUP      = 0x0900;
        private static final long HAS_TRANSFER      = 0x1000;

        public UserEngagement() {
            engagement = 0;
            loadUserEngagement();
        }

        /**
         * Only the transfer bit counts; the other bits change the reported value but not this
         * result.
         */
        public boolean isEngaged() {
            return (engagement & HAS_TRANSFER) == HAS_TRANSFER;
        }

        public void firstRunPassed() {
            raiseUserEngagement(FR_PASSED);
        }

        public void linkedDevice() {
            raiseUserEngagement(LINKED_DEVICE);
        }

        public void addedFolder() {
            raiseUserEngagement(ADDED_FOLDER);
        }

        public void addedBackup() {
            raiseUserEngagement(ADDED_BACKUP);
        }

        public void hasTransfer() {
            raiseUserEngagement(HAS_TRANSFER);
        }

        /**
         * Persists and reports after every raise, even when the bit was already set.
         */
        private void raiseUserEngagement(long value) {
            engagement |= value;
            saveUserEngagement();
            updateEngagement();
        }

        private void saveUserEngagement() {
            SharedPreferences manager = context.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
            manager.edit().putLong(PREFERENCE_USER_ENGAGEMENT, engagement).apply();
        }

        /**
         * Starts from 0 when nothing is stored. A read error, such as a value stored under another
         * type, is ignored and the mask stays 0.
         */
        private void loadUserEngagement() {
            SharedPreferences manager = context.getSharedPreferences(STATISTIC_PREFERENCES, Context.MODE_PRIVATE);
            try {
                engagement = manager.getLong(PREFERENCE_USER_ENGAGEMENT, 0L);
            } catch (Exception e) {
            }
        }

        /**
         * For example, a mask of 0x1008 gives binary "1000000001000", which is padded to "0001
         * 0000 0000 1000".
         */
        @Override
        public String toString() {
            return format(Long.toBinaryString(engagement));
        }

        // Left-pads the binary string to 16 digits and groups them by four.
        private String format(String e)
        {
            int stringSize = 16;
            String zeros = "0000000000000000";
            // The number of zeros taken is 16 minus the digit count, so 13 binary digits get 3
            // leading zeros.
            String res = zeros.substring(0, stringSize - e.length()) + e;
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < stringSize; ++i) {
                // A space goes before positions 4, 8 and 12, which makes four groups of four
                // digits.
                if (i != 0 && i % 4 == 0) {
                    result.append(' ');
                }
                result.append(res.charAt(i));
            }
            return result.toString();
        }

        public long getValue() {
            return engagement;
        }
    }

}
