/*
 * Static access to the app's private "preferences" store, plus the rules built on it: JSON-encoded
 * folder and proxy lists, poll intervals in minutes, and the battery and network gates that
 * canSync combines. init must run before any other static method, since each one reads preferences
 * or context, and both stay null until then. The instance side is a separate plain holder of four
 * public fields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application settings stored in the local shared preferences.
 */
public final class AppSettings {
    public static SharedPreferences preferences;
    public static Context context;
    /**
     * Inputs to isBatteryEnabled. Nothing in this class assigns them, so they keep their Java
     * defaults of 0 and false until written from outside.
     */
    public static int batteryPercent;
    public static boolean charging;
    public int index;
    public Object first;
    public boolean flag;
    public Object second;

    public AppSettings(int index, Object first, boolean flag, Object second) {
        this.index = index;
        this.first = first;
        this.flag = flag;
        this.second = second;
    }

    /**
     * Leaves index at its default 0.
     */
    public AppSettings(Object first, boolean flag, Object second) {
        this.first = first;
        this.flag = flag;
        this.second = second;
    }

    public static void init(final Context activity){
        context = activity;
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads the saved folders from the "folders" JSON preference.
     */
    public static List<SyncFolder> loadFolders(){
        // Any JSONException ends parsing at the failing entry: folders parsed before it are kept
        // and the rest are dropped. A stored value that is not a JSON array gives an empty list,
        // and an entry lacking any of the eight keys cuts the list short there.
        final List<SyncFolder> folders = new ArrayList<SyncFolder>();
        final String foldersJsonStr = AppSettings.getString("folders", "[]");

        try {
            final JSONArray jsonArray = new JSONArray(foldersJsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String fullPath = jsonObject.getString("path");
                final String folderName = jsonObject.getString("name");
                final int storageType = jsonObject.getInt("type");
                final int accessType = jsonObject.getInt("access_type");
                final boolean selective = jsonObject.getBoolean("selective");
                final boolean managed = jsonObject.getBoolean("managed");
                final long lastSyncTime = jsonObject.getLong("last_sync_time");
                final long localSize = jsonObject.getLong("local_size");
                final StorageType cachedStorageType = StorageType.fromValue(storageType);
                SyncFolder sf = new SyncFolder(fullPath, folderName, cachedStorageType);
                // Every folder read back from storage is marked active.
                sf.active = true;
                sf.accessType = accessType;
                sf.selective = selective;
                sf.managed = managed;
                sf.lastSyncCompleted = lastSyncTime;
                sf.localSize = localSize;
                folders.add(sf);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return folders;
    }

    public static List<NetworkRecord> loadProxies(){
        // Follows the same partial-result rule as loadFolders. Each entry needs id, type, proxy,
        // port, auth, username and password, and the first entry that fails ends the list.
        List<NetworkRecord> proxyList = new ArrayList<NetworkRecord>();
        String proxies = AppSettings.getString("proxies", "[]");

        try {
            JSONArray jsonArray = new JSONArray(proxies);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                int type = jsonObject.getInt("type");
                String host = jsonObject.getString("proxy");
                int port = jsonObject.getInt("port");
                boolean useCredentials = jsonObject.getBoolean("auth");
                String login = jsonObject.getString("username");
                String password = jsonObject.getString("password");
                proxyList.add(new NetworkRecord(id, type, host, port, useCredentials, login, password));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return proxyList;
    }

    public static String getAppVersion() {
        // Falls back to an empty string when the package lookup fails.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return version;
    }

    public static PollInterval getCheckInterval(){
        // Stored in minutes under checkInterval, with 30 when unset.
        return PollInterval.fromMinutes(AppSettings.getInt("checkInterval", 30));
    }

    public static PollInterval getSyncWhenChargingCheckInterval(){
        return PollInterval.fromMinutes(AppSettings.getInt("syncWhenChargingCheckInterval", 30));
    }

    public static void setCurrentCheckInterval(PollInterval pollInterval){
        // Writes the interval's minutes, the same unit getCurrentCheckInterval reads back through
        // fromMinutes.
        AppSettings.putInt("currentCheckInterval", pollInterval.minutes);
    }

    public static PollInterval getCurrentCheckInterval(){
        return PollInterval.fromMinutes(AppSettings.getInt("currentCheckInterval", 30));
    }

    public static boolean isBatteryEnabled(){
        new StringBuilder()
                .append("isBatteryEnabled ")
                .append(getBoolean("battery_on", false))
                .append(" batteryPercent = ").append(batteryPercent)
                .append(" getListenBatteryValue = ").append(getInt("battery_value", 15));

        // Syncing is allowed while charging, while the battery limit is off (battery_on, default
        // off), or while the charge is strictly above the threshold battery_value (default 15).
        // With the limit on, not charging and a threshold of 15, 16 percent passes and 15 does
        // not.
        return charging ||
                !getBoolean("battery_on", false) ||
                batteryPercent > getInt("battery_value", 15);

    }

    public static boolean isNetworkAllowed(){
        final boolean useCellularCache = AppSettings.getBoolean("settingsUseCellularData", true);
        final boolean wifiIsConnected = IPUtils.wifiIsConnected(context);
        // Needs a connection, and if cellular use is off (settingsUseCellularData, default on)
        // that connection must be Wi-Fi. With cellular off and only mobile data up, this returns
        // false.
        return IPUtils.networkIsConnected(context) && (useCellularCache || wifiIsConnected);
    }

    ///// Default preference implementation
    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread, and its success flag is dropped. The
        // other put helpers follow the same pattern.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean canSync() {
        // The battery check runs first; the network check runs only if it passes, since &&
        // short-circuits.
        return isBatteryEnabled() && isNetworkAllowed();
    }

    public static String getDownloadPath() {
        // The default directory is computed on every call and used only when download_path is
        // unset.
        return getString("download_path", Utils.getDownloadDirectory());
    }

    /**
     * The port the core listens on, passed to it at start-up as text; "0" lets the core choose.
     */
    public static String getSyncPort() {
        return String.valueOf(getInt("sync_port", 0));
    }
}
