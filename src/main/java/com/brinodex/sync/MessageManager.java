/*
 * Acts as the UI-side client of the bound sync service. It starts and binds CoreService, keeps the
 * Messenger from the binding, and turns each UI request into a Message with an integer code and an
 * optional Bundle. Every Message carries a replyTo Messenger built on the BittorrentHandler, so
 * any reply goes to that handler and not back to the caller. A second path runs direct CoreService
 * and uSyncLib calls on executors through the inner Runner, which returns an IAwait and reports to
 * an IOperationCallback. setHandler must run before any send, because sends are dropped unless
 * both handler and serviceMessenger are set. The service is stopped only after both the
 * core-finished flag and the UI-closed flag are true.
 */
package com.brinodex.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinodex.sync.controllers.INotification;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.dialog.ShareDialogFragment;
import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.service.AccessType;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.MasterDevice;
import com.brinodex.sync.service.SyncFile;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.statisticnew.AppOpenTracker;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One instance holds at most one service connection at a time. startAndBindService creates
 * mConnection lazily, and unbindService or stopService drops it, so a later startAndBindService
 * binds afresh with a new connection object.
 */
public class MessageManager {
    public static final String TAG = "BTSync - MessageManager";

    /**
     * The lock is static, so every MessageManager instance shares it. It guards connection
     * teardown, handler assignment and the listener loops, and it is reentrant. That lets
     * notifyCoreOfDisconnection reach stopService on the same thread while unbindService already
     * holds it.
     */
    private static final Object locker = new Object();
    /**
     * A null value means no binding is in place. stopService treats null as "already stopped" and
     * returns false, and unbindService skips its notify and unbind steps when it is null.
     */
    private ServiceConnection mConnection = null;
    /**
     * Set only in onServiceConnected and cleared on disconnect, unbind and stop. isConnected
     * depends on it, so every send is skipped until the service has actually connected.
     */
    private Messenger serviceMessenger;
    /**
     * The replies sink for the whole class: each outgoing Message wraps it as replyTo. Every send
     * method first returns early while it is null, and stopService destroys it and sets it back to
     * null.
     */
    private BittorrentHandler handler;
    /**
     * Plain ArrayList, so duplicate registrations are kept and each entry is called once per
     * notification. unbindService empties it, so listeners must be added again after each unbind.
     */
    private List<OnServiceConnectionListener> connectionListeners;
    /**
     * Written by tryStopServiceFromCore and read by tryStopService. stopService does not reset it,
     * so a true value survives into the next session until the core reports false.
     */
    private boolean isCoreFinished;
    /**
     * Written by tryStopServiceFromUI: notifyCoreOfConnection sets it false and
     * notifyCoreOfDisconnection sets it true.
     */
    private boolean isUIClosed;
    /**
     * Default executor for runSyncOperation. It is used whenever useNotLockedExecutor is false,
     * and the executor from Executors.getCoreNotLockedExecutor is used otherwise.
     */
    ExecutorService executor = Executors.getCoreExecutor();
    /**
     * Holds the result of the last bindService call. Both teardown paths check it before calling
     * unbindService and then clear it, so the connection is never unbound twice.
     */
    boolean isBound = false;
    /**
     * Used to start, bind, unbind and stop the service and to read the speed format string
     * resource.
     */
    private Context context;

    /**
     * Only stores the context and creates the listener list. Nothing is bound or sent until
     * setHandler and startAndBindService are called.
     */
    public MessageManager(Context context) {
        Log.d(TAG, "create new object of MessageManager");
        this.context = context;
        connectionListeners = new ArrayList<OnServiceConnectionListener>();
    }

