/*
 * Represents one user of a shared folder, with access level, identity flags and the user's devices
 * as FolderPeerEntry items, layered on PeerState and passed as a Parcelable. The devices array is
 * parcelled as a nested Parcelable array and rebuilt with FolderPeerEntry's class loader. Users
 * compare by id only.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccessLevel;
import unnamed.PeerState;
import unnamed.PeerStatus;

public class FolderUserEntry extends PeerState implements Parcelable {
    public AccessLevel accessType;
    public String id;
    public String name;
    public boolean isSelf;
    public boolean isOnline;
    public boolean isManaged;
    public FolderPeerEntry[] devices;

    /**
     * UI selection state; it is not written to the Parcel, so it is false again on the receiving
     * side.
     */
    private boolean isSelected = false;

    public FolderUserEntry() {
    }

    public FolderUserEntry(Parcel in) {
        readFromParcel(in);
    }

    public FolderUserEntry(String id, String name, AccessLevel accessType, boolean isSelf) {
        this.id = id;
        this.name = name;
        this.accessType = accessType;
        this.isSelf = isSelf;
    }

    public AccessLevel getAccessType() {
        return accessType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public FolderPeerEntry[] getDevices() {
        return devices;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public static FolderUserEntry create(int accessTypeIndex, String id, String name, boolean isSelf, boolean isManaged, int statusIndex) {
        FolderUserEntry entry = new FolderUserEntry();
        // Both indexes must be in range for AccessLevel.values() and PeerStatus.getAll(), or this
        // throws ArrayIndexOutOfBoundsException.
        entry.accessType = AccessLevel.values()[accessTypeIndex];
        entry.id = id;
        entry.name = name;
        entry.isSelf = isSelf;
        entry.isManaged = isManaged;
        entry.peerStatus = PeerStatus.getAll()[statusIndex];

        return entry;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FolderUserEntry createFromParcel(Parcel in) {
            return new FolderUserEntry(in);
        }

        public FolderUserEntry[] newArray(int size) {
            return new FolderUserEntry[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(name);
        // accessType must be non-null; it travels as its ordinal and is read back through
        // values()[ordinal], so both sides must share the same AccessLevel constant order.
        dest.writeInt(accessType.ordinal());
        dest.writeByte((byte) (isSelf ? 1 : 0));
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeByte((byte) (isManaged ? 1 : 0));
        // A null devices array is written as null and read back as an empty array through
        // toFolderPeerEntrys.
        dest.writeParcelableArray(devices, flags);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);

        id = src.readString();
        name = src.readString();
        accessType = AccessLevel.values()[src.readInt()];
        isSelf = src.readByte() == 1;
        isOnline = src.readByte() == 1;
        isManaged = src.readByte() == 1;
        devices = FolderPeerEntry.toFolderPeerEntrys(src.readParcelableArray(FolderPeerEntry.class.getClassLoader()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FolderUserEntry that = (FolderUserEntry) o;

        // id must be non-null here and in hashCode; equality ignores every other field.
        if (!id.equals(that.id)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static FolderUserEntry[] toFolderUserEntrys(Parcelable[] src) {
        // Every element must be a FolderUserEntry, or arraycopy throws ArrayStoreException.
        FolderUserEntry[] dst = new FolderUserEntry[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }
}
