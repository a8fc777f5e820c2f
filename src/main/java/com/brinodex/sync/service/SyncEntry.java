/*
 * A Parcelable entry for a synced file or folder. It extends the light entry with path, folder,
 * type, progress, count and state flags. writeToParcel and readFromParcel must keep the same field
 * order, and the four booleans travel as one array indexed 0 to 3. fullPath and size are not
 * written, so they hold default values after unparcelling.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SyncEntryCreator;

public class SyncEntry extends SyncEntryLight {

    public String fullPath;
    public String path;
    public String folder;
    public long size;

    public int fileType;

    public boolean isLocal;

    public int count;

    public int progress;
    public boolean isSync;
    public boolean isDeleted;

    private static final String LOCAL = " local ";
    private static final String REMOTE = " remote ";

    public static final Parcelable.Creator CREATOR = new SyncEntryCreator();

    public SyncEntry()
    {
        super();
    }

    /**
     * Reads the whole layout here, including the inherited name and position, rather than through
     * the parent's Parcel constructor.
     */
    public SyncEntry(Parcel src)
    {
        super();
        readFromParcel(src);
    }

    @Override
    public String toString() {
        // For example path "a/b" with isLocal true gives "a/b local ".
        return path + (isLocal ? LOCAL : REMOTE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(position);

        dest.writeString(path);
        dest.writeString(folder);
        dest.writeInt(fileType);
        dest.writeInt(progress);
        dest.writeInt(count);
        dest.writeBooleanArray(new boolean[] {this.isLocal, this.isSync, this.isDeleted, this.isFolder});
    }

    public void readFromParcel(Parcel src) {
        name = src.readString();
        position = src.readInt();

        path = src.readString();
        folder = src.readString();
        fileType = src.readInt();
        progress = src.readInt();
        count = src.readInt();
        // Must match the length of the four-element array written, or readBooleanArray throws.
        boolean[] flags = new boolean[4];
        src.readBooleanArray(flags);
        isLocal = flags[0];
        isSync = flags[1];
        isDeleted = flags[2];
        isFolder = flags[3];
    }

    /**
     * arraycopy throws ArrayStoreException if any element is not a SyncEntry.
     */
    public static SyncEntry[] toSyncEntrys(Parcelable[] parcelables ) {
        SyncEntry[] res = new SyncEntry[parcelables.length];
        System.arraycopy(parcelables,0,res,0,parcelables.length);
        return res;
    }
}
