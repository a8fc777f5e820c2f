/*
 * Collects app usage statistics into a table of keyed entities and sends them as query parameters
 * of HTTP GET requests to a fixed stats URL. init must run first: it opens the SyncStatistics
 * preferences, registers the app entities and event listeners, reports and deletes crash dump
 * files, and arms one-shot listener groups. UI code reports actions through static methods that
 * fire property-change events, and session calls are forwarded to a lazily built session object.
 * sendStatistic(int) hops to the main thread, folds events and session into the table, and builds
 * one URL. It queues that URL with earlier unsent ones in preferences, sends them on a background
 * task, then resets the table and re-registers the entities.
 */
package com.brinodex.sync.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.Base64;

import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.ShareBackupDialogFragment;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without creating instances.
 */
public final class SyncStatistics {

    final static String TAG = "BTSync - " + SyncStatistics.class.getSimpleName();

    /**
     * Action codes for sendStatistic; getActionString turns ACTION_START into st, ACTION_EXIT into
     * ex, and any other value, ACTION_DAILY included, into dl.
     */
    static final public int ACTION_START = 74;
    static final public int ACTION_EXIT = 75;
    static final public int ACTION_DAILY = 76;
    /**
     * Screen identifiers; the values jump from 15 to 71 and are not declared in numeric order, so
     * a new one must be checked against every existing value to stay unique.
     */
    static final public int ACTIVITY_MAIN_SYNC = 1;
    static final public int ACTIVITY_MAIN_SHARE = 2;
    static final public int ACTIVITY_MAIN_BACKUP = 3;
    static final public int ACTIVITY_HELP = 4;
    static final public int ACTIVITY_ADD_FOLDER = 5;
    static final public int ACTIVITY_ADD_BACKUP = 6;
    static final public int ACTIVITY_PREFERENCES = 7;
    static final public int ACTIVITY_SELECT = 8;
    static final public int ACTIVITY_DOWNLOAD = 9;
    static final public int ACTIVITY_ABOUT = 10;
    static final public int ACTIVITY_SHARE = 11;
    static final public int ACTIVITY_FOLDER_FILES = 12;
    static final public int ACTIVITY_SHARE_FOLDER = 13;
    static final public int ACTIVITY_FIRST_RUN = 14;
    static final public int ACTIVITY_SHARE_BACKUP = 15;
    static final public int ACTIVITY_BACKUP_INFO = 71;
    static final public int ACTIVITY_HELP_1 = 72;
    static final public int ACTIVITY_HELP_2 = 73;
    static final public int ACTIVITY_APPROVALS = 78;
    static final public int ACTIVITY_IDENTITY_DETAILS = 77;
    static final public int ACTIVITY_ACCESS = 79;
    static final public int ACTIVITY_FOLDER_SETTINGS = 80;

    /**
     * Monitor for the read-modify-write of the unsent-URL queue in preferences, shared by
     * sendStatistic and its background tasks so one run's save cannot overwrite another run's
     * queue.
     */
    private static final Object lock = new Object();
    /**
     * Name of the preferences file; getSessionRunNumber opens the same file by this name.
     */
    private final static String PREFERENCES = "SyncStatistics";
    private static final String PREF_FIRST_RUN = "first_run";
    private static final String PREF_FIRST_RUN_TIME = "first_run_time";
    private static final String PREF_STAT_SAVE = "stat_save";
    /**
     * Base of every request; crash reports and usage reports each append their own query string to
     * it.
     */
    private static final String URL = "http://stats.example/installstats.php";
    private static final String PREF_LAST_SENT_TIME = "last_sent_time";
    /**
     * Holds 86400, the number of seconds in a day; checkDailyStatSend compares the gap since the
     * last stamp against it.
     */
    private static final int SECONDS_IN_HOUR = 60 * 60 * 24;

