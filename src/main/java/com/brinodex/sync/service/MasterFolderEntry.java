/*
 * Carries a reduced folder record (id, secret, path, sync type, peer count and last sync time)
 * through a Parcel. It has no readFromParcel; the Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

public class MasterFolderEntry implements Parcelable {
    /**
     * Package-private so classes in this package can fill them; peers and lastSyncCompleted are
     * private and are set only from a Parcel.
     */
    long id;
    String secret;
    String folder;
    int syncType;
    private int peers;
    private long lastSyncCompleted;

    public MasterFolderEntry() {
    }

    public MasterFolderEntry(Parcel in) {
        id = in.readLong();
        secret = in.readString();
        folder = in.readString();
        syncType = in.readInt();
        peers = in.readInt();
        lastSyncCompleted = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MasterFolderEntry createFromParcel(Parcel source) {
            return new MasterFolderEntry(source);
        }

        @Override
        public MasterFolderEntry[] newArray(int size) {
            return new MasterFolderEntry[size];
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
        dest.writeLong(lastSyncCompleted);
    }
}
