/*
 * Runs the native sync engine inside a long-lived foreground Android service and drives its start,
 * shutdown and sleep cycle. onCreate builds the receivers and runnables, starts the engine through
 * a background SetupTask, arms the power-down alarm and registers for push messages through Google
 * Play services or, when those are missing, Amazon device messaging. Four flags (starting,
 * started, shutting down, shut down) plus restartPending form a small state machine: startCore and
 * stopCore act only from a quiet state and otherwise queue the opposite request, which
 * onCoreStarted and onCoreShutdown replay once the engine reports back. Bound clients talk to it
 * through a Messenger; the static accessors let companion classes read and change its private
 * state, and the remaining statics forward calls to the engine library.
 */
package com.brinodex.sync.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.amazon.device.messaging.ADM;
import com.brinodex.sync.ui.activity.StartActivity;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppSettings;
import unnamed.AsyncExecutors;
import unnamed.AccessLevel;
import unnamed.BatteryStatusReceiver;
import unnamed.BroadcastConfigLoadedRunnable;
import unnamed.CheckDownloadsTimerReceiver;
import unnamed.CoreCallbackHandler;
import unnamed.CoreInitRunnable;
import unnamed.CoreMessageHandler;
import unnamed.CorePollingRunnable;
import unnamed.ConnectivityReceiver;
import unnamed.FileCategory;
import unnamed.FolderScanListener;
import unnamed.GcmRegisterTask;
import unnamed.Logger;
import unnamed.NetworkObserver;
import unnamed.PollInterval;
import unnamed.SendStatusRunnableB;
import unnamed.SendMasterFolderDevicesRunnable;
import unnamed.SendLinkedToMasterRunnable;
import unnamed.SendFolderListRunnable;
import unnamed.SendStatusWithoutFolderRunnable;
import unnamed.ServiceCommandExecutor;
import unnamed.ServiceNotifier;
import unnamed.SetupTask;
import unnamed.SleepWhenChargingReceiver;
import unnamed.SyncFolder;
import unnamed.TrafficUpdateRunnable;

/**
 * The lint suppression covers the setExact call in scheduleDownCoreAlarm, which runs only when
 * Utils.hasKitKat() is true.
 */
@SuppressLint("NewApi")
public class CoreService extends Service {
    /**
     * Outcomes of loading the native library in the static initializer; only CORE_LOAD_FAIL is
     * checked, by isNativeLoadFailed.
     */
    private static final int CORE_UNLOADED = 0;
    private static final int CORE_LOADED = 1;
    private static final int CORE_LOAD_FAIL = 2;

    /**
     * Power-down delay in milliseconds: a 90 second base that getAdaptiveShutdownInterval
     * stretches by shutdownStepSeconds, capped at 6 minutes.
     */
    private static final long DOWN_CORE_INTERVAL_DEFAULT = 90 * 1000;
    private static final long DOWN_CORE_INTERVAL_MAX = 6 * 60 * 1000;
    /**
     * Used as the foreground notification id when notifications are shown.
     */
    private static final int NOTIFICATION_ID = 777;

    public static void cancelWakeUpAlarmFor(CoreService service) {
        service.cancelWakeUpAlarm();
    }

    /**
     * Static, so it is written once per process by the static initializer and shared by every
     * service instance.
     */
    private static int nativeLoadState = CORE_UNLOADED;

    static {
        // Catching Throwable also catches UnsatisfiedLinkError, an Error rather than an Exception,
        // so a missing library leaves the service running with CORE_LOAD_FAIL recorded instead of
        // failing class loading.
        try {
            System.loadLibrary("btsync");
            nativeLoadState = CORE_LOADED;
        } catch (Throwable t) {
            t.getMessage();
            nativeLoadState = CORE_LOAD_FAIL;
        }
    }

    private String registrationId;

    private ServiceNotifier notificationHelper;

    private PendingIntent downCoreIntent;
    private PendingIntent wakeUpIntent;

    private AlarmManager alarmManager;

    private Messenger messenger;

    private CoreMessageHandler messageHandler;

    /**
     * Public and read by replyConfigLoaded, which copies it into the "config_loaded" reply for a
     * client.
     */
    public boolean configLoaded = false;

    /**
     * Lifecycle flags changed only by startCore, stopCore, onCoreStarted and onCoreShutdown; at
     * most one of starting, started and shutting down is set by these methods.
     */
    private boolean coreShutdown = false;
    private boolean coreStarting = false;
    private boolean coreStarted = false;