    /**
     * Adding the same listener twice makes it run twice. Listeners receive onConnected only from
     * runAllListenersWaitingForCoreStartup, not from the binding itself.
     */
    public void addListener(OnServiceConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /**
     * Returns null before setHandler and after stopService.
     */
    public Handler getResponseHandler() {
        return handler;
    }

    /**
     * Callback pair for connection state. onConnected fires from
     * runAllListenersWaitingForCoreStartup and onDisconnected from
     * CoreServiceConnection.onServiceDisconnected, and both run while the shared lock is held.
     */
    public interface OnServiceConnectionListener
    {
        public static final int ID = 0;
        public void onConnected();
        public void onDisconnected();
    }

    /**
     * Sends code 35 through stopSendingFolderUpdates first and then code 26, both from the calling
     * thread, so the service receives them in that order. Without a handler neither message is
     * sent and only an error is logged.
     */
    public void initShutdown() {
        if (handler == null) {
            Log.e(TAG, "InitShutdown.Handler is null");
            return;
        }
        stopSendingFolderUpdates();
        try {
            // The target is null because the Message is delivered through the service Messenger
            // rather than to a local Handler, and arg1 and arg2 are both zero.
            Message msg = Message.obtain(null, 26, 0, 0);
            // Gives the service a Messenger to answer into; without it the service would have no
            // way to reply to the handler.
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, "initShutdown() - sending message 26");
            // When not connected, the Message is dropped without a log line and the method returns
            // normally.
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "onServiceConnected() - RemoteException", e);
        }
    }

    /**
     * Invoked from outside once the core has started, not from onServiceConnected. The list is
     * iterated under the lock, so a listener must not add to or clear connectionListeners from
     * inside onConnected. Clearing during the loop, for example by calling unbindService, would
     * disturb the ArrayList iteration.
     */
    public void runAllListenersWaitingForCoreStartup() {
        Log.d(TAG, "call runAllListenersWaitingForCoreStartup");
        synchronized (locker)
        {
            for (OnServiceConnectionListener item : connectionListeners) {
                item.onConnected();
            }
        }
    }

    /**
     * Runs inside onServiceConnected while the lock is held and serviceMessenger has just been
     * set, so the code 31 send can pass isConnected. The open-statistics calls run even if the
     * send later fails.
     */
    private void notifyCoreOfConnection()
    {
        try {
            if (handler == null) {
                Log.w(TAG, "Handler is null, core can't be notified of UI connection.");
                return;
            }

            SyncStatistic.timeEvent(SyncStatistic.AppAction.OPEN.toString());
            AppOpenTracker.track();

            Message msg = Message.obtain(null, 31, 0, 0);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, "onServiceConnected() - sending message 31");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
            // Passing false clears the UI-closed flag, so tryStopService returns false here. A
            // core-finished report that arrived earlier cannot stop the service while the UI is
            // attached.
            tryStopServiceFromUI(false);

        } catch (RemoteException e) {
            Log.e(TAG, "onServiceConnected() - RemoteException", e);
        }
    }

    /**
     * Fire-and-forget request with code 38 and no payload. Any answer reaches the handler, and
     * this method returns nothing.
     */
    public void getIdentity()
    {
        try {
            if (handler == null) {
                Log.w(TAG, "Handler is null, core can't be notified of UI connection.");
                return;
            }

            Message msg = Message.obtain(null, 38, 0, 0);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, "onServiceConnected() - sending message 38");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }

        } catch (RemoteException e) {
            Log.e(TAG, "onServiceConnected() - RemoteException", e);
        }
    }

    /**
     * Records the close statistic, sends code 32 and then marks the UI as closed. If the core has
     * already reported finished through tryStopServiceFromCore(true), the
     * tryStopServiceFromUI(true) call runs stopService right away.
     */
    public void notifyCoreOfDisconnection()
    {
        if (handler == null) {
            Log.e(TAG, "notifyCoreOfDisconnection.Handler is null");
            return;
        }

        // Runs before the send, so the close is recorded even when the service is not connected.
        SyncStatistic.trackAppClose(false);

        try {
            Message msg = Message.obtain(null, 32, 0, 0);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, "onServiceDisconnected() - sending message 32");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
            // When reached from unbindService and the stop fires, stopService already unbinds and
            // clears isBound and mConnection. unbindService then skips its own unbind because
            // isBound is false.
            tryStopServiceFromUI(true);

        } catch (RemoteException e) {
            Log.e(TAG, "onServiceConnected() - RemoteException", e);
        }
    }

    /**
     * Both fields are required: serviceMessenger carries the Message and handler backs the replyTo
     * Messenger.
     */
    public boolean isConnected() {
        return serviceMessenger != null && handler != null;
    }

    /**
     * startService comes before bindService so the service also runs as a started service, and
     * Android keeps it alive after the binding is released until stopService is called.
     * BIND_AUTO_CREATE creates the service if needed. An existing mConnection is reused, so a
     * second call binds again with the same connection object.
     */
    public void startAndBindService() {
        Log.d(TAG, "call startService");
        if (CoreService.class == null) {
            Log.e(TAG, "could not locate service class in startService");
            return;
        }

        Intent intent = new Intent(context, CoreService.class);
        context.startService(intent);
        if (mConnection == null)
            mConnection = new CoreServiceConnection();
        // A false result means Android will not call onServiceConnected, so serviceMessenger stays
        // null and every send is skipped.
        isBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    /**
     * Detaches the UI without stopping the service unless both flags end up true. Listeners are
     * cleared even when no connection existed.
     */
    public void unbindService() {
        Log.d(TAG, "call unbindService");

        synchronized (locker)
        {
            if (mConnection != null) {
                // Runs before unbinding so serviceMessenger is still set and message 32 can still
                // be sent.
                notifyCoreOfDisconnection();
                if (isBound) {
                    context.unbindService(mConnection);
                    isBound = false;
                }
                mConnection = null;
                // Cleared by hand because Android does not call onServiceDisconnected for a
                // voluntary unbind; otherwise isConnected would keep reporting true.
                serviceMessenger = null;
            }

            // Listener registration does not survive an unbind, so callers must add listeners
            // again before the next startup notification.
            connectionListeners.clear();
        }
    }

    /**
     * Tears the connection down completely and asks Android to stop CoreService. It returns false
     * without doing anything if mConnection is already null, and otherwise returns the result of
     * Context.stopService. It requires a non-null handler, since the handler is detached and
     * destroyed without a null check.
     */
    private boolean stopService() {
        synchronized (locker)
        {
            if (mConnection == null) {
                Log.w(TAG, "service is already stopped");
                return false;
            }

            Log.d(TAG, "call stopService");
            if (CoreService.class == null) {
                Log.e(TAG, "could not locate service class in stopService");
                return false;
            }

            Intent intent = new Intent(context, CoreService.class);
            // The unbind comes before the stop request because Android does not destroy a service
            // started and bound with BIND_AUTO_CREATE while that binding remains.
            if (isBound) {
                context.unbindService(mConnection);
                isBound = false;
            }

            mConnection = null;
            serviceMessenger = null;
            // After this step every send method returns at its handler-null check until setHandler
            // installs a new handler.
            handler.setMessageManager(null);
            handler.destroy();
            handler = null;

            boolean stopResult = context.stopService(intent);

            // Both controller instances are released after the stop request, whether or not
            // Context.stopService reported success.
            SyncUIController.releaseInstance();
            SyncController.releaseInstance();

            if (stopResult) {
                Log.d(TAG, "stopService - Service was stopped successfully");
            } else {
                Log.w(TAG, "stopService - Service was not stopped");
            }
            return stopResult;
        }
    }

    /**
     * Skips the two-flag check in tryStopService and stops immediately whenever a connection
     * exists.
     */
    public boolean forceStopService() {
        return stopService();
    }

    /**
     * Example: the core reports true while the UI is attached (isUIClosed is false), so this
     * returns false. A later notifyCoreOfDisconnection sets the UI flag to true, and stopService
     * then runs from that call.
     */
    public boolean tryStopServiceFromCore(boolean isStopped){
        isCoreFinished = isStopped;
        return tryStopService();
    }

    /**
     * notifyCoreOfConnection passes false and notifyCoreOfDisconnection passes true. The return
     * value is true only when stopService actually ran and Android reported the service stopped.
     */
    public boolean tryStopServiceFromUI(boolean isStopped){
        isUIClosed = isStopped;
        return tryStopService();
    }

    /**
     * Both flags must be true. Any other combination returns false without side effects, and
     * neither flag is reset here.
     */
    private boolean tryStopService(){
        if(isCoreFinished && isUIClosed)
            return stopService();
        else
            return false;
    }

    /**
     * Sends a Message with a null Bundle; used by the two limit getters.
     */
    private void sendMessage(int message, String log) {
        sendMessage(message, null, log);
    }

    /**
     * Generic send path. The log text only labels log lines, and the data Bundle may be null.
     */
    private void sendMessage(int message, Bundle data, String log) {
        if (handler == null) {
            Log.e(TAG, "sendMessage.Handler is null");
            return;
        }

        try {
            Message msg = Message.obtain(null, message, 0, 0);
            msg.replyTo = new Messenger(handler);
            msg.setData(data);
            Log.v(TAG, log + " - sending message " + message);
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, log + " - RemoteException", e);
        }
    }

    /**
     * Code 34 with no payload. Unlike most senders, it logs a warning when the service is not
     * connected.
     */
    public void readyForFoldersUpdates() {
        if (handler == null) {
            Log.e(TAG, "readyForFoldersUpdates.Handler is null");
            return;
        }

        try {
            Message msg = Message.obtain(null, 34, 0, 0);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "readyForFoldersUpdates - sending message MESSAGE_READY_FOR_FOLDER_UPDATES");
                serviceMessenger.send(msg);
            } else {
                Log.w(TAG, "readyForFoldersUpdates - Triggered without service connected");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "readyForFoldersUpdates - RemoteException", e);
        }
    }

    /**
     * Code 36. Message.getData creates an empty Bundle on demand, so the path is put straight into
     * the Message under the key "folder" instead of a separate Bundle.
     */
    public void setDefaultDownloadDirectory(String downloadPath) {
        if (handler == null) {
            Log.e(TAG, "readyForFoldersUpdates.Handler is null");
            return;
        }

        try {
            Message msg = Message.obtain(null, 36, 0, 0);
            msg.getData().putString("folder", downloadPath);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "readyForFoldersUpdates - sending message MESSAGE_READY_FOR_FOLDER_UPDATES");
                serviceMessenger.send(msg);
            } else {
                Log.w(TAG, "readyForFoldersUpdates - Triggered without service connected");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "readyForFoldersUpdates - RemoteException", e);
        }
    }

    /**
     * Code 35 with no payload. initShutdown also calls it before sending code 26.
     */
    public void stopSendingFolderUpdates() {
        if (handler == null) {
            Log.e(TAG, "stopSendingFolderUpdates.Handler is null");
            return;
        }

        try {
            Message msg = Message.obtain(null, 35, 0, 0);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, "stopSendingFolderUpdates - sending message MESSAGE_STOP_FOLDER_UPDATES");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "stopSendingFolderUpdates - RemoteException", e);
        }
    }

    /**
     * Setter code 12 pairs with getter code 11 in getDownloadLimit; the int is passed through
     * unchanged.
     */
    public void updateDownloadLimit(int downloadLimit) {
        updateSettingValue(12, downloadLimit);
    }

    /**
     * Setter code 10 pairs with getter code 9 in getUploadLimit.
     */
    public void updateUploadLimit(int uploadLimit) {
        updateSettingValue(10, uploadLimit);
    }

    /**
     * Shared by both limit setters. Only the message code differs, and the value travels under
     * "param.settingValue".
     */
    private void updateSettingValue(int messageID, int settingValue) {
        if (handler == null) {
            Log.e(TAG, "updateSettingValue.Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putInt("param.settingValue", settingValue);
            Message msg = Message.obtain(null, messageID, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "updateSettingValue - RemoteException", e);
        }
    }

    /**
     * Code 9 with no payload; the value arrives later at the handler, not as a return value.
     */
    public void getUploadLimit() {
        sendMessage(9, "getUploadLimit");
    }

    /**
     * Code 11 with no payload; the answer goes to the handler.
     */
    public void getDownloadLimit() {
        sendMessage(11, "getDownloadLimit");
    }

    /**
     * The log line dereferences grantAccess.userIdentityEntry before the handler check, so a null
     * entry throws a NullPointerException even when nothing would be sent. Code 130 carries the
     * folder id, user name, fingerprint and the requestAccess int.
     */
    public void allowAccess(AccessRequestEntry grantAccess) {
        Log.v(TAG, "Allow access request to" + grantAccess.userIdentityEntry.userName + "  folder : " + grantAccess.folderId);

        if (handler == null) {
            Log.e(TAG, "allowAccess Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", grantAccess.folderId);
            data.putString("username", grantAccess.userIdentityEntry.userName);
            data.putString("fingerprint", grantAccess.userIdentityEntry.fingerprint);
            data.putInt("KEY_REQUEST_PERMISSIONS", grantAccess.requestAccess);
            Message msg = Message.obtain(null, 130, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Allowing access request- sending message ");
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Allowing access request - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Allowing access request - RemoteException", e);
        }
    }

    /**
     * Same payload as allowAccess except the permissions int, sent with code 131. The entry is
     * dereferenced for logging before the handler check.
     */
    public void denyAccess(AccessRequestEntry revokeAccess) {
        Log.v(TAG, "Deny access request to" + revokeAccess.userIdentityEntry.userName + "  folder : " + revokeAccess.folderId);

        if (handler == null) {
            Log.e(TAG, "denyAccess Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", revokeAccess.folderId);
            data.putString("username", revokeAccess.userIdentityEntry.userName);
            data.putString("fingerprint", revokeAccess.userIdentityEntry.fingerprint);
            Message msg = Message.obtain(null, 131, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Deny access request- sending message ");
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Deny access request - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Deny access request - RemoteException", e);
        }
    }

    /**
     * Code 44 carrying only device.getId() under "device_id". A null device throws at the log
     * line.
     */
    public void disconnectDevice(MasterDevice device)
    {
        Log.v(TAG, "Disconnect device: " + device.getDeviceName());

        if (handler == null) {
            Log.e(TAG, "disconnectDevice Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("device_id", device.getId());
            Message msg = Message.obtain(null, 44, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Disconnect device - sending message ");
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Disconnect device - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Disconnect device - RemoteException", e);
        }
    }

    /**
     * Code 45 with the raw device id; the folder list comes back through the handler.
     */
    public void getDeviceFolders(String deviceId) {
        Log.v(TAG, "Get device folders: " + deviceId);

        if (handler == null) {
            Log.e(TAG, "disconnectDevice Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("device_id", deviceId);
            Message msg = Message.obtain(null, 45, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Get device folders - sending message ");
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Get device folders - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Get device folders - RemoteException", e);
        }
    }

    /**
     * Code 57. The FolderType becomes its index() int under "folder.syncway", the same key
     * deleteFolder uses, and both flags travel as booleans.
     */
    public void createUnmanagedFolder(String path, FolderType folderType, boolean selective, boolean force) {
        Log.v(TAG, "Creating unmanaged folder " + path);

        if (handler == null) {
            Log.e(TAG, "createUnmanagedFolder Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("folder", path);
            data.putInt("folder.syncway", folderType.index());
            data.putBoolean("folder.selective", selective);
            data.putBoolean("force", force);
            Message msg = Message.obtain(null, 57, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Creating unmanaged folder - sending message " + path);
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Creating unmanaged folder - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Creating unmanaged folder - RemoteException", e);
        }
    }

    /**
     * Code 43. DeviceEntry.toDeviceEntrys converts the device list into a Parcelable array so it
     * can cross the Messenger boundary in one Bundle entry.
     */
    public void addFolderToMasterDevices(SyncFolder syncFolder, List<MasterDevice> devicess) {
        Log.v(TAG, "Adding sync folder to master devices " + syncFolder.getName());

        if (handler == null) {
            Log.e(TAG, "addFolderToMasterDevices Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", syncFolder.getFolderId());
            data.putParcelableArray("devices", DeviceEntry.toDeviceEntrys(devicess));
            Message msg = Message.obtain(null, 43, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Adding sync folder to master devices - sending message " + syncFolder.getName());
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Adding sync folder to master devices - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Adding sync folder to master devices - RemoteException", e);
        }
    }

    /**
     * Code 51 with the new name under "new_device_name".
     */
    public void renameDevice(String newDeviceName)
    {
        Log.v(TAG, "Renaming device: " + newDeviceName);

        if (handler == null) {
            Log.e(TAG, "renameDevice Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("new_device_name", newDeviceName);
            Message msg = Message.obtain(null, 51, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Renaming device - sending message " + newDeviceName);
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Renaming device - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Renaming device - RemoteException", e);
        }
    }

    /**
     * Code 56. The folder id is sent as a long from folderId.value() under "folder_id", not as the
     * Parcelable used by most other folder messages.
     */
    public void renameFolder(FolderId folderId, String newFolderName) {
        Log.v(TAG, "Renaming folder: " + newFolderName);

        if (handler == null) {
            Log.e(TAG, "renameFolder Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("new_folder_name", newFolderName);
            data.putLong("folder_id", folderId.value());
            Message msg = Message.obtain(null, 56, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Renaming device - sending message " + newFolderName);
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Renaming device - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Renaming device - RemoteException", e);
        }
    }

    /**
     * Code 54 with an empty Bundle attached.
     */
    public void cancelLinkDevice()
    {
        Log.v(TAG, "Cancel link device");

        if (handler == null) {
            Log.e(TAG, "renameDevice Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            Message msg = Message.obtain(null, 54, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Cancel link device - sending message");
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Cancel link device - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Cancel link device - RemoteException", e);
        }
    }

    /**
     * Code 49. The folder id is a plain long here, sent with the target path and the force flag.
     */
    public void addFolderToMasterDevice(long folderId, String folderPath, boolean force) {
        Log.v(TAG, "Adding sync folder to master devices " + folderId);

        if (handler == null) {
            Log.e(TAG, "addFolderToMasterDevices Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putLong("folder_id", folderId);
            data.putString("path", folderPath);
            data.putBoolean("force", force);
            Message msg = Message.obtain(null, 49, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Adding sync folder to master devices - sending message " + folderId);
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Adding sync folder to master devices - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Adding sync folder to master devices - RemoteException", e);
        }
    }

    /**
     * Code 55 carrying only the long folder id under "folder_id".
     */
    public void  removeMasterFolderFromAllDevices(long folderId) {
        Log.v(TAG, "Adding sync folder to master devices " + folderId);

        if (handler == null) {
            Log.e(TAG, "addFolderToMasterDevices Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putLong("folder_id", folderId);
            Message msg = Message.obtain(null, 55, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Adding sync folder to master devices - sending message " + folderId);
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Adding sync folder to master devices - Cannot send message. Is not connectied ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Adding sync folder to master devices - RemoteException", e);
        }
    }

    /**
     * Code 42. The link string, unlink flag and force flag travel unchanged.
     */
    public void linkToMaster(String linkToMaster, boolean unlink, boolean force) {
        Log.v(TAG, "Linking to master folder " + linkToMaster);

        if (handler == null) {
            Log.e(TAG, "linkToMaster Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("link.to.master", linkToMaster);
            data.putBoolean("unlink", unlink);
            data.putBoolean("force", force);
            Message msg = Message.obtain(null, 42, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Linking to master folder - sending message " + linkToMaster);
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Linking to master folder - Cannot send message. Is not connected ");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Linking to master folder - RemoteException", e);
        }
    }

    /**
     * Code 46 with the secret string under "secret".
     */
    public void createMasterFolder(String secret) {
        Log.v(TAG, "Creating master folder");

        if (handler == null) {
            Log.e(TAG, "createMasterFolder Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("secret", secret);
            Message msg = Message.obtain(null, 46, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, "Creating master folder - sending message");
                serviceMessenger.send(msg);
            } else {
                Log.v(TAG, "Creating master folder - Cannot send message. Is not connected");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Creating master folder - RemoteException", e);
        }
    }

    /**
     * Code 22. The folder id comes from syncFile.getFolder(), and the file's name goes under
     * "path" with the selection flag under "flag".
     */
    public void setFileSelectedForDownload(SyncFile syncFile, boolean isSelected) {
        Log.v(TAG, "Adding sync file " + syncFile.getName());

        if (handler == null) {
            Log.e(TAG, "addSyncFile Handler is null");
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", syncFile.getFolder().getFolderId());
            data.putString("path", syncFile.getName());
            data.putBoolean("flag", isSelected);
            Message msg = Message.obtain(null, 22, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, "Adding sync file - sending message " + syncFile.getName());
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Adding sync file - RemoteException", e);
        }
    }

    /**
     * Code 3. The folder's current sync type index is sent with the remove-from-all-devices flag.
     */
    public void deleteFolder(SyncFolder syncFolder, boolean isRemoveFromAllDevices) {
        String actionString = "Deleting sync folder " + syncFolder.getName();
        Log.v(TAG, String.format("%s %s", actionString, syncFolder.getFolderPath()));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", syncFolder.getFolderId());
            data.putBoolean("remove_from_all_devices", isRemoveFromAllDevices);
            data.putInt("folder.syncway", syncFolder.getSyncType().index());
            Message msg = Message.obtain(null, 3, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 7 with only the folder id.
     */
    public void startFolder(SyncFolder syncFolder) {
        String actionString = "Start sync folder " + syncFolder.getName();
        Log.v(TAG, String.format("%s %s", actionString, syncFolder.getFolderPath()));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", syncFolder.getFolderId());
            Message msg = Message.obtain(null, 7, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 8 with only the folder id; it mirrors startFolder.
     */
    public void stopFolder(SyncFolder syncFolder) {
        String actionString = "Stop sync folder " + syncFolder.getName();
        Log.v(TAG, String.format("%s %s", actionString, syncFolder.getFolderPath()));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", syncFolder.getFolderId());
            Message msg = Message.obtain(null, 8, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 200 with no payload.
     */
    public void updateGallery() {
        String actionString = "Update gallery";

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Message msg = Message.obtain(null, 200, 0, 0);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 21 with the folder id and one node string.
     */
    public void syncNodes(FolderId folderId, String node) {
        String actionString = "syncNodes ";
        Log.v(TAG, String.format("%s %s", actionString, node));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folderId);
            data.putString("node", node);
            Message msg = Message.obtain(null, 21, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 52 with the same payload keys as syncNodes; only the message code differs.
     */
    public void clearFiles(FolderId folderId, String node) {
        String actionString = "syncNodes ";
        Log.v(TAG, String.format("%s %s", actionString, node));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folderId);
            data.putString("node", node);
            Message msg = Message.obtain(null, 52, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 53 with only the folder id, with no node.
     */
    public void clearAllFiles(FolderId folderId) {
        String actionString = "syncNodes ";
        Log.v(TAG, String.format("%s", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folderId);
            Message msg = Message.obtain(null, 53, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 1 with no payload; the folder list is delivered to the handler.
     */
    public void getFolders() {
        String actionString = "loading folders for sync folder ";
        Log.v(TAG, String.format("%s ", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Message msg = Message.obtain(null, 1, 0, 0);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 58 with the folder path under "path".
     */
    public void forceScanFolder(String folderPath)
    {
        String actionString = "forcing scan folder " + folderPath;
        Log.v(TAG, String.format("%s ", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Message msg = Message.obtain(null, 58, 0, 0);
            Bundle data = new Bundle();
            data.putString("path", folderPath);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 129 with no payload.
     */
    public void getRequests() {
        String actionString = "loading access requests";
        Log.v(TAG, String.format("%s ", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Message msg = Message.obtain(null, 129, 0, 0);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 47 with the folder id Parcelable.
     */
    public void getFolderUsers(FolderId folderId) {
        String actionString = "get folder users";
        Log.v(TAG, String.format("%s folderId", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }
        try {
            Message msg = Message.obtain(null, 47, 0, 0);
            Bundle data = new Bundle();
            data.putParcelable("folder", folderId);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 50 with the folder id Parcelable; same shape as getFolderUsers.
     */
    public void getFolderPeers(FolderId folderId) {
        String actionString = "get folder peers";
        Log.v(TAG, String.format("%s folderId", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }
        try {
            Message msg = Message.obtain(null, 50, 0, 0);
            Bundle data = new Bundle();
            data.putParcelable("folder", folderId);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * The log line indexes AccessType.values() before the handler check, so accessType must lie
     * between 0 and the enum's size minus one, or ArrayIndexOutOfBoundsException is thrown. Code
     * 48 sends the raw int, not the enum.
     */
    public void updateFolderUserAccessType(FolderId folderId, String folderUserId, int accessType) {
        String actionString = "update folder user access type";
        Log.v(TAG, String.format("%s folderId folderUserId = %s accessType = %s", actionString, folderUserId, AccessType.values()[accessType].toString()));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }
        try {
            Message msg = Message.obtain(null, 48, 0, 0);
            Bundle data = new Bundle();
            data.putParcelable("folder", folderId);
            data.putString("folder_user_id", folderUserId);
            data.putInt("folder_user_access_type", accessType);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 132 with the id under "reg.id".
     */
    public void sendRegIdToServer(String regID) {
        String actionString = "sending registration id to server";
        Log.v(TAG, String.format("%s ", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("reg.id", regID);
            Message msg = Message.obtain(null, 132, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            Log.v(TAG, actionString + " - sending message ");
            if (isConnected()) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * The registration is stored on the handler, so setHandler must run first. A null listener or
     * a null handler only logs a warning.
     */
    public void registerMessengerListener(MessageListener messageListener)
    {
        if(messageListener == null)
        {
            Log.w(TAG, "registerMessengerListener listener is null");
            return;
        }

        if(handler == null)
        {
            Log.w(TAG, "BittorrentHandler is null");
            return;
        }
        handler.registerMessengerListener(messageListener);
    }

    /**
     * Silently does nothing when either the handler or the listener is null.
     */
    public void unregisterMessengerListener(MessageListener messageListener) {
        if (handler != null && messageListener != null) {
            handler.unregisterMessengerListener(messageListener);
        }
    }

    /**
     * The handler must be non-null, since setMessageManager is called on it unconditionally.
     * Linking both ways under the lock lets the handler reach back to this manager, and
     * stopService undoes that link with null.
     */
    public void setHandler(BittorrentHandler handler) {
        Log.d(TAG, "setHandler(), handler is NULL="+(handler==null?"TRUE":"FALSE"));
        synchronized (locker) {
            this.handler = handler;
            this.handler.setMessageManager(this);
        }
    }

    /**
     * Bridges Android's binding callbacks into this class; every field change happens under the
     * shared lock.
     */
    private class CoreServiceConnection implements ServiceConnection {
        /**
         * serviceMessenger is assigned before notifyCoreOfConnection so its isConnected check
         * passes and code 31 is actually sent.
         */
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(TAG, "onServiceConnected");

            synchronized (locker) {
                serviceMessenger = new Messenger(service);
                notifyCoreOfConnection();
            }
        }

        /**
         * Android calls this when the service process is lost, not on unbind. The binding stays
         * registered, so onServiceConnected may fire again later with a new binder.
         */
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "onServiceDisconnected");

            synchronized (locker) {
                serviceMessenger = null;

                for (OnServiceConnectionListener listener : connectionListeners) {
                    listener.onDisconnected();
                }
            }
        }
    }

    /**
     * Kills the current process, so nothing after this call runs and no unbind or stop message is
     * sent.
     */
    public void forceShutdown() {
        Log.d(TAG, "application is terminated by force shutdown");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Synchronous static call on the caller's thread. It bypasses the Messenger and the handler
     * entirely, so it works without a connection but blocks until CoreService returns.
     */
    public int getElementsCount_Sync(SyncFolder folder, String parId, boolean flagLoadLocal)
    {
        Log.d(TAG, String.format("[getElementsCount_Sync] folder: %s node: %s", folder.getName(), parId));

        return CoreService.getElementsCount(folder.getFolderId(), parId, flagLoadLocal);
    }

    /**
     * Code 15. It returns the hash of the sent Message as a request token, and 0 when the handler
     * is missing, the service is not connected or the send throws RemoteException.
     */
    public int updateFolderElementsCount(SyncFolder folder, String path, boolean loadLocal) {
        String actionString = "[updateFolderElementsCount]";
        Log.d(TAG, String.format("%s", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return 0;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folder.getFolderId());
            data.putString("node", path);
            data.putBoolean("flag", loadLocal);
            Message msg = Message.obtain(null, 15, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
                return  msg.hashCode();
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }

        return 0;
    }

    /**
     * Code 16. from and count pass unchanged into "position" and "count", and the return value
     * follows the same 0-or-hash rule as updateFolderElementsCount.
     */
    public int updateSyncTreeFast(SyncFolder folder, String path, boolean loadLocal, int from, int count) {
        String actionString = "[updateSyncTreeFast]";
        Log.d(TAG, String.format("%s", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return 0;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folder.getFolderId());
            data.putString("node", path);
            data.putInt("position", from);
            data.putInt("count", count);
            data.putBoolean("flag", loadLocal);
            Message msg = Message.obtain(null, 16, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);

            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
                return msg.hashCode();
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }

        return 0;
    }

    /**
     * Same payload as updateSyncTreeFast; only the code differs (17 instead of 16), and it also
     * returns 0 or the Message hash.
     */
    public int updateSyncTree(SyncFolder folder, String path, boolean loadLocal, int from, int count) {
        String actionString = "[updateSyncTreeFast]";
        Log.d(TAG, String.format("%s", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return 0;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folder.getFolderId());
            data.putString("node", path);
            data.putInt("position", from);
            data.putInt("count", count);
            data.putBoolean("flag", loadLocal);
            Message msg = Message.obtain(null, 17, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
                return msg.hashCode();
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }

        return 0;
    }

    /**
     * Code 19 with the flag under "notification". It returns the Message hash or 0 and writes no
     * debug log on entry.
     */
    public int updateNotification(boolean val) {
        String actionString = "[updateNotification]";
        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return 0;
        }

        try {
            Bundle data = new Bundle();
            data.putBoolean("notification", val);
            Message msg = Message.obtain(null, 19, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
                return msg.hashCode();
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }

        return 0;
    }

    /**
     * Code 14. The path goes under "name" here, not "node" as in the tree requests.
     */
    public int updateSyncFile(SyncFolder folder, String path, boolean loadLocal) {
        String actionString = "[updateSyncFile]";
        Log.d(TAG, String.format("%s", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return 0;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folder.getFolderId());
            data.putString("name", path);
            data.putBoolean("flag", loadLocal);
            Message msg = Message.obtain(null, 14, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
                return msg.hashCode();
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }

        return 0;
    }

    /**
     * Code 23 with the folder id and the boolean under "flag". It returns the Message hash or 0.
     */
    public int setSelectiveSyncMode(SyncFolder folder, boolean syncType) {
        String actionString = "[updateFolderSyncType]";
        Log.d(TAG, String.format("%s folder:%s syncType:%s", actionString, folder.getFolderPath(), String.valueOf(syncType)));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return 0;
        }

        try {
            Bundle data = new Bundle();
            data.putParcelable("folder", folder.getFolderId());
            data.putBoolean("flag", syncType);
            Message msg = Message.obtain(null, 23, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
                return msg.hashCode();
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }

        return 0;
    }

    /**
     * Code 20 with the boolean under "flag"; nothing is returned.
     */
    public void enableTraffic(boolean isEnable) {
        String actionString = "[enableTraffic]";
        Log.d(TAG, String.format("%s isEnable:%s", actionString, Boolean.toString(isEnable)));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putBoolean("flag", isEnable);
            Message msg = Message.obtain(null, 20, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 37 with two strings under "name" and "device".
     */
    public void SetIdentity(String name, String device) {
        String actionString = "[SetIdentity]";
        Log.d(TAG, String.format("%s", actionString));

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putString("name", name);
            data.putString("device", device);
            Message msg = Message.obtain(null, 37, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Code 24. All six arguments are placed into the Bundle as given, including nulls, with no
     * checks on port or type.
     */
    public void setProxy(int type, String addr, int port, boolean auth, String username, String password)
    {
        String actionString = "[setProxy]";

        if (handler == null) {
            Log.e(TAG, String.format("%s Handler is null", actionString));
            return;
        }

        try {
            Bundle data = new Bundle();
            data.putInt("type", type);
            data.putString("proxy", addr);
            data.putInt("port", port);
            data.putBoolean("auth", auth);
            data.putString("username", username);
            data.putString("password", password);

            Message msg = Message.obtain(null, 24, 0, 0);
            msg.setData(data);
            msg.replyTo = new Messenger(handler);
            if (isConnected()) {
                Log.v(TAG, String.format("%s - sending message", actionString));
                serviceMessenger.send(msg);
            } else {
                Log.w(TAG, String.format("%s - isConnected = false", actionString));
            }
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s - RemoteException", actionString), e);
        }
    }

    /**
     * Adapts a Callable to IAwait. run submits it once, and the stored callback is told Success,
     * Error or Canceled. notified records the last callback handed out, so a callback attached
     * after completion is not told twice.
     */
    private class Runner<T> implements IAwait<T> {
        /**
         * Null until run, and set back to null by cancel. Every get variant throws
         * ExecutionException while it is null.
         */
        Future<T> future;
        ExecutorService executorService;
        Callable<T> action;
        IOperationCallback<T> callback;
        /**
         * The callback that last received a result or error. The late-attach check in
         * onComplete(callback) compares against it.
         */
        IOperationCallback<T> notified;

        public Runner(ExecutorService executorService, Callable<T> action, IOperationCallback<T> callback) {
            this.executorService = executorService;
            this.action = action;
            this.callback = callback;
        }

        /**
         * The notification is shown before waiting and hidden in finally, so it disappears even
         * when the task fails or the wait is interrupted.
         */
        @Override
        public T get(INotification notification) throws InterruptedException, ExecutionException {
            if (future == null) {
                throw new ExecutionException(new NullPointerException("Is not runned"));
            }
            try {
                notification.show();
                return future.get();
            } finally {
                notification.hide();
            }
        }

        /**
         * Same as the one-argument version, but a TimeoutException also passes through the finally
         * block, so the notification is hidden on timeout too.
         */
        @Override
        public T get(INotification notification, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (future == null) {
                throw new ExecutionException(new NullPointerException("Is not runned"));
            }
            try {
                notification.show();
                return future.get(timeout, unit);
            } finally {
                notification.hide();
            }
        }

        /**
         * Checks its inputs, then cancels any earlier task with interrupt, so one Runner has at
         * most one live Future. It returns itself so callers get the IAwait right after
         * submission.
         */
        protected IAwait<T> run() {
            if (action == null) {
                throw new NullPointerException("action is null");
            }
            if (executorService == null) {
                throw new NullPointerException("executorService is null");
            }
            if (future != null) {
                future.cancel(true);
                future = null;
            }

            // The wrapper reports to the callback on the executor thread before the Future
            // completes. A callback that calls get on this Runner therefore receives a value that
            // is already computed.
            future = executorService.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    try {
                        T res = action.call();
                        onComplete(res);
                        return res;
                    } catch (Exception e) {
                        // The exception is rethrown after onError so future.get also fails with
                        // ExecutionException rather than returning null.
                        Log.w(TAG, e.toString());
                        onError();
                        throw e;
                    }
                }
            });
            return this;
        }

        /**
         * Success path; a null callback is skipped, and the callback runs on whichever thread
         * calls this.
         */
        protected void onComplete(T data) {
            IOperationCallback<T> cb = takeCallback();
            if (cb != null) {
                cb.onComplete(IOperationCallback.StatusCode.Success, data);
            }
        }

        /**
         * Error path; the data passed is always null.
         */
        protected void onError() {
            IOperationCallback<T> cb = takeCallback();
            if (cb != null) {
                cb.onComplete(IOperationCallback.StatusCode.Error, null);
            }
        }

        /**
         * Synchronized with onComplete(callback) so notified and callback are read and written
         * together.
         */
        private synchronized IOperationCallback<T> takeCallback() {
            notified = callback;
            return callback;
        }

        /**
         * The callback hears Canceled only when future.cancel returns true. future is nulled in
         * every case: after cancelling a finished task, cancel returns false, no callback runs,
         * and later get calls throw ExecutionException.
         */
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean res = false;
            if (future != null) {
                res = future.cancel(mayInterruptIfRunning);
                future = null;
                if (callback != null && res) {
                    callback.onComplete(IOperationCallback.StatusCode.Canceled, null);
                }
            }
            return res;
        }

        /**
         * Blocks until the task finishes, with no notification shown.
         */
        @Override
        public T get() throws InterruptedException, ExecutionException {
            if (future == null) {
                throw new ExecutionException(new NullPointerException("Is not runned"));
            }
            return future.get();
        }

        /**
         * Plain timed wait; TimeoutException leaves the task running.
         */
        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (future == null) {
                throw new ExecutionException(new NullPointerException("Is not runned"));
            }
            return future.get(timeout, unit);
        }

        /**
         * False before run and after cancel, because both leave future null.
         */
        @Override
        public boolean isCancelled() {
            return future != null && future.isCancelled();
        }

        /**
         * Also false once cancel has nulled future, even if the task had finished.
         */
        @Override
        public boolean isDone() {
            return future != null && future.isDone();
        }

        /**
         * A callback attached after the task finished is called at once on the caller's thread
         * with the result. If the task failed, the callback is told Error.
         */
        @Override
        public void onComplete(IOperationCallback<T> callback) {
            // Example: attached before the task ends, isDone is false, so the wrapper delivers
            // later through takeCallback. Attached after the end, notified holds the earlier
            // callback or null, so it differs and delivery happens here. Attaching the same
            // callback again after delivery finds notified equal and skips it.
            boolean deliver;
            synchronized (this) {
                this.callback = callback;
                deliver = isDone() && notified != callback;
            }
            if (deliver) {
                try {
                    // get returns at once because isDone was true. onComplete(T) goes through
                    // takeCallback, which records this callback in notified.
                    onComplete(get());
                } catch (InterruptedException e) {
                    // An interrupt here means the callback receives nothing.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onError();
                }
            }
        }

        /**
         * Waits at most 500 ms and returns defaultValue on timeout, interrupt or failure without
         * cancelling the task. Before run, future is null, get throws ExecutionException with a
         * NullPointerException cause, and the default is returned.
         */
        @Override
        public T get(T defaultValue) {
            final int timeout = 500;
            T res = defaultValue;
            try {
                res = get(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.w(TAG, e.toString());
            } catch (ExecutionException e) {
                Log.w(TAG, e.getCause().toString());
            } catch (TimeoutException e) {
                Log.w(TAG, e.toString());
            }
            return res;
        }
    }

    /**
     * Uses the field executor, the one from Executors.getCoreExecutor.
     */
    private <T> IAwait<T> runSyncOperation(Callable<T> action, IOperationCallback<T> callback) {
        return runSyncOperation(action, callback, false);
    }

    /**
     * Builds a new Runner per call and submits it at once, so the returned IAwait is already
     * running.
     */
    private <T> IAwait<T> runSyncOperation(Callable<T> action, IOperationCallback<T> callback, boolean useNotLockedExecutor) {
        return new Runner<T>(useNotLockedExecutor ? Executors.getCoreNotLockedExecutor() : executor, action, callback).run();
    }

    /**
     * Uses the other executor (flag true), as do the speed, invite link, read-only secret,
     * cancel-download and remove-node calls.
     */
    public IAwait<String> generateSecret(IOperationCallback<String> callback)
    {
        return runSyncOperation(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CoreService.GenerateSecret();
            }
        }, callback, true);
    }

    /**
     * accessType is mapped by ordinal into unnamed.AccessLevel, so both enums must list levels in
     * the same order. approvalType is sent as ordinal plus one, so its first constant becomes 1.
     */
    public IAwait<String> createInviteLink(final FolderId folderId, final AccessType accessType, final long ttl, final int n, final ShareDialogFragment.ApprovalType approvalType, final String shareWay, final boolean useMobileProxy, IOperationCallback<String> callback) {
        return runSyncOperation(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CoreService.createInviteLink(folderId, unnamed.AccessLevel.values()[accessType.ordinal()], ttl, n, approvalType.ordinal() + 1, shareWay, useMobileProxy);
            }
        }, callback, true);
    }

    /**
     * Speed value comes straight from CoreService.getSendSpeed; getSpeedString reads it through
     * SyncController.
     */
    public IAwait<Integer> getSendSpeed(IOperationCallback<Integer> callback) {
        return runSyncOperation(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return CoreService.getSendSpeed();
            }
        }, callback, true);
    }

    /**
     * Receive-side twin of getSendSpeed on the same executor.
     */
    public IAwait<Integer> getRecvSpeed(IOperationCallback<Integer> callback) {
        return runSyncOperation(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return CoreService.getRecvSpeed();
            }
        }, callback, true);
    }

    /**
     * Passes the secret straight to CoreService.getReadOnlySecret and returns its result.
     */
    public IAwait<String> getReadOnlySecret(final String secret, IOperationCallback<String> callback)
    {
        return runSyncOperation(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CoreService.getReadOnlySecret(secret);
            }
        }, callback, true);
    }



    /**
     * Runs on the field executor, and the long array from CoreService is returned as is.
     */
    public IAwait<long[]> getTotalSize(final FolderId folderId, IOperationCallback<long[]> callback)
    {
        return runSyncOperation(new Callable<long[]>() {
            @Override
            public long[] call() throws Exception {
                return CoreService.getTotalSize(folderId);
            }
        }, callback);
    }

    /**
     * Void task, so the callback's data is always null.
     */
    public IAwait<Void> addLinkCancelled(final String link, IOperationCallback<Void> callback) {
        return runSyncOperation(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CoreService.addLinkCancelled(link);
                return null;
            }
        }, callback);
    }

    /**
     * The Integer returned by CoreService.addLink is passed through as the result.
     */
    public IAwait<Integer> addLink(final String link, final String path, final boolean force, final boolean useMobileProxy, IOperationCallback<Integer> callback) {
        return runSyncOperation(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return CoreService.addLink(link, path, force, useMobileProxy);
            }
        }, callback);
    }

    /**
     * Get current speed
     *
     * @return string for show in UI
     */
    public String getSpeedString() {
        // Each get(0) waits up to 500 ms and falls back to 0, so this call can block its thread
        // for about one second when both speed tasks are slow.
        int downloadSpeed = SyncController.getInstance().getRecvSpeed().get(0);
        int uploadSpeed = SyncController.getInstance().getSendSpeed().get(0);

        // Transfer statistics are flagged only for positive speeds; a zero or negative value
        // leaves them untouched.
        if (downloadSpeed > 0) {
            SyncStatistic.hasTransferDownload();
        }
        if (uploadSpeed > 0) {
            SyncStatistic.hasTransferSend();
        }

        String downloadString = Utils.readableFileSize(downloadSpeed);
        String uploadString = Utils.readableFileSize(uploadSpeed);
        String speedStringFormat = context.getString(R.string.speed_string);
        // The first %z receives the upload figure and the second the download figure. For a format
        // like "Up %z Down %z" with 2 KB up and 5 KB down, upload fills the first slot and
        // download the second.
        String result = speedStringFormat.replaceFirst("%z", uploadString).replaceFirst("%z", downloadString);
        return result;
    }

    /**
     * Forwards folder id and secret to CoreService.getNodeSize and returns its long array.
     */
    public IAwait<long[]> getNodeSize(final FolderId folderId, final String secret, IOperationCallback<long[]> callback) {
        return runSyncOperation(new Callable<long[]>() {
            @Override
            public long[] call() throws Exception {
                return CoreService.getNodeSize(folderId, secret);
            }
        }, callback);
    }

    /**
     * Void task on the field executor; the callback's data is always null.
     */
    public IAwait<Void> enableDebugLogs(final boolean enable, IOperationCallback<Void> callback)
    {
        return runSyncOperation(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CoreService.enableDebugLogs(enable);
                return null;
            }
        }, callback);
    }

    /**
     * All five inputs pass unchanged to CoreService.sendFeedback, and the result is null.
     */
    public IAwait<Void> sendFeedback(final String email, final String message, final int kind, final int value, final boolean isAttachLogs, IOperationCallback<Void> callback) {
        return runSyncOperation(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CoreService.sendFeedback(email, message, kind, value, isAttachLogs);
                return null;
            }
        }, callback);
    }

    /**
     * Result string comes straight from CoreService.getDeviceName.
     */
    public IAwait<String> getDeviceName(IOperationCallback<String> callback) {
        return runSyncOperation(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CoreService.getDeviceName();
            }
        }, callback);
    }

    /**
     * Returns CoreService.getProxyParams as an untyped array; its layout is set by CoreService.
     */
    public IAwait<Object[]> getProxyParams(IOperationCallback<Object[]> callback) {
        return runSyncOperation(new Callable<Object[]>() {
            @Override
            public Object[] call() throws Exception {
                return CoreService.getProxyParams();
            }
        }, callback);
    }

    /**
     * Void task; the callback hears Success with null once CoreService.setDeviceName returns.
     */
    public IAwait<Void> setDeviceName(final String name, IOperationCallback<Void> callback) {
        return runSyncOperation(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CoreService.setDeviceName(name);
                return null;
            }
        }, callback);
    }

    /**
     * Boolean result from CoreService.isFirstRun, on the field executor.
     */
    public IAwait<Boolean> isFirstRun(IOperationCallback<Boolean> callback) {
        return runSyncOperation(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CoreService.isFirstRun();
            }
        }, callback);
    }

    /**
     * Queries uSyncLib directly instead of CoreService.
     */
    public IAwait<Boolean> isSetIdentity(IOperationCallback<Boolean> callback) {
        return runSyncOperation(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return uSyncLib.isSetIdentity();
            }
        }, callback);
    }

    /**
     * Returns CoreService.getIdentity as the UserIdentityEntry result.
     */
    public IAwait<UserIdentityEntry> getUserIdentity(IOperationCallback<UserIdentityEntry> callback)
    {
        return runSyncOperation(new Callable<UserIdentityEntry>() {
            @Override
            public UserIdentityEntry call() throws Exception {
                return CoreService.getIdentity();
            }
        }, callback);
    }

    /**
     * Void task wrapping CoreService.markFirstRun.
     */
    public IAwait<Void> setFirstRun(IOperationCallback<Void> callback) {
        return runSyncOperation(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CoreService.markFirstRun();
                return null;
            }
        }, callback);
    }

    /**
     * CoreService.addSyncFolder receives folder before secret, the reverse of this method's
     * parameter order.
     */
    public IAwait<Integer> addSyncFolder(final String secret, final String folder, final int syncType, final boolean selective, final boolean force, IOperationCallback<Integer> callback)
    {
        return runSyncOperation(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return CoreService.addSyncFolder(folder, secret, syncType, selective, force);
            }
        }, callback);
    }

    /**
     * Resolves true whenever uSyncLib.removeFolder returns without throwing. The second argument
     * passed is always false.
     */
    public IAwait<Boolean> removeFolder(final FolderId folderId, final String path, IOperationCallback<Boolean> callback) {
        return runSyncOperation(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                uSyncLib.removeFolder(folderId, false);
                return true;
            }
        }, callback);
    }

    /**
     * Wraps the value returned by CoreService.updateSyncFile in a new SyncFile, so each call
     * yields a fresh object.
     */
    public IAwait<SyncFile> getSyncFile(final SyncFolder folder, final String name, final boolean loadLocal, IOperationCallback<SyncFile> callback)
    {
        Log.d(TAG, String.format("[getSyncFile] folder: filename: %s", name));
        return runSyncOperation(new Callable<SyncFile>() {
            @Override
            public SyncFile call() throws Exception {
                return new SyncFile(CoreService.updateSyncFile(folder.getFolderId(), name, loadLocal));
            }
        }, callback);
    }

    public IAwait<Void> cancelFileDownload(final SyncFolder syncFolder, final String node, IOperationCallback<Void> callback) {
        return runSyncOperation(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A bare unnamed.SyncFolder is built with three null arguments, and only its
                // folderId is set before it is handed to CoreService.
                unnamed.SyncFolder folder = new unnamed.SyncFolder(null, null, null);
                folder.folderId = syncFolder.getFolderId();
                CoreService.cancelFileDownload(folder, node);
                return null;
            }
        }, callback, true);
    }

    /**
     * Runs on the other executor and returns null once CoreService.removeNode completes.
     */
    public IAwait<Void> removeNode(final FolderId folderId, final String node, IOperationCallback<Void> callback) {
        return runSyncOperation(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CoreService.removeNode(folderId, node);
                return null;
            }
        }, callback, true);
    }

    /**
     * Returns the link string from CoreService.getMasterFolderConnectLink.
     */
    public IAwait<String> getMasterFolderConnectLink(IOperationCallback<String> callback) {
        return runSyncOperation(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CoreService.getMasterFolderConnectLink();
            }
        }, callback);
    }
}
