/*
 * Holds the client-side state of one sync folder. It is built from a core FolderEntry, refreshed
 * from another SyncFolder by updateFrom, and sent between processes as a Parcelable whose read
 * order mirrors writeToParcel. startSync, stopSync and addSyncFile send Messages to the core
 * through SyncController's coreBridge client. The local and remote root nodes are created lazily
 * and cached per instance.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/// Synchronization folder with local and remote root nodes
@SuppressWarnings("javadoc")
public final class SyncFolder extends SyncObject implements Parcelable {
    // Fields
    public List entries;
    /**
     * Not in the parcel, so an unparcelled folder starts with active false; updateFrom does copy
     * it.
     */
    public boolean active = false;
    /**
     * The default true is kept only by the path constructors; FolderEntry, updateFrom and the
     * parcel all overwrite it.
     */
    public boolean managed = true;
    /**
     * Stays -1 until set from a FolderEntry's accessTypeIndex, another folder, or a parcel.
     */
    public int accessType = -1;
    /**
     * Neither parcelled nor copied by updateFrom, so it keeps its local value across refreshes and
     * is false after unparcelling.
     */
    public boolean locked = false;
    // Folder id for communications with core
    public FolderId folderId = new FolderId();
    // While set, updateFrom leaves the folder unchanged
    public AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Folder path
     */
    public String folderPath;
    /** Synchronization secret */
    public String secret;
    /** Sync type */
    public StorageType syncType;
    /** Error code */
    public int syncState;
    /** Folder status (state id) */
    public int folderStatus;
    /** Number of folder files */
    public int fileCount;
    /** Number of local files */
    public int localFileCount;
    /** Upload diff */
    public long uploadDiff;
    /** Download diff */
    private long downloadDiff;
    /** Folder size */
    public long size;
    /** Local folder size */
    public long localSize;
    /** Time of last folder synchronization */
    public long lastSyncCompleted;
    /** Time of folder creation */
    private long createTime;
    /** Flag of last synchronization completion */
    private boolean syncCompleted;
    /** Flag of local indexing in progress */
    public boolean indexing;
    /** Flag of remote indexing in progress */
    public boolean remoteIndexing;
    /** Synchronization is paused */
    public boolean paused;
    /** Selective Sync is enabled */
    public boolean selective;
    /** Pending key flag */
    public boolean pendingKey;
    /** Number of peers. */
    public int peers;

    /**
     * Leaves every field at its declared default; the other constructors and the parcel
     * constructor start from here.
     */
    protected SyncFolder() {
        // Default sync folder
        super();
    }

    /**
     * The uri becomes both id and folderPath, so the two start equal.
     */
    private SyncFolder(final String uri, final String name, final String secret, final StorageType syncType) {
        this();
        id = uri;
        folderPath = id;
        this.name = name;
        this.secret = secret;
        this.syncType = syncType;
    }

    /**
     * Delegates with a null secret.
     */
    public SyncFolder(final String uri, final String name, final StorageType syncType) {
        this(uri, name, null, syncType);
    }

    /**
     * entry.folder serves as id, folderPath and name, and the entry's own FolderId replaces the
     * default one.
     */
    public SyncFolder(FolderEntry entry) {
        this(entry.folder, entry.folder, entry.secret, StorageType.fromValue(entry.syncType));
        peers = entry.peers;
        uploadDiff = entry.upDiff;
        downloadDiff = entry.downDiff;
        syncCompleted = entry.syncCompleted;
        size = entry.size;
        localSize = entry.localSize;
        indexing = entry.isIndexing;
        remoteIndexing = entry.isRemoteIndexing;
        paused = entry.isPaused;
        selective = entry.selective;
        syncState = entry.syncState;
        folderStatus = entry.folderStatus;
        pendingKey = entry.pendingKey;
        lastSyncCompleted = entry.lastSyncCompleted;
        folderId = entry.getFolderId();
        createTime = entry.createTime;
        managed = entry.isManaged;
        secret = entry.secret;
        accessType = entry.accessTypeIndex;
        fileCount = entry.files;
        localFileCount = entry.localFiles;

    }

    /**
     * Created on the first call and reused afterwards; passes true where getRemoteBinding passes
     * false.
     */
    public final RootFolderNode getLocalBinding() {
        if (localBinding == null)
            localBinding = new RootFolderNode(this, true);
        return localBinding;
    }
    private RootFolderNode localBinding; // Root node for local sync folder

    /**
     * A nonzero syncState wins and is turned into text by Utils.getMessageFromErrorCode. Otherwise
     * the text comes from sync_states indexed by folderStatus, which must therefore be a valid
     * index, prefixed by the peer count except for the statuses in the switch. Example: status 5
     * with 3 peers gives the folderstatus_14 text formatted with 3, then ", ", then
     * sync_states[5]; status 2 gives sync_states[2] alone.
     */
    public final String getStatusMessage(final Context context) {
        final String result;
        if (syncState != 0) {
            result = Utils.getMessageFromErrorCode(syncState);
        } else {
            // Peer count is shown for every status except these
            boolean showNodes;
            switch (folderStatus) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 13:
                    showNodes = false;
                    break;
                default:
                    showNodes = true;
                    break;
            }
            // Status 14 yields only the peer-count text, with no state name.
            if (folderStatus == 14) {
                result = String.format(context.getString(R.string.folderstatus_14), peers); //$NON-NLS-1$
            } else {
                final StringBuffer sb = new StringBuffer();
                if (showNodes) {
                    sb.append(String.format(context.getString(R.string.folderstatus_14), peers)); //$NON-NLS-1$
                    sb.append(", "); //$NON-NLS-1$
                }
                sb.append(context.getResources().getStringArray(R.array.sync_states)[folderStatus]);
                result = sb.toString();
            }
        }
        return result;
    }
    /**
     * Copied by updateFrom and carried in the parcel, but never set from a FolderEntry.
     */
    private String deviceKey;

    /**
     * Created lazily like the local binding and cached in remoteBinding.
     */
    public final RootFolderNode getRemoteBinding() {
        if (remoteBinding == null)
            remoteBinding = new RootFolderNode(this, false);
        return remoteBinding;
    }
    private RootFolderNode remoteBinding; // Root node for remote folder

    /**
     * Returns false and changes nothing while updating is set, when obj is not a SyncFolder, or
     * when the superclass update returns false; the superclass runs only for SyncFolder arguments.
     * On success it overwrites every state field, folderId and secret included, but does not
     * itself assign folderPath, locked or the cached root nodes.
     */
    @Override
    public final boolean updateFrom(final SyncObject obj) {
        if (updating.get())
        {
            return false;
        }
        boolean result = false;
        if (obj instanceof SyncFolder && super.updateFrom(obj)) {
            final SyncFolder folder = (SyncFolder) obj;
            secret = folder.secret;
            peers = folder.peers;
            uploadDiff = folder.uploadDiff;
            downloadDiff = folder.downloadDiff;
            syncCompleted = folder.syncCompleted;
            size = folder.size;
            localSize = folder.localSize;
            indexing = folder.indexing;
            deviceKey = folder.deviceKey;
            syncType = folder.syncType;
            remoteIndexing = folder.remoteIndexing;
            paused = folder.paused;
            selective = folder.selective;
            active = folder.active;
            syncState = folder.syncState;
            folderStatus = folder.folderStatus;
            pendingKey = folder.pendingKey;
            lastSyncCompleted = folder.lastSyncCompleted;
            folderId = folder.folderId;
            createTime = folder.createTime;
            managed = folder.managed;
            accessType = folder.accessType;
            fileCount = folder.fileCount;
            localFileCount = folder.localFileCount;
            result = true;
        }
        return result;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. active, locked, entries and the root nodes are not in the
     * parcel and keep their defaults.
     */
    public SyncFolder(final Parcel in) {
        this();
        id = in.readString();
        folderPath = in.readString();
        name = in.readString();
        secret = in.readString();
        deviceKey = in.readString();
        syncType = StorageType.fromValue(in.readInt());
        accessType = in.readInt();
        syncState = in.readInt();
        folderStatus = in.readInt();
        fileCount = in.readInt();
        localFileCount = in.readInt();
        uploadDiff = in.readLong();
        downloadDiff = in.readLong();
        size = in.readLong();
        localSize = in.readLong();
        lastSyncCompleted = in.readLong();
        createTime = in.readLong();
        syncCompleted = in.readByte() == 1;
        indexing = in.readByte() == 1;
        remoteIndexing = in.readByte() == 1;
        paused = in.readByte() == 1;
        selective = in.readByte() == 1;
        pendingKey = in.readByte() == 1;
        managed = in.readByte() == 1;
        // The FolderId reads its own data last, matching folderId.writeToParcel at the end of
        // writeToParcel.
        folderId = new FolderId(in);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * syncType must be non-null, since its ordinal is written. Each boolean is one byte, 1 for
     * true and 0 for false.
     */
    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(id);
        out.writeString(folderPath);
        out.writeString(name);
        out.writeString(secret);
        out.writeString(deviceKey);
        out.writeInt(syncType.ordinal());
        out.writeInt(accessType);
        out.writeInt(syncState);
        out.writeInt(folderStatus);
        out.writeInt(fileCount);
        out.writeInt(localFileCount);
        out.writeLong(uploadDiff);
        out.writeLong(downloadDiff);
        out.writeLong(size);
        out.writeLong(localSize);
        out.writeLong(lastSyncCompleted);
        out.writeLong(createTime);
        out.writeByte((byte) (syncCompleted ? 1 : 0));
        out.writeByte((byte) (indexing ? 1 : 0));
        out.writeByte((byte) (remoteIndexing ? 1 : 0));
        out.writeByte((byte) (paused ? 1 : 0));
        out.writeByte((byte) (selective ? 1 : 0));
        out.writeByte((byte) (pendingKey ? 1 : 0));
        out.writeByte((byte) (managed ? 1 : 0));
        folderId.writeToParcel(out, flags);
    }
    /**
     * Android uses this to rebuild SyncFolder instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new SyncFolderCreator();

    /// Add a file to synchronization
    public static void addSyncFile(final SyncFileEntry file) {
        // Sends message 22 only when a coreBridge exists, it has a listeners handler and it is
        // connected; otherwise the call does nothing. The bundle holds the folder id from
        // file.kind, the file name as path and a true flag, and replies go to a Messenger wrapping
        // client.listeners. A RemoteException is swallowed, so callers never learn of a failed
        // send.
        final SyncController controller = SyncController.getInstance();
        if (controller.coreBridge != null) {
            final CoreServiceClient client = controller.coreBridge;
            new StringBuilder("Adding sync file ").append(file.getName());
            if (client.listeners != null) {
                try {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", file.kind.folderId);
                    bundle.putString("path", file.getName());
                    bundle.putBoolean("flag", true);
                    final Message message = Message.obtain(null, 22, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(client.listeners);
                    new StringBuilder("Adding sync file - sending message ").append(file.getName());
                    if (client.isConnected()) {
                        client.messenger.send(message);
                    }
                } catch (RemoteException e) {
                    // ignored
                }
            }
        }
    }

    /// Start sync folder
    public final void startSync() {
        // Sends message 7 with this folder's id under the same conditions as addSyncFile, with
        // replies routed to client.listeners.
        final SyncController controller = SyncController.getInstance();
        if (controller.coreBridge != null && this instanceof SyncFolder) {
            final CoreServiceClient client = controller.coreBridge;
            final SyncFolder folder = (SyncFolder) this;
            final String prefix = "Start sync folder " + folder.getName();
            String.format("%s %s", prefix, folder.folderPath);
            if (client.listeners == null) {
                String.format("%s Handler is null", prefix);
            } else {
                try {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", folder.folderId);
                    final Message message = Message.obtain(null, 7, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(client.listeners);
                    new StringBuilder().append(prefix).append(" - sending message ");
                    if (client.isConnected()) {
                        client.messenger.send(message);
                    }
                } catch (RemoteException e) {
                    String.format("%s - RemoteException", prefix);
                }
            }
        }
        // Runs whether or not a message was sent, so paused is false after every call.
        paused = false;
    }

    // Stop, pause sync folder
    public final void stopSync() {
        // Mirrors startSync with message 8; the bundle carries only the folder id.
        final SyncController controller = SyncController.getInstance();
        if (controller.coreBridge != null) {
            if (!(this instanceof SyncFolder)) {
                throw new UnsupportedOperationException("stop");
            }
            final CoreServiceClient client = controller.coreBridge;
            final SyncFolder folder = (SyncFolder) this;
            final String prefix = "Stop sync folder " + folder.getName();
            String.format("%s %s", prefix, folder.folderPath);
            if (client.listeners == null) {
                String.format("%s Handler is null", prefix);
            } else {
                try {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("folder", folder.folderId);
                    final Message message = Message.obtain(null, 8, 0, 0);
                    message.setData(bundle);
                    message.replyTo = new Messenger(client.listeners);
                    new StringBuilder().append(prefix).append(" - sending message ");
                    if (client.isConnected()) {
                        client.messenger.send(message);
                    }
                } catch (RemoteException e) {
                    String.format("%s - RemoteException", prefix);
                }
            }
        }
        // Set on every call, whether or not the core was reached.
        paused = true;
    }

    /**
     * True only for the MobileBackup, ReadOnly and ReadWrite storage types; any other type, or a
     * null syncType, gives false.
     */
    public final boolean isLocalFolder() {
        return (syncType == StorageType.MobileBackup || syncType == StorageType.ReadOnly || syncType == StorageType.ReadWrite);
    }

    static final int[] FLAGS = {1, 2, 4, 8, 16, -1};

    public final boolean isContentUri() {
        return getName().startsWith("content:/");
    }

    /**
     * Content URIs are decoded, parsed and mapped to a storage path by Utils.getSDTreePath before
     * the last path segment is taken; other names are used directly, so "/sdcard/Music" gives
     * "Music".
     */
    public final String getDisplayName() {
        String tmp = isContentUri() ? Utils.getSDTreePath(Uri.parse(Uri.decode(getName()))) : getName();
        return new File(tmp).getName();
    }

}
