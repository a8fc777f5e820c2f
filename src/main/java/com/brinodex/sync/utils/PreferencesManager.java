/*
 * Keeps the app's settings in one private SharedPreferences store, opened by init, behind static
 * typed getters and setters that each pass a key constant and a default to the generic getBoolean,
 * getString, getInt and getLong helpers and their setters. Folder and proxy lists are kept as JSON
 * arrays under single keys and rebuilt into SyncFolder and Proxy objects on read. Charging state
 * and battery percent live only in static fields fed by SetCharge and updateBatteryStatus. They
 * combine with stored limits and live network state in trafficEnabled. init must run before any
 * store-backed method, since those all use the store or context it sets. The nested CheckInterval
 * enum maps stored minute counts to choices and display text.
 */
package com.brinodex.sync.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.proxy.Proxy;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesManager {
    private static final String TAG = "BtSync_PreferencesManager";

    public static final String APP_LANGUAGE = "language";
    public static final String IDENTITY = "identity_2.0";
    public static final String HIDDEN_FILES = "hidded_files";
    public static final String PREFERENCES = "preferences";
    public static final String FOLDERS = "folders";
    public static final String PROXIES = "proxies";
    public static final String REFERRER = "referrer";
    public static final String REVIEW_ANSWER = "review_answer";
    public static final String REVIEW_ANSWER_LAST_VERSION = "review_answer_last_version";
    public static final String NUMBER_OF_RUNS = "number_of_runs";
    public static final String SETTINGS_ENABLE_SLEEP_WHEN_CHARGING = "settingsEnableSleepWhenCharging";
    public static final String SYNC_WHEN_CHARGING_CHECK_INTERVAL = "syncWhenChargingCheckInterval";
    public static final String SETTINGS_ENABLE_DEEP_SLEEP = "settingsDeepSleep";
    public static final String CHECK_INTERVAL = "checkInterval";
    public static final String CURRENT_CHECK_INTERVAL = "currentCheckInterval";
    public static final String BATTERY_ON = "battery_on";
    public static final String BATTERY_VALUE = "battery_value";
    public static final String SETTINGS_USE_CELLULAR_DATA = "settingsUseCellularData";
    public static final String SETTINGS_ENABLE_PHOTO_BACKUP = "settingsUseCellularData";
    public static final String DOWNLOAD_PATH = "download_path";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String REG_ID_APP_VERSION = "reg_id_app_version";
    public static final String LAST_PATH_USED_FOR_FOLDER = "last_path_for_folder";
    public static final String LAST_PATH_USED_FOR_FILE = "last_path_for_file";
    public static final String SETTINGS_SHOW_NOTIFICATIONS = "showNotifications";
    public static final String AUTOSTART = "autostart";
    public static final String COPY_KEY = "copy_key";
    public static final String FIRST_RUN = "settingsFirstRun";
    public static final String ADD_FOLDER_FIRST_TIME = "add_folder_first_time";
    public static final String SIMPLE_MODE = "simple_mode";
    public static final String VERSION_CODE = "version_code";
    public static final String UPDATE_GALLERY = "update_gallery";

    /**
     * Shared store for every key here; null until init, so any store-backed call made before init
     * throws a NullPointerException.
     */
    private static SharedPreferences _manager;
    /**
     * Context kept from init; used for package info, network checks and CheckInterval display
     * text.
     */
    private static Context context;
    /**
     * Last charging state reported through SetCharge; held in memory only and false until first
     * reported.
     */
    private static boolean isCharging;
    /**
     * Last battery percent from updateBatteryStatus; it starts at 0, so with the battery limit on
     * and not charging, isBatteryEnabled is false until a reading arrives.
     */
    private static int batteryPercent;

    public static Context getContext() {
        return context;
    }

    /**
     * Must run before any store-backed call; a second call replaces both the kept context and the
     * store.
     */
    public static void init(Context context) {
        PreferencesManager.context = context;
        _manager = context.getSharedPreferences(PREFERENCES,
                Context.MODE_PRIVATE);
    }

    /**
     * Lets callers check whether init has run before they touch the store.
     */
    public static boolean isInited() {
        return _manager != null;

    }

    /**
     * Rebuilds folders from the JSON array under FOLDERS, defaulting to an empty array; each entry
     * must carry all eight keys read below.
     */
    public static List<SyncFolder> getSavedFolders() {
        List<SyncFolder> result = new ArrayList<>();
        JSONArray ar;
        String jsonArray = PreferencesManager.getString(PreferencesManager.FOLDERS, "[]");
        // One malformed entry throws out of the loop, so folders parsed before it are returned and
        // the rest are dropped; text that is not a JSON array yields an empty list.
        try {
            ar = new JSONArray(jsonArray);
            for (int i = 0; i < ar.length(); i++) {
                JSONObject objects = ar.getJSONObject(i);

                String path = objects.getString("path");
                String name = objects.getString("name");
                int typeIndex = objects.getInt("type");
                int accessType = objects.getInt("access_type");
                boolean upload_only = objects.getBoolean("selective");
                boolean managed = objects.getBoolean("managed");
                long lastSyncCompleted = objects.getLong("last_sync_time");
                long local_size = objects.getLong("local_size");

                FolderType type = FolderType.getType(typeIndex);
                SyncFolder syncFolder = new SyncFolder(path, name, type);
                // Flags the folder as preloaded, since it was rebuilt from storage.
                syncFolder.setPreloaded(true);
                syncFolder.setAccessTypeFlag(accessType);
                syncFolder.setSelectiveModeFlag(upload_only);
                syncFolder.setManaged(managed);
                syncFolder.setLastSyncCompleted(lastSyncCompleted);
                syncFolder.setLocalSize(local_size);

                result.add(syncFolder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes the whole list as one JSON array under PROXIES, replacing what was there; the key
     * names must match those loadProxies reads.
     */
    public static void saveProxies(List<Proxy> proxies) {
        JSONArray json = new JSONArray();
        for (Proxy proxy : proxies) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", proxy.getId());
                object.put("type", proxy.getType());
                object.put("proxy", proxy.getProxy());
                object.put("port", proxy.getPort());
                object.put("auth", proxy.isUseAuth());
                object.put("username", proxy.getUser());
                object.put("password", proxy.getPassword());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json.put(object);
        }
        // An empty list stores "[]", which loadProxies reads back as an empty list.
        setString(PROXIES, json.toString());
    }

    /**
     * Reverse of saveProxies; as in getSavedFolders, a bad entry ends parsing and only the proxies
     * read before it are kept.
     */
    public static List<Proxy> loadProxies() {
        List<Proxy> result = new ArrayList<>();
        JSONArray array;
        String jsonArray = getString(PROXIES, "[]");
        try {
            array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int id = object.getInt("id");
                int type = object.getInt("type");
                String proxyName = object.getString("proxy");
                int port = object.getInt("port");
                boolean useAuth = object.getBoolean("auth");
                String username = object.getString("username");
                String password = object.getString("password");

                Proxy proxy = new Proxy(id, type, proxyName, port, useAuth, username, password);
                result.add(proxy);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setReferrer(String value) {
        PreferencesManager.setString(PreferencesManager.REFERRER, value);
    }

    public static String getReferrer() {
        // Falls back to "direct" when no referrer was stored.
        return PreferencesManager.getString(PreferencesManager.REFERRER, "direct");
    }

    /**
     * Only updates memory; nothing is persisted, and isBatteryEnabled reads it.
     */
    public static void SetCharge(boolean value) {
        isCharging = value;
    }

    /**
     * Looks up versionName for this app's own package; returns an empty string if the lookup
     * fails.
     */
    public static String getVersion() {
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Btsync - BtsyncApplication", "get versionName error ", e);
        }
        return appVersion;
    }

    /**
     * Same lookup as getVersion but for versionCode, returning 0 on failure.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Btsync - BtsyncApplication", "get version code error ", e);
        }

        return versionCode;
    }

    public static void setUseNotifications(boolean value) {
        PreferencesManager.setBoolean(PreferencesManager.SETTINGS_SHOW_NOTIFICATIONS, value);
    }

    public static boolean getUseNotifications() {
        return PreferencesManager.getBoolean(PreferencesManager.SETTINGS_SHOW_NOTIFICATIONS, true);
    }

    public static boolean getUseAutostart() {
        return PreferencesManager.getBoolean(PreferencesManager.AUTOSTART, false);
    }

    public static void setUseAutostart(boolean value) {
        PreferencesManager.setBoolean(PreferencesManager.AUTOSTART, value);
    }

    public static void setListenBattery(boolean listen) {
        PreferencesManager.setBoolean(BATTERY_ON, listen);
    }

    public static boolean getListenBattery() {
        return PreferencesManager.getBoolean(BATTERY_ON, false);
    }

    public static void setListenBatteryValue(int value) {
        PreferencesManager.setInt(BATTERY_VALUE, value);
    }

    /**
     * Battery threshold in percent, 15 unless set; isBatteryEnabled allows traffic only above it.
     */
    public static int getListenBatteryValue() {
        return PreferencesManager.getInt(BATTERY_VALUE, 15);
    }

    /**
     * Stores the enum's minute count, not its ordinal, so reading maps back through getInterval.
     */
    public static void setCheckInterval(CheckInterval interval) {
        PreferencesManager.setInt(CHECK_INTERVAL, interval.interval());
    }

    public static CheckInterval getCheckInterval() {
        // 30 matches Default; any stored number that is not in the enum also becomes Default.
        return CheckInterval.getInterval(PreferencesManager.getInt(CHECK_INTERVAL, 30));
    }

    public static boolean getDeepSleepEnabled() {
        return PreferencesManager.getBoolean(SETTINGS_ENABLE_DEEP_SLEEP, true);
    }

    public static void setDeepSleepEnabled(boolean value) {
        PreferencesManager.setBoolean(SETTINGS_ENABLE_DEEP_SLEEP, value);
    }

    public static boolean getSyncWhenChargingEnabled() {
        return PreferencesManager.getBoolean(SETTINGS_ENABLE_SLEEP_WHEN_CHARGING, false);
    }

    public static void setSyncWhenChargingEnabled(boolean value) {
        PreferencesManager.setBoolean(SETTINGS_ENABLE_SLEEP_WHEN_CHARGING, value);
    }

    public static CheckInterval getChargingCheckInterval() {
        return CheckInterval.getInterval(PreferencesManager.getInt(SYNC_WHEN_CHARGING_CHECK_INTERVAL,
                30));
    }

    public static void setChargingCheckInterval(CheckInterval value) {
        setInt(SYNC_WHEN_CHARGING_CHECK_INTERVAL, value.interval());
    }

    public static void setCurrentCheckInterval(CheckInterval value) {
        setInt(CURRENT_CHECK_INTERVAL, value.interval());
    }

    public static CheckInterval getCurrentCheckInterval() {
        return CheckInterval.getInterval(PreferencesManager.getInt(CURRENT_CHECK_INTERVAL, 30));
    }

    public static void setCopyKey(boolean copyKey) {
        PreferencesManager.setBoolean(COPY_KEY, copyKey);
    }

    public static boolean isCopyKey() {
        return PreferencesManager.getBoolean(COPY_KEY, false);
    }

    /**
     * Memory only, like SetCharge; isBatteryEnabled compares it against the stored threshold.
     */
    public static void updateBatteryStatus(int percent) {
        PreferencesManager.batteryPercent = percent;
    }

    public static void setUseCellularData(boolean value) {
        PreferencesManager.setBoolean(SETTINGS_USE_CELLULAR_DATA, value);
    }

    public static boolean getUseCellularData() {
        return PreferencesManager.getBoolean(SETTINGS_USE_CELLULAR_DATA, true);
    }

    public static boolean isBatteryEnabled() {
        Log.d(TAG, "isBatteryEnabled " + getListenBattery() + " batteryPercent = " + batteryPercent + " getListenBatteryValue = " + getListenBatteryValue());
        // Allowed while charging, when the battery limit is off, or when the percent is strictly
        // above the threshold: with threshold 15, a reading of 16 passes and 15 fails unless
        // charging.
        return isCharging || !getListenBattery() || batteryPercent > getListenBatteryValue();
    }

    public static boolean isCellularConnectionEnabled() {
        boolean useCellularData = PreferencesManager.getUseCellularData();
        boolean wifi = IPUtils.wifiIsConnected(context);
        boolean network = IPUtils.networkIsConnected(context);
        // A connection is required in every case; without Wi-Fi the cellular setting must also be
        // on, so network up, Wi-Fi down and the setting off gives false.
        return network && (useCellularData || wifi);
    }

    public static String getRegistrationId() {
        // An empty string means no registration ID is stored.
        return PreferencesManager.getString(REGISTRATION_ID, "");
    }

    public static void setRegistrationId(String registrationId) {
        PreferencesManager.setString(REGISTRATION_ID, registrationId);
    }

    public static int getRegIdAppVersion() {
        return PreferencesManager.getInt(REG_ID_APP_VERSION, 0);
    }

    public static void setRegIdAppVersion(int appVersion) {
        PreferencesManager.setInt(REG_ID_APP_VERSION, appVersion);
    }

    public static void setEnablePhotoUpload(boolean value) {
        PreferencesManager.setBoolean(SETTINGS_ENABLE_PHOTO_BACKUP, value);
    }

    public static String getLastPathUsedForFolder() {
        // The default from Utils.getDefaultDirectory is computed on every call, even when a value
        // is stored.
        return PreferencesManager.getString(LAST_PATH_USED_FOR_FOLDER, Utils.getDefaultDirectory());
    }

    public static void setLastPathUsedForFolder(String lastPath) {
        PreferencesManager.setString(LAST_PATH_USED_FOR_FOLDER, lastPath);
    }

    public static String getLastPathUsedForFile() {
        return PreferencesManager.getString(LAST_PATH_USED_FOR_FILE, Utils.getDefaultDirectory());
    }

    public static void setLastPathUsedForFile(String lastPath) {
        PreferencesManager.setString(LAST_PATH_USED_FOR_FILE, lastPath);
    }

    public static void setLanguage(int language) {
        PreferencesManager.setInt(APP_LANGUAGE, language);
    }

    public static int getLanguage() {
        return PreferencesManager.getInt(APP_LANGUAGE, 0);
    }

    /**
     * Commits only when the key exists, so removing an absent key writes nothing.
     */
    public static void removeKey(String key) {
        if (_manager.contains(key)) {
            SharedPreferences.Editor editor = _manager.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Reads the key that setEnablePhotoUpload(boolean) writes, false by default.
     */
    public static boolean setEnablePhotoUpload() {
        return PreferencesManager.getBoolean(SETTINGS_ENABLE_PHOTO_BACKUP, false);
    }

    /**
     * Read-once flag: returns the stored value (true on first use) and then clears it, so every
     * later call returns false.
     */
    public static boolean isAddFolderFirstTime() {
        boolean res = getBoolean(ADD_FOLDER_FIRST_TIME, true);
        onAddFolderFirstTime();
        return res;
    }

    private static void setAddFolderFirstTime(boolean v) {
        setBoolean(ADD_FOLDER_FIRST_TIME, v);
    }

    /**
     * Clears the flag without reading it.
     */
    public static void onAddFolderFirstTime() {
        setAddFolderFirstTime(false);
    }

    /**
     * All typed getters route through these four; the default comes back when the key is absent,
     * and SharedPreferences throws ClassCastException if the key holds another type.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return _manager.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return _manager.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return _manager.getLong(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return _manager.getInt(key, defValue);
    }

    /**
     * Each setter opens its own editor and commits synchronously, so the value is written to disk
     * before the call returns; the commit result is ignored.
     */
    public static void setBoolean(String key, boolean value) {
        final SharedPreferences.Editor editor = _manager.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setString(String key, String value) {
        final SharedPreferences.Editor editor = _manager.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setLong(String key, long value) {
        final SharedPreferences.Editor editor = _manager.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setInt(String key, int value) {
        final SharedPreferences.Editor editor = _manager.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The battery check runs first, and when it fails the short circuit skips the network queries.
     */
    public static boolean trafficEnabled() {
        return isBatteryEnabled() && isCellularConnectionEnabled();
    }

    public static void setIdentity(boolean value) {
        PreferencesManager.setBoolean(IDENTITY, value);
    }

    public static boolean getIdentity() {
        return PreferencesManager.getBoolean(IDENTITY, false);
    }

    public static boolean isShowHiddenFiles() {
        return PreferencesManager.getBoolean(HIDDEN_FILES, false);
    }

    public static void showHiddenFiles(boolean show) {
        PreferencesManager.setBoolean(HIDDEN_FILES, show);
    }

    public static String getDefaultDownloadDirectory() {
        // The default is a fixed subfolder of the public Downloads directory, built on every call
        // but used only when DOWNLOAD_PATH is unset.
        String defaultValue = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BitTorrent Sync").getPath();
        return PreferencesManager.getString(DOWNLOAD_PATH, defaultValue);
    }

    public static void setDefaultDownloadDirectory(String path) {
        PreferencesManager.setString(DOWNLOAD_PATH, path);
    }

    public static boolean isSimpleMode() {
        return PreferencesManager.getBoolean(SIMPLE_MODE, true);
    }

    public static void setSimpleMode(boolean value) {
        PreferencesManager.setBoolean(SIMPLE_MODE, value);
    }

    public static void setReviewAnswer(SyncUIController.UserAnswer answer) {
        // Stores the ordinal, so reordering the UserAnswer constants changes what saved numbers
        // mean.
        setInt(REVIEW_ANSWER, answer.ordinal());
    }

    public static SyncUIController.UserAnswer getReviewAnswer() {
        // Indexes values() with the stored ordinal and defaults to NO's ordinal; a stored number
        // outside the range would throw ArrayIndexOutOfBoundsException.
        return SyncUIController.UserAnswer.values()[getInt(REVIEW_ANSWER, SyncUIController.UserAnswer.NO.ordinal())];
    }

    public static void setReviewAnswerLastVersion(String version) {
        setString(REVIEW_ANSWER_LAST_VERSION, version);
    }

    public static String getReviewAnswerLastVersion() {
        // Null, not empty, when never set.
        return getString(REVIEW_ANSWER_LAST_VERSION, null);
    }

    public static void setNumberOfRuns(int numberOfRuns) {
        setInt(NUMBER_OF_RUNS, numberOfRuns);
    }

    public static int getNumberOfRuns() {
        // Defaults to 1 when no count is stored.
        return getInt(NUMBER_OF_RUNS, 1);
    }

    public static boolean isUpdateGallery() {
        return getBoolean(UPDATE_GALLERY, true);
    }

    public static void setUpdateGallery(boolean value) {
        setBoolean(UPDATE_GALLERY, value);
    }

    /**
     * Check intervals in minutes, with -1 for never and 0 for always; getInterval maps stored
     * numbers back to constants.
     */
    public enum CheckInterval {
        Always(0),
        Never(-1),
        Three(3),
        Five(5),
        Short(15),
        Default(30),
        Long(60),
        VeryLong(240);

        private final int interval;

        CheckInterval(int interval) {
            this.interval = interval;
        }

        public int interval() {
            return interval;
        }

        public String toString() {

            // A negative value shows the never text, zero the always text, under 60 the minutes
            // format, else the hour format with whole hours: 15 gives minutes with 15, 240 gives
            // hours with 4. Needs the context from init.
            return interval < 0 ? context.getString(R.string.check_interval_never) : interval == 0 ? context.getString(R.string.check_interval_always) : (interval < 60 ? context.getString(R.string.check_interval_format_minutes, interval) : context.getString(R.string.check_interval_format_hour, interval / 60));
        }

        /**
         * Linear search by minute count; an unmatched value such as 45 returns Default rather than
         * null.
         */
        public static CheckInterval getInterval(int interval) {
            for (CheckInterval i : values()) {
                if (i.interval() == interval) {
                    return i;
                }
            }
            return Default;
        }

        /**
         * Keeps declaration order and drops one option, Never when charging and Always otherwise,
         * so each list has seven of the eight constants.
         */
        public static List<CheckInterval> getValues(boolean charging) {
            List<CheckInterval> valueStrings = new ArrayList<>();
            for (CheckInterval interval : CheckInterval.values()) {
                if (charging) {
                    if (interval == Never) {
                        continue;
                    }
                } else {
                    if (interval == Always) {
                        continue;
                    }
                }
                valueStrings.add(interval);
            }

            return valueStrings;
        }
    }

}
