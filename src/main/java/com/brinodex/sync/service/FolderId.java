/*
 * Wraps a folder's numeric id so it can be compared, hashed, printed and passed through a Parcel
 * as a value; equality and hashing use only the id, and zero marks an id that was never set.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderId implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public FolderId createFromParcel(Parcel source) {
            return new FolderId(source);
        }

        @Override
        public FolderId[] newArray(int size) {
            return new FolderId[size];
        }
    };

    public FolderId() {
    }

    public boolean isValid() {
        // 0 is what the no-arg constructor leaves, so it counts as not set.
        return id != 0;
    }

    public FolderId(long value) {
        id = value;
    }

    public long value() {
        return id;
    }

    public static FolderId create(long value) {
        return new FolderId(value);
    }

    long id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof FolderId && ((FolderId)o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same result as Long.hashCode, so ids that
        // differ only in their upper bits still hash apart.
        return (int) (id ^ (id >>> 32));
    }

    public void readFromParcel(Parcel src) {
        id = src.readLong();
    }

    @Override
    public String toString() {
        return Long.toString(value());
    }

    public FolderId(Parcel src) {
        readFromParcel(src);
    }
}
