/*
 * Coordinates the UI side of syncing. It turns intents, links, error codes and folder events into
 * ActivityAction objects, queues them on PendingMessageQueue, and they run later against an
 * activity. Until SyncController reports that folders are loaded, processNewIntent keeps the
 * intent and registers two reload listeners. Their message calls onCoreLoaded, which replays the
 * intent, attaches any pending dialog fragment and unregisters both listeners. A single lazily
 * created instance holds the pending intent and dialog fragment, and releaseInstance drops that
 * instance together with its reload listeners.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncUIController {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SyncUIController instance;
    /**
     * A dialog built by processNewLink that waits for AttachDialogFragmentAction to add it. That
     * action then clears this field.
     */
    DialogFragment dialogFragment;
    /**
     * The intent kept for replay after loading. It becomes null once its link has been handled.
     */
    Intent intent;
    /**
     * True only until the first setCurrentActivity, which uses it to start the core once per
     * instance.
     */
    private boolean firstRun = true;
    MessageListener proxiesListener = new ProxiesReloadListener(this, 124);
    MessageListener settingsListener = new SettingsReloadListener(this, 133);
    /**
     * saveProxies sets this to true at its end, and nothing here sets it back.
     */
    public boolean loaded = false;
    /**
     * Registered at the end of saveProxies, and removed again by the listener itself when it
     * fires.
     */
    private MessageListener serviceStateListener = new ServiceStateListener(27);

    // Handles the pending intent and dialog once the core has loaded, then stops listening.
    static void onCoreLoaded(SyncUIController controller) {
        // The removals come after processNewIntent. If folders are still not loaded, the listeners
        // it re-adds are removed as well.
        controller.processNewIntent(controller.intent);
        controller.attachDialogFragment();
        SyncController.getInstance().removeCallback(controller.proxiesListener);
        SyncController.getInstance().removeCallback(controller.settingsListener);
    }

    /**
     * The unlocked read skips locking on the common path. The second read under the lock stops two
     * threads from each creating an instance.
     */
    public static SyncUIController getInstance() {
        SyncUIController inst = instance;
        if (inst == null) {
            synchronized (SyncUIController.class) {
                inst = instance;
                if (inst == null) {
                    inst = new SyncUIController();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Unregisters the reload listeners before dropping the instance. The next getInstance then
     * builds a fresh controller whose firstRun is true again.
     */
    public static void releaseInstance() {
        Logger.log("BTSync - SyncUIController", "releaseInstance");
        if (instance != null) {
            SyncUIController inst = instance;
            SyncController.getInstance().removeCallback(inst.proxiesListener);
            SyncController.getInstance().removeCallback(inst.settingsListener);
            instance = null;
        }
    }

    private SyncUIController() {
        new StringBuilder("created SyncUIController ").append(toString());
        Logger.log("BTSync - SyncUIController", "created SyncUIController " + toString());
    }

    /**
     * Called when an activity becomes current. The first call on this instance starts the core.
     * Every call replays that activity's intent and queues an attempt to attach the pending
     * dialog.
     */
    public final synchronized void setCurrentActivity(BaseDrawerActivity activity) {
        if (this.firstRun) {
            SyncController.getInstance().startCore();
        }
        this.firstRun = false;
        Logger.log("BTSync - SyncUIController", String.format("[setCurrentActivity] %s", activity.getTag()));
        processNewIntent(activity.getIntent());
        attachDialogFragment();
    }

    /**
     * Whether the camera scanner or a fallback opens is decided when the queued action runs, not
     * here.
     */
    public final void showFragmentForCode(int code) {
        PendingMessageQueue.getInstance().enqueue(new CameraOrErrorAction(code));
    }

    /**
     * The argument order differs from AddFragmentAction's constructor, which takes path before
     * secret. The swap here keeps each value in its own field.
     */
    public static void openAddFolder(String secret, String path, boolean useMobileProxy) {
        PendingMessageQueue.getInstance().enqueue(new AddFragmentAction(path, secret, useMobileProxy));
    }

    /**
     * ErrorCodeListener calls this for result codes of zero or below.
     */
    public static void showLinkError() {
        PendingMessageQueue.getInstance().enqueue(new AddFolderFirstTimeAction());
    }

    /**
     * In simple mode, which is the default when the setting is unset, this registers a
     * GetResultHandler and forces a sync of the folder's id instead of showing a dialog. Otherwise
     * it queues ShowFolderDialogAction.
     */
    public final void showFolderDetails(SyncFolder folder) {
        if (AppSettings.getBoolean("simple_mode", true)) {
            UsageStats.logShare("MD");
            SyncController.getInstance().addCallback(new GetResultHandler(Integer.valueOf(102)), false);
            SyncController.getInstance().forceSyncPath(folder.folderId.value(), null, false);
        } else {
            PendingMessageQueue.getInstance().enqueue(new ShowFolderDialogAction(folder));
        }
    }

    public final void processNewIntent(Intent intent) {
        // Stored first, so that onCoreLoaded can replay it if folders are not loaded yet.
        this.intent = intent;
        SyncController instance = SyncController.getInstance();
        // While folders are not loaded, both listeners are registered, the intent waits in the
        // field and nothing is consumed.
        if (!instance.foldersLoaded) {
            SyncController.getInstance().addCallback(this.proxiesListener, false);
            SyncController.getInstance().addCallback(this.settingsListener, false);
            return;
        }
        // Only intents flagged has_link are handled. A null intent, or one without the flag, stays
        // stored and is left untouched.
        if (intent == null || !intent.getBooleanExtra("has_link", false)) {
            new StringBuilder("processNewIntent: ").append(intent == null ? "intent is null" : "intent not contains link");
            return;
        }
        String dataString = intent.getDataString();
        int intExtra = intent.getIntExtra("TYPE", 0);
        // The extras and the data are stripped before handling. Replaying the same intent, for
        // example from setCurrentActivity and again from onCoreLoaded, then does nothing the
        // second time.
        intent.removeExtra("TYPE");
        intent.removeExtra("has_link");
        intent.setData(null);
        if (dataString != null) {
            // A link that comes from an intent always uses the mobile proxy flag and always asks
            // for confirmation.
            processNewLink(dataString, true, true);
            UsageStats.logShare("Link");
        }
        // TYPE 100 also queues StartActivityAction. Any other value, including the default 0, adds
        // nothing.
        if (intExtra == 100) {
            PendingMessageQueue.getInstance().enqueue(new StartActivityAction());
        }
        // Cleared only after a link intent has been handled, so onCoreLoaded will not process it
        // again.
        this.intent = null;
    }

    /**
     * Does nothing unless identity_2.0 is set; its default is false. In simple mode (default true)
     * the link is connected, after a confirm dialog when showConfirm is true. Otherwise an
     * AddFolderDialogFragment is parked for attachDialogFragment.
     */
    public final void processNewLink(String link, boolean useMobileProxy, boolean showConfirm) {
        new StringBuilder("[proccessNewLink] ").append(link).append(", loaded: ").append(SyncController.getInstance().foldersLoaded);
        if (AppSettings.getBoolean("identity_2.0", false)) {
            if (AppSettings.getBoolean("simple_mode", true)) {
                if (showConfirm) {
                    PendingMessageQueue.getInstance().enqueue(new LinkConfirmAction(this, link, useMobileProxy));
                } else {
                    connectLink(link, useMobileProxy);
                }
            } else {
                // Only stored here. It appears when the next AttachDialogFragmentAction runs, and
                // a later link replaces a dialog that has not yet been shown.
                this.dialogFragment = new AddFolderDialogFragment(link);
            }
        }
    }

    final void connectLink(String link, boolean useMobileProxy) {
        // Creates the folder from the link with no path. ErrorCodeListener receives the resulting
        // code and shows either an error message or the link error.
        SyncController.getInstance().createFolder(link, null, true, useMobileProxy, new ErrorCodeListener());
    }

    final void attachDialogFragment() {
        // This always queues the action, even with no pending dialog. The null check happens when
        // the action runs.
        PendingMessageQueue.getInstance().enqueue(new AttachDialogFragmentAction(this));
    }

    public static void openFragments(SerializedPair... args) {
        // The args reach DeviceSyncFragment only when the callback that the action registers
        // fires.
        PendingMessageQueue.getInstance().enqueue(new OpenFragmentsAction(args));
    }

    public static void openFolderShare(SyncFolder folder) {
        // Sharing is allowed for unmanaged folders and for managed folders whose access level is
        // OWNER. Other managed folders get the no-permission dialog.
        if ((folder.managed && AccessLevel.fromValue(folder.accessType) == AccessLevel.OWNER) || !folder.managed) {
            PendingMessageQueue.getInstance().enqueue(new ShareDialogAction(folder));
        } else {
            PendingMessageQueue.getInstance().enqueue(new NoPermissionDialogAction());
        }
    }

    /**
     * Writes the proxy list to settings and saves the folders. If the core was starting and has
     * started, it resumes the core bridge and sends it message code 26 with a reply messenger. It
     * then queues the saved dialog, waits for the service state message and marks the controller
     * loaded.
     */
    public final void saveProxies() {
        UsageStats.endSession(true);
        List<NetworkRecord> list = NetworkRecordRegistry.getInstance().records;
        JSONArray array = new JSONArray();
        // Each record becomes one JSON object with seven keys. If a put fails, that object stays
        // partly filled but is still added to the array.
        for (NetworkRecord networkRecord : list) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", networkRecord.networkId);
                object.put("type", networkRecord.backupType);
                object.put("proxy", networkRecord.networkName);
                object.put("port", networkRecord.port);
                object.put("auth", networkRecord.enabled);
                object.put("username", networkRecord.ssid);
                object.put("password", networkRecord.address);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            array.put(object);
        }
        // Stored as a JSON array string under proxies, with one object per record. An empty list
        // stores [].
        AppSettings.putString("proxies", array.toString());
        SyncController.getInstance().saveFolders();
        SyncController instance = SyncController.getInstance();
        // Runs only when the core was marked as starting and is already started. Clearing
        // isStartingCore makes this step run at most once per start.
        if (instance.isStartingCore && instance.isCoreStarted) {
            instance.isStartingCore = false;
            if (instance.coreBridge != null) {
                CoreServiceClient bridge = instance.coreBridge;
                if (bridge.listeners != null) {
                    bridge.sendResumeMessage();
                    try {
                        Message message = Message.obtain(null, 26, 0, 0);
                        // The reply messenger wraps bridge.listeners, so the service's answer
                        // comes back to it.
                        message.replyTo = new Messenger(bridge.listeners);
                        // The message is sent only while the bridge is connected. A
                        // RemoteException is swallowed and saving carries on.
                        if (bridge.isConnected()) {
                            bridge.messenger.send(message);
                        }
                    } catch (RemoteException ignored) {
                    }
                }
            }
        }
        PendingMessageQueue.getInstance().enqueue(new ProxiesSavedAction());
        // When this listener fires, it removes itself, then minimizes and finishes the activity.
        SyncController.getInstance().addCallback(serviceStateListener, false);
        this.loaded = true;
    }

    /**
     * Maps a code to title and message resources. Unlisted codes keep messageRes 0, so code 300
     * shows the unknown_error text followed by " : 300".
     */
    public static void showDialog(int code, DialogInterface.OnClickListener listener) {
        int messageRes = 0;
        int titleRes;
        switch (code) {
            case 1:
                titleRes = R.string.network_error;
                messageRes = R.string.network_error_description;
                break;
            case 201:
                titleRes = R.string.file_not_found;
                messageRes = R.string.file_not_found_message;
                break;
            case 205:
                titleRes = R.string.sync_error;
                messageRes = R.string.sync_error_description;
                break;
            case 601:
                titleRes = R.string.disk_full;
                messageRes = R.string.disk_full_message;
                break;
            default:
                titleRes = R.string.unknown_error;
                break;
        }
        PendingMessageQueue.getInstance().enqueue(new MessageDialogAction(titleRes, messageRes, code, listener));
    }

    public static void openBackupDialog(String folder, boolean createBackup) {
        // With multiple devices while paused, DeviceSyncFragment opens with these args and a null
        // secret. Otherwise a folder-name dialog opens for the folder.
        if (SyncController.getInstance().hasMultipleDevices() && SyncController.getInstance().isPaused) {
            openFragments(new SerializedPair("chow_checks", Boolean.valueOf(true)), new SerializedPair("secret", null), new SerializedPair("folder", folder), new SerializedPair("create_backup", Boolean.valueOf(createBackup)));
        } else {
            PendingMessageQueue.getInstance().enqueue(new ShareFragmentAction(folder));
        }
    }
}
