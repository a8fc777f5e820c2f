/*
 * Holds process-wide static state and performs the app's one-time startup in initialize, which is
 * called from onCreate and also from BootUpReceiver. Startup runs in order: crash handler and
 * crash reporting, SyncController and Utils context, the UI log file, settings, stored app
 * version, usage stats, logging, language, root check, installation time, and finally the storage
 * volume cache. Later code reads the results through the static getters, and hasSdCard scans the
 * volume cache that MediaStorageReceiver refreshes.
 */
package com.brinodex.sync;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinodex.sync.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import unnamed.AppSettings;
import unnamed.CrashHandler;
import unnamed.DebugMenu;
import unnamed.FileLogger;
import unnamed.Logger;
import unnamed.RootDetector;
import unnamed.SplashUtils;
import unnamed.StorageVolume;
import unnamed.SyncController;
import unnamed.UsageStats;

/**
 * Application initialization is performed here.
 */
public class BtsyncApplication extends Application {
    /**
     * Captured before CrashHandler replaces it, so the handler that was installed earlier stays
     * reachable through the getter.
     */
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public static Thread.UncaughtExceptionHandler getDefaultExceptionHandler() {
        return defaultExceptionHandler;
    }

    private static Context appContext;
    /**
     * Holds the result of RootDetector.isRooted; it stays false when that check throws.
     */
    private static boolean ready = false;
    private static String language = null;
    private static boolean initialized = false;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initialize(getApplicationContext());
    }

    /**
     * The guard flag is set only near the end, so an exception thrown before that point leaves it
     * false and the next call repeats every step from the start.
     */
    public static void initialize(Context context) {
        if (initialized == true)
            return;

        appContext = context;

        // The previous handler has to be read before the new one is installed, or the saved value
        // would be the CrashHandler itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Install crash handler before anything else
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // Any exception while starting crash reporting is caught, so the rest of startup still
        // runs.
        try {
            Fabric.with(context,
                            new Crashlytics(), new CrashlyticsNdk());
        } catch (Exception e) {
            new StringBuilder("[with] exception :")
                    .append((e.getMessage() != null) ? e.getMessage() : "message is null");
        }

        SyncController.setContext(context);
        Utils.init(context);

        FileLogger fileLogger = FileLogger.getInstance();
        // ".sync" is appended to the working directory string with no separator added, so the
        // result is a subdirectory only if that string already ends with one.
        String syncDirectory = Utils.GetWorkingDirectory() + ".sync";
        File directory = new File(syncDirectory);
        if (!directory.exists()) {
            // mkdir creates only the last path element, and its return value is ignored.
            directory.mkdir();
        }
        fileLogger.logPath = syncDirectory + "/sync_ui.log";
        fileLogger.open();
        new StringBuilder("[Init] ").append(context.hashCode());

        AppSettings.init(context);

        Logger.context = context;

        // The stored version is read before it is overwritten, so Logger.previousVersion holds the
        // version from the previous run, or null on the first run; commit writes synchronously.
        SharedPreferences backupPrefs = context.getSharedPreferences("backup", Context.MODE_PRIVATE);
        Logger.previousVersion = backupPrefs.getString("version", null);
        SharedPreferences.Editor editor = backupPrefs.edit();
        editor.putString("version", AppSettings.getAppVersion());
        editor.commit();

        UsageStats.init(context);

        SplashUtils.init();

        Logger.prepare();
        Logger.configure();

        // The stored "language" value (default 0) indexes the resource array; an index outside the
        // array throws ArrayIndexOutOfBoundsException.
        language = context.getResources().getStringArray(R.array.language_settings_array)[AppSettings.getInt("language", 0)];

        Logger.attach(context);
        DebugMenu.init(context);

        // Any exception from the root check is swallowed, leaving ready false.
        try {
            ready = RootDetector.isRooted();
        } catch (Exception e) {
        }

        // Zero marks "not yet recorded": the first run stores the current time, and every later
        // run reuses the stored value.
        installationTime = AppSettings.getLong("installation_time", 0L);
        if (installationTime == 0)  {
            installationTime = System.currentTimeMillis();
            AppSettings.putLong("installation_time", installationTime);
        }

        // Set before the last two steps, so a failure in SyncController.getInstance or the volume
        // lookup does not cause initialize to run again.
        initialized = true;

        SyncController.getInstance();

        // Seeds the cache that hasSdCard reads.
        StorageVolume.cachedVolumes = StorageVolume.getStorageVolumes(context);
    }

    private static long installationTime;

    public static long getInstallationTime() {
        return installationTime;
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * Changes only the in-memory value, not the stored "language" setting.
     */
    public static void setLanguage(String _language) {
        language = _language;
    }

    public static boolean isReady() {
        return ready;
    }

    /** True when a removable volume, an SD card, is among the cached storage volumes. */
    public static boolean hasSdCard() {
        // A null cache counts as no SD card; otherwise the first removable volume found returns
        // true.
        if (StorageVolume.cachedVolumes != null)
            for (Object volume : StorageVolume.cachedVolumes)
                if (((StorageVolume) volume).removable)
                    return true;
        return false;
    }
}
