/*
 * File node built from a service SyncEntry. It derives its id, name and category from the entry's
 * folder and path and copies the entry's sync state. updateFrom later refreshes that state in
 * place from another SyncFileEntry.
 */
package unnamed;

import android.net.Uri;

import com.brinodex.sync.service.SyncEntry;
import com.brinodex.sync.utils.Utils;

public final class SyncFileEntry extends SyncObject {
    public String fullPath;
    public FileCategory category;
    public int progress;
    public long size;
    private boolean deleted;
    public SyncFolder kind;

    @Override
    public final String toString() {
        return this.getName();
    }

    public SyncFileEntry(final SyncEntry syncEntry) {
        this();
        // The id joins folder and relative path, so folder "F" with path "a/b.txt" gives
        // "F/a/b.txt".
        this.id = syncEntry.folder + "/" + syncEntry.path;
        this.name = syncEntry.path;
        this.category = FileCategory.fromFileName(syncEntry.path);
        this.readOnly = syncEntry.isLocal;
        this.ready = syncEntry.isSync;
        this.deleted = syncEntry.isDeleted;
        this.progress = syncEntry.progress;
        this.size = syncEntry.size;
        final int fileType = syncEntry.fileType;
        this.fullPath = syncEntry.fullPath;
        final int lastIndex = syncEntry.path.lastIndexOf("/");
        if (lastIndex >= 0) {
            final String path = syncEntry.path.substring(0, lastIndex);
        }
        Utils.countOccurrences(syncEntry.path, '/');
    }

    public SyncFileEntry() {
        // The category starts as Unknown; the SyncEntry constructor replaces it after chaining
        // here.
        this(FileCategory.Unknown);
    }

    private SyncFileEntry(final FileCategory category) {
        this.deleted = false;
        int i = NodeKind.FILE;
        this.category = category;
    }

    public final void setParent(final TreeNode treeNode) {
        // Always throws, so the parent can never be set through this method.
        throw new UnsupportedOperationException();
    }

    public final String getEncodedPath() {
        // Uri.encode also escapes '/', so a nested path becomes one segment: "a b/c" gives
        // "a%20b%2Fc".
        return Uri.encode(this.name);
    }

    @Override
    public final boolean updateFrom(final SyncObject syncObject) {
        // Unlike in DeviceItem, super.updateFrom is evaluated before the type check, for any
        // argument. Only ready, readOnly, progress and deleted are refreshed; name, size, category
        // and fullPath keep their values.
        final boolean b = super.updateFrom(syncObject) && syncObject instanceof SyncFileEntry;
        if (b) {
            this.ready = syncObject.ready;
            this.readOnly = syncObject.readOnly;
            this.progress = ((SyncFileEntry) syncObject).progress;
            this.deleted = ((SyncFileEntry) syncObject).deleted;
        }
        return b;
    }
}
