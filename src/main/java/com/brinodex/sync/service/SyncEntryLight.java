/*
 * A Parcelable holding an entry's name, list position and folder flag. It is written as name,
 * position, then isFolder in a one-element boolean array, and readFromParcel reads them back in
 * that order.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SyncEntryLightCreator;

public class SyncEntryLight implements Parcelable {
    public String name;
    public int position;
    public boolean isFolder;

    public SyncEntryLight() {
    }

    public SyncEntryLight(Parcel src)
    {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(position);
        dest.writeBooleanArray(new boolean[] {this.isFolder});
    }

    /**
     * Being private, this is not overridden by SyncEntry's readFromParcel, which parcels its own
     * full layout instead.
     */
    private void readFromParcel(Parcel src) {
        name = src.readString();
        position = src.readInt();
        boolean[] flags = new boolean[1];
        src.readBooleanArray(flags);
        isFolder = flags[0];
    }

    public final static Parcelable.Creator CREATOR = new SyncEntryLightCreator();

    /**
     * arraycopy throws ArrayStoreException if any element is not a SyncEntry light object.
     */
    public static SyncEntryLight[] toSyncEntrys(Parcelable[] parcelables ) {
        SyncEntryLight[] res = new SyncEntryLight[parcelables.length];
        System.arraycopy(parcelables,0,res,0,parcelables.length);
        return res;
    }
}