    /**
     * Static state filled by init and cleared in part by reset; manager and context stay null
     * until init runs, so most methods here need init first.
     */
    private static SharedPreferences manager;
    private static Context context;
    private static Session session;
    private static Events staticEvents;
    private static Tracker navigationTracker;
    private static Level1 level1;
    private static Level2 level2;

    private final static Object pclObject = new Object();
    /**
     * Single event bus for this class, with pclObject as the event source; every report method and
     * every listener below goes through it.
     */
    static PropertyChangeSupport pcs = new PropertyChangeSupport(pclObject);

    /**
     * Set once by setSpeed and never cleared, not even by reset, so the speed event fires at most
     * once per process.
     */
    private static boolean hasNetworkActivity = false;

    /**
     * Fires only on the first call; old false and new true differ, so PropertyChangeSupport
     * delivers the event.
     */
    public static void setSpeed() {
        if (!hasNetworkActivity) {
            hasNetworkActivity = true;
            pcs.firePropertyChange(PROPERTY_SPEED, false, true);
        }
    }

    public static boolean hasSpeed() {
        return hasNetworkActivity;
    }

    private final static String PROPERTY_SPEED = "speed";

    /**
     * Event names on pcs, used both when firing and when subscribing, so firing side and listening
     * side always share the same constant.
     */
    private final static String PROPERTY_OPEN_FILE = "open_file";
    private final static String PROPERTY_DOWNLOAD_FILE = "download_file";
    private final static String PROPERTY_ADD_BACKUP = "add_bakcup";
    private final static String PROPERTY_OPEN_FOLDER = "open_folder";
    private final static String PROPERTY_SETTINGS_USAGE = "settings_usage";
    private final static String PROPERTY_SHARE_FOLDER = "share_folder";
    private final static String PROPERTY_ADVANCED_SETTINGS_USAGE = "advanced_settings_usage";
    private final static String PROPERTY_OPEN_SETTINGS = "open_settings";
    private final static String PROPERTY_SHARE_BACKUP = "share_backup";

    /**
     * Entities read on the next send, keyed by getKey; adding one with a key already present
     * replaces the earlier entity.
     */
    private static Hashtable<String, IStatisticEntity> entities = new Hashtable<String, IStatisticEntity>();

    /**
     * Shared between the tp entity's init and getValue; boxed, but only read and written as a
     * plain flag.
     */
    private static Boolean isFirstRun = false;

    /**
     * PropertyChangeSupport calls a listener once per registration, so the same listener added
     * twice runs twice; initAppStatistic removes before adding for that reason.
     */
    public static void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public static void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Old value is null, so PropertyChangeSupport always delivers the event, even when the same
     * file type is reported again.
     */
    public static void openFile(SyncFileType fileType) {
        pcs.firePropertyChange(PROPERTY_OPEN_FILE, null, fileType);
    }

    public static void downloadFile(SyncFileType fileType) {
        pcs.firePropertyChange(PROPERTY_DOWNLOAD_FILE, null, fileType);
    }

    /**
     * Both values are null; PropertyChangeSupport still fires, because it only skips when old and
     * new are equal and non-null.
     */
    public static void addBackup() {
        pcs.firePropertyChange(PROPERTY_ADD_BACKUP, null, null);
    }

    public static void openFolder(boolean isBackup) {
        pcs.firePropertyChange(PROPERTY_OPEN_FOLDER, null, isBackup);
    }

    public static void settingsUsage(JSONObject settiingsUsage) {
        pcs.firePropertyChange(PROPERTY_SETTINGS_USAGE, null, settiingsUsage);
    }

    public static void shareFolder(JSONObject shareFolder) {
        pcs.firePropertyChange(PROPERTY_SHARE_FOLDER, null, shareFolder);
    }

    public static void shareBackup(ShareBackupDialogFragment.ShareBackupWay shareWay) {
        pcs.firePropertyChange(PROPERTY_SHARE_BACKUP, null, shareWay);
    }