    private boolean coreShuttingDown = false;
    /**
     * Shared by both directions: set by startCore while shutting down (replayed as a start in
     * onCoreShutdown) or by stopCore while starting (replayed as a stop in onCoreStarted).
     */
    private boolean restartPending = false;

    /**
     * Stays false until onCoreStarted; while false, sendCoreStartedReply sends nothing.
     */
    private boolean replyEnabled = false;

    /**
     * Set true in onCreate and false in unscheduleCoreCheck; messages to clientMessenger are sent
     * only while it is true.
     */
    public boolean clientConnected = false;

    private boolean stopRequested = false;

    private String localIpAddress;
    private static Thread coreThread;
    private static Class mainActivityClass = StartActivity.class;

    /**
     * Static, so the count survives service restarts within the process; changed only through
     * incrementCoreCheckCount and resetCoreCheckCount.
     */
    private static int coreCheckCount = 0;

    private Messenger clientMessenger = null;

    private long adaptiveShutdownInterval = DOWN_CORE_INTERVAL_DEFAULT;
    /**
     * Seconds added to the 90 second power-down base each time the delay is computed while the
     * core is started.
     */
    public int shutdownStepSeconds;

    /**
     * Last answers from the engine, reused when the core is not started and cannot be asked; both
     * start false.
     */
    private boolean activeFoldersCache = false;
    private boolean activeDownloadsCache = false;

    private PowerManager powerManager;
    public PowerManager.WakeLock wakeLock = null;

    private Handler handler;

    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver downCoreReceiver;
    public BroadcastReceiver wakeUpReceiver;

    private NetworkObserver downloadStateChecker;
    private Runnable shutdownRunnable;

    private Runnable coreCheckRunnable;

    private ContentObserver mediaObserver;

