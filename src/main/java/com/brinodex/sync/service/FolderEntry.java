/*
 * Carries one synced folder's settings, sync counters and state flags between components as a
 * Parcelable, with the numeric id kept private and exposed only wrapped in a FolderId. A Parcel
 * holds no field names, so writeToParcel and readFromParcel must handle the fields in the same
 * order and with the same widths. The Parcel constructor and CREATOR rebuild an entry by calling
 * readFromParcel.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderEntry implements Parcelable {
    /**
     * Exposed only through getFolderId, which wraps it in a new FolderId on each call.
     */
    private long id;
    public String secret;
    public String folder;
    public int syncType;
    public boolean isRemoteIndexing;
    public boolean isIndexing;
    public int accessTypeIndex;
    public int peers;
    public long upDiff;
    public long downDiff;
    public long lastSyncCompleted;
    public boolean selective;
    public boolean syncCompleted;
    public boolean isManaged;
    public boolean isPaused;
    public long createTime;
    public long size;
    public long localSize;
    public int files;
    public int localFiles;
    public int folderStatus;
    public int syncState;
    public boolean pendingKey;

    public FolderEntry() {
    }

    public FolderId getFolderId(){
        return new FolderId(id);
    }

    public FolderEntry(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public FolderEntry createFromParcel(Parcel source) {
            return new FolderEntry(source);
        }

        @Override
        public FolderEntry[] newArray(int size) {
            return new FolderEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(secret);
        dest.writeString(folder);
        dest.writeInt(syncType);
        dest.writeInt(peers);
        dest.writeLong(upDiff);
        dest.writeLong(downDiff);
        dest.writeLong(lastSyncCompleted);
        // selective is the one flag written as a full int, and readFromParcel reads it with
        // readInt while the other flags are single bytes; changing either side alone shifts every
        // later field.
        dest.writeInt(selective ? 1 : 0);
        dest.writeByte((byte)(syncCompleted ? 1 : 0));
        dest.writeByte((byte)(isPaused ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeByte((byte)(isManaged ? 1 : 0));
        dest.writeInt(accessTypeIndex);
        dest.writeLong(size);
        dest.writeLong(localSize);
        dest.writeInt(files);
        dest.writeInt(localFiles);
        dest.writeByte((byte)(isRemoteIndexing ? 1 : 0));
        dest.writeByte((byte)(isIndexing ? 1 : 0));
        dest.writeInt(folderStatus);
        dest.writeInt(syncState);
        dest.writeByte((byte)(pendingKey ? 1 : 0));
    }

    public void readFromParcel(Parcel src) {
        id = src.readLong();
        secret = src.readString();
        folder = src.readString();
        syncType = src.readInt();
        peers = src.readInt();
        upDiff = src.readLong();
        downDiff = src.readLong();
        lastSyncCompleted = src.readLong();
        // Any non-zero int reads as true here, whereas the byte flags below are true only for
        // exactly 1.
        selective = src.readInt() == 0 ? false : true;
        syncCompleted = src.readByte() == 1;
        isPaused = src.readByte() == 1;
        createTime = src.readLong();
        isManaged = src.readByte() == 1;
        accessTypeIndex = src.readInt();
        size = src.readLong();
        localSize = src.readLong();
        files = src.readInt();
        localFiles = src.readInt();
        isRemoteIndexing = src.readByte() == 1;
        isIndexing = src.readByte() == 1;
        folderStatus = src.readInt();
        syncState = src.readInt();
        pendingKey = src.readByte() == 1;
    }

    /**
     * Turns an untyped Parcelable array into a typed one; every element must be a FolderEntry or
     * arraycopy throws ArrayStoreException.
     */
    public static FolderEntry[] toFolderEntrys(Parcelable[] src) {
        FolderEntry[] dst = new FolderEntry[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }
}
