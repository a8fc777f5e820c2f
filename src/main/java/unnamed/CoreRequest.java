/*
 * Runs one service command and reports its outcome to the requester's Messenger. A subclass
 * implements execute() and fills extras through the put helpers. run() then sends the reply, with
 * result true unless execute() threw.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.FolderId;

/**
 * Runs execute() and always replies to mResponseTo with a Message whose what is the request key
 * and whose data is extras.
 */
abstract class CoreRequest implements Runnable {

    final ServiceCommandExecutor executor;
    Bundle extras;

    private Message mMessage;
    private Messenger mResponseTo;

    public CoreRequest(ServiceCommandExecutor executor, int key, Messenger responseTo) {
        // A uid of -1 means no "uid" entry is added.
        this(executor, key, responseTo, -1);
    }

    public CoreRequest(ServiceCommandExecutor executor, int key, Messenger responseTo, int uid) {
        this.executor = executor;
        extras = new Bundle();
        if (uid != -1) {
            extras.putInt("uid", uid);
        }
        // Starts as success, and run() sets it to false only when execute() throws.
        extras.putBoolean("result", true);

        // With a null handler the message has no target; it only carries the request key in what
        // and travels through the Messenger.
        mMessage = Message.obtain(null, key);
        mResponseTo = responseTo;
    }

    protected final void putFolders(FolderEntry[] folders) {
        // Also stores the folder count in the service's shutdownStepSeconds field, so every folder
        // listing updates that value.
        executor.service.shutdownStepSeconds = folders.length;
        extras.putParcelableArray("folders", folders);
        extras.putBoolean("config_loaded", executor.service.configLoaded);
    }

    protected final void putFolder(FolderEntry folder) {
        extras.putParcelable("folder_entry", folder);
        extras.putBoolean("config_loaded", executor.service.configLoaded);
    }

    protected final void putRequests(AccessRequestEntry[] entries) {
        extras.putParcelableArray("requests", entries);
    }

    protected final void putDevices(DeviceEntry[] devices) {
        extras.putParcelableArray("devices", devices);
    }

    /**
     * Null arguments are skipped, so the reply holds only the keys that were given.
     */
    protected final void putFolderAndNode(FolderId folderId, String node) {
        if (folderId != null) extras.putParcelable("folder", folderId);
        if (node != null) extras.putString("node", node);
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            extras.putBoolean("result", false);
            Logger.logException(
                    new IllegalStateException(
                            String.format("[CoreExecutor:fullFillData] key=%d", mMessage.what),
                            e));

            String.format(
                    "[CoreExecutor][key:%d] %s", mMessage.what, e.toString());
        } finally {
            // Setting the data in finally sends the extras put before a failure together with
            // result=false.
            mMessage.setData(extras);
            try {
                // send the result back to the requester
                mResponseTo.send(mMessage);
            } catch (RemoteException ex) {
                // When send throws RemoteException, the reply is dropped and not retried.
                String.format(
                        "[CoreExecutor][key:%d]  cannot send message", mMessage.what);
            }

        }
    }

    public abstract void execute();

}