    public boolean coreSuspended = false;

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * swallowing it lets callers unregister without tracking what was registered.
     */
    public final void safeUnregisterReceiver(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            new StringBuilder("[safeDeleteReceiver] exception: ").append(e.toString());
        }
    }

    /**
     * With false only the connectivity receiver goes, as in stopCore, so the alarm and battery
     * receivers keep working while the core is down.
     */
    private void unregisterReceivers(boolean everything) {
        safeUnregisterReceiver(connectivityReceiver);
        if (everything) {
            safeUnregisterReceiver(downCoreReceiver);
            safeUnregisterReceiver(wakeUpReceiver);
            safeUnregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to get this Messenger, whose handler is messageHandler, created in
        // onCreate.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The notification is built lazily and cached on the notifier, so a later onCreate reuses
        // the same object instead of building a new one.
        notificationHelper = new ServiceNotifier(CoreService.this, mainActivityClass);
        boolean showNotifications = AppSettings.getBoolean("showNotifications", true);
        // With notifications disabled, startForeground is called with id 0 and no notification.
        int notificationId = showNotifications ? NOTIFICATION_ID : 0;
        Notification notification;
        if (showNotifications) {
            ServiceNotifier notifier = notificationHelper;
            if (notifier.notification == null) {
                String contentText = notifier.service.getString(2131099917);
                String contentTitle = notifier.context.getString(2131100297);
                Intent intent = new Intent(notifier.context, notifier.serviceClass);
                intent.putExtra("from_notification", true);
                // NEW_TASK is needed because the intent is fired from outside an activity, and
                // SINGLE_TOP reuses the activity if it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PendingIntent contentIntent = PendingIntent.getActivity(notifier.service.getApplicationContext(), 777, intent, 0);
                notifier.notification = new NotificationCompat.Builder(notifier.context).setContentTitle(contentTitle).setContentText(contentText)
                        .setSmallIcon(2130837804).setOngoing(true).setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_MIN).build();
            }
            notification = notifier.notification;
        } else {
            notification = null;
        }
        // Promotes the service to the foreground before any engine work starts.
        startForeground(notificationId, notification);

        // Incoming client messages go to CoreMessageHandler, which hands commands to a
        // ServiceCommandExecutor backed by the shared background executor.
        messageHandler = new CoreMessageHandler(CoreService.this, new ServiceCommandExecutor(CoreService.this, AsyncExecutors.getBackgroundExecutor()));
        messenger = new Messenger(messageHandler);
        handler = new Handler();
        batteryReceiver = new BatteryStatusReceiver(CoreService.this);
        shutdownRunnable = new TrafficUpdateRunnable(CoreService.this);
        downloadStateChecker = new NetworkObserver(this, (byte) 0);
        connectivityReceiver = new ConnectivityReceiver(CoreService.this);
        mediaObserver = new FolderScanListener(CoreService.this);
        downCoreReceiver = new SleepWhenChargingReceiver(CoreService.this);
        wakeUpReceiver = new CheckDownloadsTimerReceiver(CoreService.this);
        coreCheckRunnable = new CorePollingRunnable(CoreService.this);
        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Distinct request codes 10 and 20 keep the wake-up and power-down broadcasts as separate
        // PendingIntents, and FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
        wakeUpIntent = PendingIntent.getBroadcast(getApplicationContext(), 10, new Intent("bittorrent_sync.wake_up_action"), PendingIntent.FLAG_CANCEL_CURRENT);
        downCoreIntent = PendingIntent.getBroadcast(getApplicationContext(), 20, new Intent("bittorrent_sync.down_core_action"), PendingIntent.FLAG_CANCEL_CURRENT);

        // Marked connected before startCore so onCoreStarted can notify a client messenger set in
        // the meantime.
        clientConnected = true;
        startCore();
        // Arms the power-down alarm right after the start request; the delay is the stored
        // interval, 90 seconds at first, because coreStarted is still false here.
        setupDownCoreAlarms();

        int gcmStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean gcmAvailable = gcmStatus == ConnectionResult.SUCCESS;

        if (gcmAvailable) {
            registrationId = AppSettings.getString("registration_id", "");
            if ("".equals(registrationId)) {
                registrationId = "";
            } else {
                // A stored push id is kept only if it was saved under the current version code;
                // for example, an id saved at version 41 is cleared after an update to 42, forcing
                // a new registration.
                int registeredVersion = AppSettings.getInt("reg_id_app_version", 0);
                PackageInfo packageInfo = Utils.getPackageInfo();
                int currentVersion = packageInfo.versionCode;
                if (registeredVersion != currentVersion) {
                    registrationId = "";
                }
            }

            if ("".equals(registrationId)) {
                // No usable id: register asynchronously; otherwise the stored id is sent to the
                // engine right away.
                new GcmRegisterTask(CoreService.this, (byte) 0).execute();
            } else {
                sendRegIdToServer(registrationId);
            }
        }

        // Amazon messaging is tried only when Google Play services are unavailable and the ADM
        // class exists at runtime.
        if (!gcmAvailable && isAmazonAdmAvailable()) {
            ADM adm = new ADM(CoreService.this);
            final String admRegistrationId = adm.getRegistrationId();

            // A null id means the device has not registered yet, so registration is started and
            // the id arrives later through the messaging callbacks.
            if (admRegistrationId == null) {
                adm.startRegister();
            } else {
                sendRegIdToServer(admRegistrationId);
            }
        }

        ContentResolver resolver = getApplicationContext().getContentResolver();
        // Watches the external image store so FolderScanListener is told about photo changes; the
        // observer is removed in onDestroy.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancels both alarms first so neither fires into a service that is being torn down.
        cancelDownCoreAlarm();
        cancelWakeUpAlarm();

        unregisterReceivers(true);
        stopForeground(true);

        unscheduleCoreCheck();
        getContentResolver().unregisterContentObserver(mediaObserver);

        super.onDestroy();
    }

    /**
     * Starts the engine only from a quiet state: if the core is starting or started nothing
     * happens and restartPending is cleared, and if it is shutting down restartPending is set so
     * onCoreShutdown starts it again.
     */
    public final void startCore() {
        String.format("[startCore] isCoreStarting:%s  isCoreStarted:%s  isCoreShuttingDown:%s  isCoreShutdown:%s", Boolean.toString(coreStarting), Boolean.toString(coreStarted), Boolean.toString(coreShuttingDown), Boolean.toString(coreShutdown));
        // A suspended engine is resumed even when no new start is made.
        unsuspendCore();
        if (!(coreStarting || coreStarted || coreShuttingDown)) {
            coreStarted = false;
            coreStarting = true;
            coreShutdown = false;
            coreShuttingDown = false;

            File storageRoot = new File("/mnt/sdcard");
            File deviceRoot = new File("/mnt/sdcard");

            localIpAddress = IPUtils.getFormattedLocalIpAddress(this);
            new StringBuilder("Local IP is ").append(localIpAddress);
            CoreCallbackHandler coreCallbackHandler = new CoreCallbackHandler(CoreService.this, Looper.getMainLooper());
            // SetupTask prepares the engine in the background; CoreCallbackHandler on the main
            // looper receives its callbacks on the UI thread.
            new SetupTask(this, storageRoot, deviceRoot, coreCallbackHandler).execute();
        } else {
            restartPending = coreShuttingDown;
        }

    }

    public static String createInviteLink(FolderId folderId, AccessLevel accessLevel, long lifetime, int limit, int type, String text, boolean flag) {
        new StringBuilder("create invite link: ").append(accessLevel);
        // The access level is passed as its enum ordinal and the type shifted down by one, so
        // callers give a one-based type; for example type 1 reaches the engine as 0.
        return uSyncLib.createInviteLink(folderId, accessLevel.ordinal(), lifetime, limit, type - 1, text, flag);
    }

    /**
     * Clears coreSuspended only after the engine call returns, so a throwing unsuspend leaves the
     * flag set.
     */
    public final void unsuspendCore() {
        if (coreSuspended) {
            uSyncLib.unsuspend();
            coreSuspended = false;
        }
    }

    /**
     * Stops only a started or idle core; during a start it sets restartPending so onCoreStarted
     * stops it once up, and while shutting down or already shut down it clears restartPending.
     */
    private void stopCore() {
        String.format("[stopCore] isCoreStarting:%s  isCoreStarted:%s  isCoreShuttingDown:%s  isCoreShutdown:%s", Boolean.toString(coreStarting), Boolean.toString(coreStarted), Boolean.toString(coreShuttingDown), Boolean.toString(coreShutdown));
        if (!(coreShuttingDown || coreShutdown || coreStarting)) {
            unregisterReceivers(false);
            coreStarted = false;
            coreStarting = false;
            coreShutdown = false;
            coreShuttingDown = true;
            // Asks the engine to end its threads; the shut-down flag is set later by
            // onCoreShutdown.
            uSyncLib.terminateAllThreads();
        } else {
            restartPending = coreStarting;
        }
    }

    private void setWakeUpAlarm(long millis) {
        long wakeUpTime = System.currentTimeMillis() + millis;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
        CoreService.log("[setWakeUpAlarm] alarm sets at " + formatter.format(new Date(wakeUpTime)));
        // RTC_WAKEUP uses wall-clock time and wakes the device; set replaces any pending alarm for
        // the same PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, wakeUpTime, wakeUpIntent);
    }

    public final void cancelWakeUpAlarm() {
        alarmManager.cancel(wakeUpIntent);
    }

    /**
     * Only acts when deep sleep is enabled (default true) and the current interval is not Never;
     * otherwise any earlier wake-up alarm is left as it is.
     */
    private void startDownloadCheckTimerFor(boolean firstCheck) {
        new StringBuilder("[startCoreCheckDownloadsTimer] current interval = ").append(AppSettings.getCurrentCheckInterval());
        if (AppSettings.getBoolean("settingsDeepSleep", true) && AppSettings.getCurrentCheckInterval() != PollInterval.Never) {
            cancelWakeUpAlarm();
            // The first check fires 10 ms from now; later ones use the interval in minutes, for
            // example 15 minutes gives 15*60*1000 = 900000 ms.
            long interval = firstCheck ? 10 : AppSettings.getCurrentCheckInterval().minutes * 60 * 1000;
            setWakeUpAlarm(interval);
            registerReceiver(wakeUpReceiver, new IntentFilter("bittorrent_sync.wake_up_action"));
        }
    }

    /**
     * Also marks the client as disconnected, which stops onCoreStarted and onCoreShutdown from
     * messaging it.
     */
    private void unscheduleCoreCheck() {
        clientConnected = false;
        handler.removeCallbacks(coreCheckRunnable);
    }

    /**
     * The receiver is unregistered together with the alarm; scheduleDownCoreAlarm registers it
     * again.
     */
    public final void cancelDownCoreAlarm() {
        alarmManager.cancel(downCoreIntent);
        safeUnregisterReceiver(downCoreReceiver);
    }

    private void setupDownCoreAlarms() {
        // Always clears the old alarm, so turning deep sleep off leaves no power-down alarm
        // pending.
        cancelDownCoreAlarm();
        if (AppSettings.getBoolean("settingsDeepSleep", true)) {
            scheduleDownCoreAlarm();
        }
    }

    private void scheduleDownCoreAlarm() {
        long downCoreTime = getAdaptiveShutdownInterval() + System.currentTimeMillis();

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
        CoreService.log("[setDownCoreAlarm] alarm sets first time at " + formatter.format(new Date(downCoreTime)));

        // From KitKat on, set is inexact and may be deferred, so setExact keeps the power-down on
        // time.
        if (Utils.hasKitKat()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, downCoreTime, downCoreIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, downCoreTime, downCoreIntent);
        }
        registerReceiver(downCoreReceiver, new IntentFilter("bittorrent_sync.down_core_action"));
    }

    /**
     * While the core is started the delay is rebuilt from the 90000 ms base plus
     * shutdownStepSeconds; for example 120 s gives 210000 ms and 400 s gives 490000, capped to
     * 360000. When not started, the last computed value is returned, 90000 at first.
     */
    private long getAdaptiveShutdownInterval() {
        try {
            if (coreStarted) {
                adaptiveShutdownInterval = DOWN_CORE_INTERVAL_DEFAULT;
                // The product is computed in int before widening to long.
                long stepMs = (long) (shutdownStepSeconds * 1000);
                adaptiveShutdownInterval += stepMs;
                adaptiveShutdownInterval = Math.min(adaptiveShutdownInterval, DOWN_CORE_INTERVAL_MAX);
            }
            new StringBuilder("[getAdaptiveCoreShutdownInterval] ").append(adaptiveShutdownInterval);

            return adaptiveShutdownInterval;
        } catch (Exception e) {
            new StringBuilder("[getAdaptiveCoreShutdownInterval] ").append(e.getMessage());
            return adaptiveShutdownInterval;
        }
    }

    /**
     * Drops the pending core-check runnable and re-arms the power-down alarm with a newly computed
     * delay.
     */
    public final void restartCoreChecks() {
        unscheduleCoreCheck();
        setupDownCoreAlarms();
    }

    private static void executeOnPool(Runnable runnable) {
        AsyncExecutors.getBackgroundExecutor().execute(runnable);
    }

    public static void startNativeCore(CoreService service, String sId, String sId2, String dcId, String deviceName, ServiceCallbacks serviceCallbacks) {
        String product = Build.PRODUCT;

        // The engine runs on its own thread; the reference is static, so a later call replaces it
        // without stopping the previous thread.
        coreThread = new Thread(new CoreInitRunnable(service, deviceName, sId2, sId, dcId, serviceCallbacks));
        coreThread.setName("BTSync Native Core");
        try {
            // A failure to lower the priority is logged and the thread still starts.
            coreThread.setPriority(Thread.MIN_PRIORITY);
        } catch (Exception e) {
            Logger.logException(e);
        }
        coreThread.start();
    }

    public static void runInBackground(Runnable runnable) {
        executeOnPool(runnable);
    }

    /**
     * Called when the engine has finished shutting down: other components hear the broadcast, the
     * flags move from shutting down to shut down, and a connected client receives message code 27.
     */
    public static void onCoreShutdown(CoreService service) {
        service.sendBroadcast(new Intent("CORE_SHUTDOWN_BROADCAST"));
        service.coreShuttingDown = false;
        service.coreShutdown = true;
        try {
            Message msg = Message.obtain(null, 27, 0, 0);
            msg.setTarget(null);
            if (service.clientConnected && service.clientMessenger != null)
                service.clientMessenger.send(msg);
        } catch (RemoteException e) {
            // client is dead
        }

        // Performs a start that startCore queued while the core was shutting down.
        if (service.restartPending) {
            service.restartPending = false;
            service.startCore();
        }
    }

    /**
     * Asks the engine only while the core is started; otherwise returns the last known answer,
     * false if never asked.
     */
    public static boolean hasActiveFolders(CoreService service) {
        if (service.coreStarted) {
            service.activeFoldersCache = uSyncLib.hasActiveFolders();
        }
        return service.activeFoldersCache;
    }

    /**
     * Returns the inverse of the cached answer, so before the engine is first asked it reports no
     * active downloads.
     */
    public static boolean hasNoActiveDownloads(CoreService service) {
        if (service.coreStarted) {
            service.activeDownloadsCache = uSyncLib.hasActiveDownloads();
        }
        String.format("[hasActiveDownloads] hasActiveDownloads:%s  isCoreStarted:%s", Boolean.toString(service.activeDownloadsCache), Boolean.toString(service.coreStarted));
        return !service.activeDownloadsCache;
    }

    /**
     * Catching Throwable also covers native linkage errors, so a failed send is only logged.
     */
    private static void sendRegIdToServer(final String registrationId) {
        try {
            uSyncLib.sendRegIdToServer(registrationId);
        } catch (Throwable e) {
            Logger.logException(e);
            new StringBuilder("can't send registration id for gcm to server: ").append(e.getMessage());
        }
    }

    private static boolean isAmazonAdmAvailable() {
        try {
            // Looks up the class by name so devices without the Amazon messaging library report
            // false instead of failing.
            Class.forName("com.amazon.device.messaging.ADM");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void runDownloadStateTask(CoreService service) {
        AsyncExecutors.getBackgroundExecutor().execute(new SendStatusWithoutFolderRunnable(service));
    }

    public static void runCoreStateTask(CoreService service) {
        AsyncExecutors.getBackgroundExecutor().execute(new SendLinkedToMasterRunnable(service));
    }

    /* Monitor network connectivity */

    public static void registerBatteryAndConnectivityReceivers(CoreService service) {
        // Registering for the sticky battery broadcast delivers the current battery state to the
        // receiver at once.
        service.registerReceiver(service.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        IntentFilter networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        service.registerReceiver(service.connectivityReceiver, networkIntentFilter);
    }

    public static ServiceNotifier getNotificationHelper(CoreService service) {
        return service.notificationHelper;
    }

    public static PowerManager getPowerManager(CoreService service) {
        return service.powerManager;
    }

    public static CoreMessageHandler getMessageHandler(CoreService service) {
        return service.messageHandler;
    }

    public static Handler getHandler(CoreService service) {
        return service.handler;
    }

    public static String getRegistrationId(CoreService service) {
        return service.registrationId;
    }

    /**
     * Called when the engine has started: a connected client receives message code 25, and a stop
     * that stopCore queued during startup is run now.
     */
    public static void onCoreStarted(CoreService service) {
        service.coreStarting = false;
        service.coreStarted = true;

        // Notify clients that this service is available
        service.replyEnabled = true;
        service.replyEnabled = true;
        try {
            Message msg = Message.obtain(null, 25, 0, 0);
            msg.setTarget(null);
            if (service.clientConnected && service.clientMessenger != null)
                service.clientMessenger.send(msg);
        } catch (RemoteException e) {
            // client is dead
        }

        if (service.restartPending) {
            service.restartPending = false;
            service.stopCore();
        }
    }

    public static boolean isStopRequested(CoreService service) {
        return service.stopRequested;
    }

    public static int getCoreCheckCount() {
        return coreCheckCount;
    }

    public static boolean isClientConnected(CoreService service) {
        return service.clientConnected;
    }

    public static boolean isShutdownPending(CoreService service) {
        return service.coreShuttingDown;
    }

    public static boolean isCoreStarting(CoreService service) {
        return service.coreStarting;
    }

    public static boolean isCoreStarted(CoreService service) {
        return service.coreStarted;
    }

    public static boolean isCoreShuttingDownFor(CoreService service) {
        return service.coreShuttingDown;
    }

    public static int incrementCoreCheckCount() {
        // Returns the value before incrementing: with a count of 0 it returns 0 and leaves 1.
        return coreCheckCount++;
    }

    public static int resetCoreCheckCount() {
        coreCheckCount = 0;
        return 0;
    }

    public static Runnable getShutdownRunnable(CoreService service) {
        return service.shutdownRunnable;
    }

    public static void scheduleCoreRunnable(CoreService service) {
        executeOnPool(new BroadcastConfigLoadedRunnable(service));
    }

    public static Runnable getCoreCheckRunnable(CoreService service) {
        return service.coreCheckRunnable;
    }

    public static void checkCoreStatus(CoreService service) {
        AsyncExecutors.getBackgroundExecutor().execute(new SendMasterFolderDevicesRunnable(service));
    }

    public static Messenger getClientMessenger(CoreService service) {
        return service.clientMessenger;
    }

    public static void setupSleepAlarms(CoreService service) {
        service.scheduleDownCoreAlarm();
    }

    public static void cancelDownloadCheck(CoreService service) {
        service.cancelDownCoreAlarm();
    }

    public static void startDownloadCheckTimer(CoreService service) {
        service.startDownloadCheckTimerFor(false);
    }

    public static void refreshCoreState(CoreService service) {
        AsyncExecutors.getBackgroundExecutor().execute(new SendStatusRunnableB(service));
    }

    public static NetworkObserver getDownloadStateChecker(CoreService service) {
        return service.downloadStateChecker;
    }

    public static void runDownloadCheck(final CoreService service) {
        AsyncExecutors.getBackgroundExecutor().execute(new SendFolderListRunnable(service));
    }

    /**
     * Only acts when sleep-when-charging is enabled (default false): charging switches to the
     * charging interval, otherwise back to the normal one.
     */
    public static void setSleepWhenCharging(boolean isCharging) {
        if (AppSettings.getBoolean("settingsEnableSleepWhenCharging", false)) {
            if (isCharging) {
                PollInterval interval = AppSettings.getSyncWhenChargingCheckInterval();
                AppSettings.setCurrentCheckInterval(interval);
            } else {
                PollInterval interval = AppSettings.getCheckInterval();
                AppSettings.setCurrentCheckInterval(interval);
            }
        }
    }

    public static void setWakeUpAlarm(CoreService service, long delay) {
        service.setWakeUpAlarm(delay);
    }

    /**
     * Replies with the same code 25 that onCoreStarted sends, and only after onCoreStarted has
     * enabled replies; earlier requests get no answer.
     */
    public static void sendCoreStartedReply(CoreService service, Message msg) {
        if (service.replyEnabled) {
            try {
                Message reply = Message.obtain(null, 25, 0, 0);
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                // Ignore
            }
        }
    }

    public static void requestStopCore(CoreService service) {
        service.stopCore();
    }

    public static void unregisterReceiverOf(CoreService service, BroadcastReceiver receiver) {
        service.safeUnregisterReceiver(receiver);
    }

    /**
     * Reports through message code 133 whether the configuration has loaded, with the flag under
     * "config_loaded" in the reply's Bundle.
     */
    public static void replyConfigLoaded(CoreService service, Message msg) {
        try {
            Message reply = Message.obtain(null, 133, 0, 0);
            Bundle data = new Bundle();
            data.putBoolean("config_loaded", service.configLoaded);
            reply.setData(data);
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            // Ignore
        }
    }

    public static boolean isNativeLoadFailed() {
        boolean nativeLoadFailed = nativeLoadState == CORE_LOAD_FAIL;
        return nativeLoadFailed;
    }

    public static boolean setStopRequested(CoreService service, boolean stopRequested) {
        service.stopRequested = stopRequested;
        return stopRequested;
    }

    public static void forwardRegistrationId(String registrationId) {
        sendRegIdToServer(registrationId);
    }

    public static String setRegistrationId(CoreService service, String registrationId) {
        service.registrationId = registrationId;
        return registrationId;
    }

    public static Messenger setClientMessenger(CoreService service, Messenger clientMessenger) {
        service.clientMessenger = clientMessenger;
        return clientMessenger;
    }

    /**
     * The stored version code is what onCreate compares to decide whether the saved id is still
     * valid; if the package lookup fails, 0 is stored.
     */
    public static void saveRegistrationId(CoreService service, final String registrationId) {
        int appVersion = 0;
        try {
            PackageInfo packageInfo = service.getPackageManager()
                    .getPackageInfo(service.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        AppSettings.putString("registration_id", registrationId);
        AppSettings.putInt("reg_id_app_version", appVersion);
    }

    public static void log(String message) {
        uSyncLib.log(message);
    }

    public static UserIdentityEntry getIdentity() {
        // A null array from the engine yields null; otherwise the first three entries fill the
        // identity.
        final String info[] = uSyncLib.getIdentity();
        if (info == null)
            return null;
        else
            return new UserIdentityEntry(info[0], info[1], info[2]);
    }

    public static String getDeviceName() {
        return uSyncLib.getDeviceName();
    }

    public static void setDeviceName(String deviceName) {
        uSyncLib.setDeviceName(deviceName);
    }

    public static int addSyncFolder(String absoluteFolderPath, String secretString, int accessType, boolean watchForChanges, boolean performInitialScan) {
        // Only the error code of the engine's result is returned to callers.
        return uSyncLib.addSyncFolder(absoluteFolderPath, secretString, accessType, watchForChanges, performInitialScan).errorCode;
    }

    public static int addLink(String linkText, String absoluteFolderPath, boolean startScanningImmediately, boolean watchForChanges) {
        int res = uSyncLib.addLink(linkText, absoluteFolderPath, startScanningImmediately, watchForChanges);
        return res;
    }

    public static void cancelFileDownload(SyncFolder folder, String persistentId) {
        uSyncLib.cancelFileDownload(folder.folderId, persistentId);
    }

    public static long[] getTotalSize(FolderId folderId) {
        return uSyncLib.getTotalSize(folderId);
    }

    public static SyncEntry updateSyncFile(FolderId folderId, String pathFromRoot, boolean allowRemoteDevices) {
        return uSyncLib.updateSyncFile(folderId, pathFromRoot, allowRemoteDevices);
    }

    public static void removeNode(FolderId folderId, String pathFromRoot) {
        uSyncLib.removeNode(folderId, pathFromRoot);
    }

    public static String getReadOnlySecret(String secretKey) {
        return uSyncLib.getReadOnlySecret(secretKey);
    }

    public static long[] getNodeSize(FolderId folderId, String pathFromRoot) {
        return uSyncLib.getNodeSize(folderId, pathFromRoot);
    }

    public static Integer getSendSpeed() {
        return uSyncLib.getSendSpeed();
    }

    public static Integer getRecvSpeed() {
        return uSyncLib.getRecvSpeed();
    }

    public static void enableDebugLogs(boolean status) {
        uSyncLib.enableDebugLogs(status);
    }

    public static void sendFeedback(String email, String comment, int contactMe, int sendType, boolean includeLog) {
        uSyncLib.SendFeedback(email, comment, contactMe, sendType, includeLog);
    }

    public static int getElementsCount(FolderId folderId, String path, boolean recursive) {
        return uSyncLib.getElementsCount(folderId, path, recursive);
    }

    public static String getMasterFolderConnectLink() {
        return uSyncLib.getMasterFolderConnectLink();
    }

    public static void triggerCrash() {
        uSyncLib.crashMe();
    }

    public static void setTestLock(boolean locked) {
        uSyncLib.setTestLock(locked);
    }

    public static void markFirstRun() {
        uSyncLib.setFirstRun();
    }

    /**
     * A new read-write folder key: 'A' and 32 random base-32 characters. The engine makes no key
     * before a folder is added, so callers that need one first get it here.
     */
    public static String GenerateSecret() {
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder secret = new StringBuilder("A");
        for (int i = 0; i < 32; i++)
            secret.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".charAt(random.nextInt(32)));
        return secret.toString();
    }

    /** The engine keeps nothing of a link until addLink, so a link the user dropped leaves nothing to undo. */
    public static void addLinkCancelled(String link) {
    }

    public static Object[] getProxyParams() {
        return uSyncLib.getProxyParams();
    }

    public static Boolean isFirstRun() {
        return uSyncLib.isFirstRun();
    }

    /**
     * Only music, photo and video files are handled: a deleted file has its media store rows
     * removed by path, and a new or changed file is sent to the media scanner.
     */
    public static void handleMediaFile(CoreService service, String name, boolean deleted) {
        final FileCategory category = FileCategory.fromFileName(name);
        if (category == FileCategory.Music || category == FileCategory.Photo || category == FileCategory.Video) {
            if (deleted) {
                Uri uri = null;
                switch (category) {
                    case Music:
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case Photo:
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case Video:
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                }
                if (uri != null) {
                    try {
                        ContentResolver contentResolver = service.getContentResolver();
                        String where = MediaStore.MediaColumns.DATA + "=?";
                        String[] files = {name};
                        // Deletes rows whose DATA column equals the full path; a failure is logged
                        // and swallowed so the caller continues.
                        contentResolver.delete(uri, where, files);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException(e);
                    }
                }
            } else {
                Uri contentUri = Uri.fromFile(new File(name));
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                service.sendBroadcast(scanFileIntent);
            }
        }
    }

    /**
     * With true, a stopped core gets an immediate check; with false, a core that is neither
     * started nor starting either loses its wake-up alarm when the interval is Never or gets the
     * regular timer.
     */
    public static void applySleepPolicy(CoreService service, boolean action) {
        if (action) {
            if (!service.coreStarted) {
                service.startDownloadCheckTimerFor(true);
            }
        } else {
            PollInterval interval = AppSettings.getCheckInterval();
            if (!service.coreStarted && !service.coreStarting) {
                if (interval == PollInterval.Never) {
                    service.cancelWakeUpAlarm();
                } else {
                    service.startDownloadCheckTimerFor(false);
                }
            }
        }
    }
}