    /**
     * Removes itself on the first speed event, so it reacts once per registration;
     * initAppStatistic registers it again after each send.
     */
    private static PropertyChangeListener speedTrackListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            removePropertyChangeListener(PROPERTY_SPEED, this);
        }
    };

    private static PropertyChangeListener openFileListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // openFile passes its SyncFileType as the new value, so this cast matches what the
            // sender fired.
            SyncFileType fileType = (SyncFileType) evt.getNewValue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FileType", fileType.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
    };

    private static PropertyChangeListener openFolderListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Unboxes the Boolean that openFolder autoboxed from its boolean argument.
            boolean isBackup = (Boolean) evt.getNewValue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("IsBackup", isBackup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private static PropertyChangeListener downloadFileListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            SyncFileType fileType = (SyncFileType) evt.getNewValue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FileType", fileType.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private static PropertyChangeListener shareFolderListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            JSONObject share = (JSONObject) evt.getNewValue();
        }
    };

    private static PropertyChangeListener shareBackupListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            ShareBackupDialogFragment.ShareBackupWay shareWay = (ShareBackupDialogFragment.ShareBackupWay) evt.getNewValue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ShareWay", shareWay.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private static PropertyChangeListener settingsUsageListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            JSONObject share = (JSONObject) evt.getNewValue();
        }
    };

    /**
     * Skips null entities and entities without a key, since a Hashtable rejects null keys; locks
     * entities so the send loop never iterates while an entry is put.
     */
    private static void add(IStatisticEntity entity) {
        if (entity == null || entity.getKey() == null) {
            return;
        }

        synchronized (entities) {
            entities.put(entity.getKey(), entity);
        }
    }

    /**
     * Copies every keyed entity of a container into the table, skipping null or keyless ones one
     * by one; a null container adds nothing.
     */
    private static void add(EntityContainer container) {
        if (container == null) {
            return;
        }

        synchronized (entities) {
            for (IStatisticEntity entity : container.getEntities()) {
                if (entity != null && entity.getKey() != null) {
                    entities.put(entity.getKey(), entity);
                }
            }
        }
    }

    /**
     * Registers the entities sent with every report and subscribes the app-level listeners; runs
     * from init and again after each send, once reset has emptied the table.
     */
    private static void initAppStatistic() {
        // check last send time
        if (manager.getLong(PREF_LAST_SENT_TIME, -1) == -1) {
            // Only when no stamp exists yet (default -1) is it set to now, so the first daily gap
            // is measured from the first run rather than from zero.
            SharedPreferences.Editor ed = manager.edit();
            ed.putLong(PREF_LAST_SENT_TIME, getCurrentTime());
            ed.commit();
        }

        // tp reports install on the first report after a fresh install and use afterwards; init
        // reads the stored flag and getValue clears it once it has been read.
        add(new StatisticEvent("tp") {
            @Override
            void init() {
                isFirstRun = manager.getBoolean(PREF_FIRST_RUN, true);
                if (isFirstRun) {
                    // record first run time
                    SharedPreferences.Editor ed = manager.edit();
                    // Stores the wall-clock time from Time.toMillis, so frts is in milliseconds
                    // while nts and the send stamps are in seconds.
                    Time now = new Time();
                    now.setToNow();
                    long seconds = now.toMillis(false);
                    ed.putLong(PREF_FIRST_RUN_TIME, seconds);
                    ed.commit();
                }
            }

            @Override
            public String getValue() {
                // Clearing the stored flag here, not in init, marks the install as reported only
                // when a report actually reads it; the in-memory flag stays true until init reads
                // the stored flag again.
                if (isFirstRun) {
                    SharedPreferences.Editor ed = manager.edit();
                    ed.putBoolean(PREF_FIRST_RUN, false);
                    ed.commit();
                }
                return isFirstRun ? "install" : "use";
            }
        });

        add(new StatisticEvent("frts") {
            @Override
            public String getValue() {
                // Reports -1 when no first-run time was ever stored.
                return String.valueOf(manager.getLong(PREF_FIRST_RUN_TIME, -1));
            }
        });

        // Current time in whole seconds, taken when the report URL is built.
        add(new StatisticEvent("nts") {
            @Override
            public String getValue() {
                return String.valueOf(getCurrentTime());
            }
        });

        add(new StatisticEvent("uiv") {
            @Override
            public String getValue() {
                // version of the app, encoded to a single number from the display string.
                // Example: app version 2.0.13 is sent as 33554445
                // (major in bits 24+, minor in bits 16-23, build in the low 16 bits)

                int val = 0;
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String[] vers = pi.versionName.split("\\.");

                    // Fewer than three dot-separated parts leave val at 0; a non-numeric part
                    // throws NumberFormatException, which the send loop catches and logs, leaving
                    // uiv out of that report.
                    if (vers.length >= 3) {
                        int major = Integer.parseInt(vers[0]);
                        int minor = Integer.parseInt(vers[1]);
                        int build = Integer.parseInt(vers[2]);
                        val = (major << 24) | (minor << 16) | build; // bitwise OR
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, e.toString());
                }

                return Integer.toString(val);
            }
        });

        add(new StatisticEvent("plv") {
            @Override
            public String getValue() {
                // Android release string from the build, appended to the URL unencoded like the
                // other entity values.
                return Build.VERSION.RELEASE;
            }
        });

        // Registered through add, so its own getKey and getValue decide whether and what it
        // contributes to each report.
        add(new GoalChecker(manager));

        // Each listener is removed before it is added because this method runs again after every
        // send; without the removal each report would add one more registration and one more call
        // per event.
        removePropertyChangeListener(PROPERTY_SPEED, speedTrackListener);
        addPropertyChangeListener(PROPERTY_SPEED, speedTrackListener);
        removePropertyChangeListener(PROPERTY_DOWNLOAD_FILE, downloadFileListener);
        addPropertyChangeListener(PROPERTY_DOWNLOAD_FILE, downloadFileListener);
        removePropertyChangeListener(PROPERTY_OPEN_FILE, openFileListener);
        addPropertyChangeListener(PROPERTY_OPEN_FILE, openFileListener);
        removePropertyChangeListener(PROPERTY_OPEN_FOLDER, openFolderListener);
        addPropertyChangeListener(PROPERTY_OPEN_FOLDER, openFolderListener);
        removePropertyChangeListener(PROPERTY_SETTINGS_USAGE, settingsUsageListener);
        addPropertyChangeListener(PROPERTY_SETTINGS_USAGE, settingsUsageListener);
        removePropertyChangeListener(PROPERTY_SHARE_FOLDER, shareFolderListener);
        addPropertyChangeListener(PROPERTY_SHARE_FOLDER, shareFolderListener);
        removePropertyChangeListener(PROPERTY_SHARE_BACKUP, shareBackupListener);
        addPropertyChangeListener(PROPERTY_SHARE_BACKUP, shareBackupListener);
    }

    /**
     * Seconds since the epoch; integer division drops the milliseconds, so 1500999 ms becomes 1500
     * s.
     */
    protected static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Lazily creates the Events container on the stored preferences; reset drops it after each
     * send, so events recorded afterwards go into a fresh container. Needs init first, or it is
     * built with a null manager.
     */
    public static Events events() {
        if (staticEvents == null) {
        	staticEvents = new Events(manager);
        }
        return staticEvents;
    }

    /**
     * Same lazy pattern as events; the first session call after a send builds a new Session.
     */
    private static IAppSession session() {
        if (session == null) {
            session = new Session(manager);
        }
        return session;

    }
    
    /**
     * Takes its own Context and opens the preferences file by name, so it works before init;
     * returns 0 when srn was never stored.
     */
    public static int getSessionRunNumber(Context context) {
        return context.getSharedPreferences(PREFERENCES, 0).getInt("srn", 0);
    }

    /**
     * Creates and registers the tracker on first use; after reset the old tracker is gone from the
     * table and the next call registers a new one.
     */
    public static INavigationTracker navigation() {
        if (navigationTracker == null) {
            navigationTracker = new Tracker();
            add(navigationTracker);
        }
        return navigationTracker;
    }

    /**
     * Order matters: reset clears leftovers, manager must be set before initAppStatistic reads it,
     * and context must be set before the uiv entity is read; Level1 and Level2 subscribe last.
     */
    public static void init(Context cntext) {
        Log.v(TAG, "[Init]");
        reset();
        manager = cntext.getSharedPreferences(PREFERENCES, 0);
        context = cntext;
        initAppStatistic();
        trySendCrashStatistic();
        level1 = new Level1();
        level2 = new Level2();
    }

    /**
     * Queues a start report; the work runs later on the main thread.
     */
    public static void update() {
        sendStatistic(ACTION_START);
    }

    private static String getActionString(int action) {
        return action == ACTION_START ? "st" : (action == ACTION_EXIT ? "ex" : "dl");
    }

    /**
     * Reports only how many dump files exist, not their contents, then deletes them.
     */
    public static void trySendCrashStatistic() {
        Log.v(TAG, "[trySendCrashStatistic]");
        // get list of crash stat files and send
        File rootDirectory = new File(Utils.GetWorkingDirectory());

        // Picks files ending in .dmp in the working directory; listFiles returns null when the
        // directory cannot be listed, which the next check treats as no crashes.
        final File[] crashes = rootDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".dmp");
            }
        });

        if (crashes != null && crashes.length > 0) {
            (new AsyncTask<Integer, Void, Void>() {
                @Override
                protected Void doInBackground(Integer... params) {
                    try {
                        MessageDigest digest = null;
                        try {
                            digest = MessageDigest.getInstance("SHA-1");
                        } catch (NoSuchAlgorithmException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                        byte[] sha1hash = null;
                        // id2 is sent empty when SHA-1 is unavailable or no user email is set.
                        if (digest != null && null != Utils.getUserEmail() && Utils.getUserEmail().length() > 0) {
                            sha1hash = digest.digest(Utils.getUserEmail().getBytes("UTF-8"));
                        }

                        // get encoded user Id
                        String userIdEncoded = "";
                        if (null != sha1hash) {
                            // Encodes only the first 9 of the 20 hash bytes; 9 bytes make exactly
                            // 12 Base64 characters with no padding, and URL_SAFE keeps them usable
                            // in the query.
                            userIdEncoded = Base64.encodeToString(sha1hash, 0, 9, Base64.URL_SAFE
                                    | Base64.NO_WRAP);
                        }

                        // generate link to send
                        int count = params[0];
                        StringBuilder sb = new StringBuilder(URL);
                        sb.append(String.format("?%s=%s", "id2", userIdEncoded));
                        // cnc is the number of dump files found, passed in through execute.
                        sb.append(String.format("&%s=%s", "cnc", count));

                        // execute http get request
                        URI getUri = new URI(sb.toString());
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(getUri);
                        // The response is not read; only an exception counts as failure here, and
                        // that is only logged.
                        httpClient.execute(httpGet);
                        Log.v(TAG, String.format("[trySendCrashStatistic send %s]", sb.toString()));
                    } catch (URISyntaxException e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    } catch (ClientProtocolException e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    } catch (IOException e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    } finally {
                        // Deletes every found dump in finally, so a failed request still removes
                        // them and they are not counted again.
                        for (File crash : crashes) {
                            crash.delete();
                        }
                    }
                    return null;
                }

            }).execute(crashes.length);
        }
    }

    /**
     * Returns the queued URLs; a missing preference makes the JSONArray constructor throw, and
     * that or any other parse error yields an empty list.
     */
    private static ArrayList<String> getSaved() {
    	ArrayList<String> apps;
    	try {
    		JSONArray jarray = new JSONArray(manager.getString(PREF_STAT_SAVE, null));
            apps = new ArrayList<String>();
            if (jarray != null) { 
               for (int i=0;i<jarray.length();i++) apps.add(jarray.get(i).toString()); 
            } 
    	} catch (Exception e) {
    		apps = new ArrayList<String>();
    	}
    	return apps;
    }
    
    /**
     * Overwrites the whole queue; an empty list is stored as an empty JSON array.
     */
    private static void saveUnsent(ArrayList<String> aUrls) {
    	JSONArray jUrls = new JSONArray(aUrls);
		SharedPreferences.Editor ed = manager.edit();
		ed.putString(PREF_STAT_SAVE, jUrls.toString());
		ed.commit();
    }

    /**
     * Sends every queued URL plus the new one, in that order. The queue is taken out of
     * preferences under lock, so a concurrent call cannot send the same URLs twice.
     */
    private static void sendStatistic(String anUrl) {
        Log.d(TAG, "[sendStatistic] start sending..");
        ArrayList<String> aUrls;
        synchronized (lock) {
	        aUrls = getSaved();
	        SharedPreferences.Editor ed = manager.edit();
	        ed.remove(PREF_STAT_SAVE);
	        ed.commit();
        }

        aUrls.add(anUrl);
        (new AsyncTask<String, Void, Void>() {
        	private ArrayList<String> unsent;
        	
            @Override
            protected Void doInBackground(String... params) {
            	unsent = new ArrayList<String>();
                for (String url : params) {
                    // Each URL gets its own client and request; any exception, a malformed URI
                    // included, keeps the URL for the next attempt, while any HTTP response counts
                    // as sent.
                    try {
                        URI getUri = new URI(url);
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(getUri);
                        httpClient.execute(httpGet);

                        Log.d(TAG, "Sent: " + url);
                    } catch (Exception e) {
                       	unsent.add(url);
                    }
                }
                // This run's failures are stored after any URLs saved meanwhile by other runs.
                synchronized(lock) {
                	// Example: queue [a, b] plus new c are sent as a, b, c; if b fails while
                	// another run has queued d, the stored queue becomes [d, b].
                	unsent.addAll(0, getSaved());
                	saveUnsent(unsent);
                }
                return null;
            }
        }).execute(aUrls.toArray(new String[aUrls.size()]));
    }

    public static void flush() {
    	
    }
    
    /**
     * Builds one report URL: ac for the action, then key=value for each entity with a non-empty
     * value, then the native pairs. Entity values are appended as given, while native values pass
     * through Uri.encode.
     */
    private static void sendStatisticSync(final int action) {
        try {
            Log.v(TAG, "[Sending statistic]");

            // Folds the current events and session into the table so they are part of this report.
            aggregateEvents();
            StringBuilder sb = new StringBuilder(URL);
            sb.append(String.format("?%s=%s", "ac", getActionString(action)));
            
            String sGet = "";
            synchronized (entities) {
                // A Hashtable gives no defined order, so parameter order can differ between
                // reports; a getValue that throws is logged and that entity is left out.
                for (IStatisticEntity entity : entities.values()) {
                    if (entity == null) {
                        continue;
                    }
                    String value = null;
                    try {
                        value = entity.getValue();
                    } catch (Exception e) {
                        Log.e(TAG, "error " + entity.getKey());
                    }
                    
                    if (value == null || value.length() == 0) {
                        continue;
                    }
                    sGet += String.format("&%s=%s", entity.getKey(), value);
                }
            }
            sb.append(sGet);
            
            // Native name/value pairs; their values are URL-encoded, their names are not.
            StatisticPair[] params = SyncStatisticsNative.getCfuParams();
            StringBuilder sbNative = new StringBuilder();
            for (StatisticPair pair : params) {
            	sbNative.append("&").append(pair.first).append("=").append(Uri.encode(pair.second));
            }
            
            sb.append(sbNative.toString());
            
            // Queues and sends asynchronously; this method does not wait for the request.
            sendStatistic(sb.toString());
            // Empties the table and rebuilds the base entities, so events and session restart and
            // one-time values such as tp are read fresh for the next report.
            reset();
            initAppStatistic();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Posts to the main looper so it can be called from any thread; entity values are then read on
     * the main thread while the network work runs in an AsyncTask.
     */
    public static void sendStatistic(final int action) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
			
			@Override
			public void run() {
				sendStatisticSync(action);
			}
		});
    }

    /**
     * add skips null, so after reset nothing is added here until events() or session() has been
     * called again.
     */
    private static void aggregateEvents() {
        add(staticEvents);
        add(session);
    }

    /**
     * Drops the lazily built objects and empties the table; listeners, preferences and
     * hasNetworkActivity are left as they are.
     */
    public static void reset() {
    	Log.v(TAG, "[reset]");
    	staticEvents = null;
        session = null;
        navigationTracker = null;
        entities.clear();
    }

    public static void start() {
        session().start();
    }

    public static void stop() {
        session().stop();
    }

    public static void activate() {
        session().activate();
    }

    /**
     * Checks the daily stamp before the session deactivates.
     */
    public static void deactivate() {
        checkDailyStatSend();
        session().deactivate();
    }

    /**
     * Collects current preference values into one JSON object and fires it as the settings-usage
     * event; a JSONException stops adding fields, but the partly filled object is still fired.
     */
    private static void sendSettingsUsageStatistics() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UseMobileInternet", PreferencesManager.getUseCellularData());
            jsonObject.put("EnableAutostart", PreferencesManager.getUseAutostart());

            jsonObject.put("BatterySaveEnabled", PreferencesManager.getListenBattery());
            jsonObject.put("BatterySaveValue", PreferencesManager.getListenBatteryValue());

            jsonObject.put("DeepSleepEnabled", PreferencesManager.getDeepSleepEnabled());
            jsonObject.put("DeepSleepCheckInterval", PreferencesManager.getCheckInterval().interval());

            jsonObject.put("SyncWhenChargingEnabled", PreferencesManager.getSyncWhenChargingEnabled());
            jsonObject.put("SyncWhenChargingInterval", PreferencesManager.getChargingCheckInterval());

            jsonObject.put("Adv_ShowHiddenFiles", PreferencesManager.isShowHiddenFiles());
            // True only when the stored download directory equals the public Downloads path string
            // exactly.
            jsonObject.put("Adv_UseDefaultSaveFolder", getDefaultDownloadPath().equals(PreferencesManager.getDefaultDownloadDirectory()));
            jsonObject.put("Adv_UseSimpleMode", PreferencesManager.isSimpleMode());
            jsonObject.put("Adv_ProxyType", getProxyType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        settingsUsage(jsonObject);
    }

    private static String getDefaultDownloadPath() {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return path.getPath();
    }

    /**
     * Maps the first proxy parameter to a name: 0 None, 1 SOCKS4, 2 SOCKS5, 3 HTTPS; any other
     * number, or any exception while reading the parameters, yields an empty string.
     */
    private static String getProxyType() {
        String proxy = "";
        try {
            Object[] params = (Object[]) SyncController.getInstance().getProxyParams().get();
            int type = (Integer) params[0];

            if (type == 0) {
                proxy = "None";
            } else if (type == 3) {
                proxy = "HTTPS";
            } else if (type == 1) {
                proxy = "SOCKS4";
            } else if (type == 2) {
                proxy = "SOCKS5";
            }
        } catch (Exception e) {

        }

        return proxy;
    }

    public static void onRunCore() {
        session().startCore();
    }

    public static void onStopCore() {
        session().stopCore();
    }

    /**
     * Example: last stamp 1000 and now 87401 give a gap of 86401, above 86400, so the stamp moves
     * to 87401; a gap of exactly 86400 leaves it. Without a stamp the default -1 lets any current
     * time pass.
     */
    private static void checkDailyStatSend() {
        Log.d(TAG, "[checkDailyStatSend]");
        long currentTime = getCurrentTime();
        if ((currentTime - getLastSendTime()) > SECONDS_IN_HOUR) {
            setLastSendTime(currentTime);
        }
    }

    private static long getLastSendTime() {
        return manager.getLong(PREF_LAST_SENT_TIME, -1);
    }

    private static void setLastSendTime(long timeSeconds) {
        SharedPreferences.Editor ed = manager.edit();
        ed.putLong(PREF_LAST_SENT_TIME, timeSeconds);
        ed.commit();
    }

    /**
     * Unsubscribes everything init registered; level1 and level2 are set only by init, so this
     * must run after init.
     */
    public static void release() {
        removePropertyChangeListener(PROPERTY_SPEED, speedTrackListener);
        removePropertyChangeListener(PROPERTY_DOWNLOAD_FILE, downloadFileListener);
        removePropertyChangeListener(PROPERTY_OPEN_FILE, openFileListener);
        removePropertyChangeListener(PROPERTY_OPEN_FOLDER, openFolderListener);
        removePropertyChangeListener(PROPERTY_SETTINGS_USAGE, settingsUsageListener);
        removePropertyChangeListener(PROPERTY_SHARE_FOLDER, shareFolderListener);
        removePropertyChangeListener(PROPERTY_SHARE_BACKUP, shareBackupListener);
        level1.release();
        level2.release();
    }

    /**
     * One-shot group: the first open-file, download-file, add-backup or speed event removes all
     * four listeners, so later events reach none of them.
     */
    private static class Level1 {
        private PropertyChangeListener openFileListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                track();
            }
        };
        private PropertyChangeListener downloadFileListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                track();
            }
        };
        private PropertyChangeListener addBackupListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                track();
            }
        };

        private PropertyChangeListener speedListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                track();
            }
        };

        public Level1() {
            addPropertyChangeListener(PROPERTY_OPEN_FILE, openFileListener);
            addPropertyChangeListener(PROPERTY_DOWNLOAD_FILE, downloadFileListener);
            addPropertyChangeListener(PROPERTY_ADD_BACKUP, addBackupListener);
            addPropertyChangeListener(PROPERTY_SPEED, speedListener);
        }

        /**
         * Removing all four listeners here is what makes the group react only once.
         */
        private void track() {
            release();
        }

        void release() {
            removePropertyChangeListener(PROPERTY_OPEN_FILE, openFileListener);
            removePropertyChangeListener(PROPERTY_DOWNLOAD_FILE, downloadFileListener);
            removePropertyChangeListener(PROPERTY_ADD_BACKUP, addBackupListener);
            removePropertyChangeListener(PROPERTY_SPEED, speedListener);
        }
    };

    /**
     * Same one-shot pattern as Level1, but only for open-file and download-file events.
     */
    private static class Level2 {
        private PropertyChangeListener openFileListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                track();
            }
        };
        private PropertyChangeListener downloadFileListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                track();
            }
        };

        public Level2() {
            addPropertyChangeListener(PROPERTY_OPEN_FILE, openFileListener);
            addPropertyChangeListener(PROPERTY_DOWNLOAD_FILE, downloadFileListener);
        }

        private void track() {
            release();
        }

        void release() {
            removePropertyChangeListener(PROPERTY_OPEN_FILE, openFileListener);
            removePropertyChangeListener(PROPERTY_DOWNLOAD_FILE, downloadFileListener);
        }
    };

}
