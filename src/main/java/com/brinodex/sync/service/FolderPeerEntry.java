/*
 * Holds one device's view of a shared folder (pending up and down amounts, upload speed, last sync
 * and online state) on top of the status kept in PeerState, and travels as a Parcelable. Entries
 * match by id alone, so update can refresh a kept instance in place while its id and the progress
 * baseline that getProgress builds across calls stay put. The static helpers turn untyped
 * Parcelable arrays into typed arrays or lists.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.PeerState;
import unnamed.PeerStatus;

public class FolderPeerEntry extends PeerState implements Parcelable {
    public String id;
    public String name;
    public long upDiff;
    public long downDiff;
    public long uploadSpeed;
    public long lastSyncCompleted;
    public long lastSeenTime;

    /**
     * Grows by each rise in upDiff that getProgress sees and serves as the denominator of the
     * percentage; reset when upDiff reaches 0.
     */
    private long maxUpDiff;
    private long prevUpDiff;
    /**
     * Set only by readFromParcel; the constructors and create leave it false.
     */
    private boolean isSelf = false;
    private boolean isOnline;

    public FolderPeerEntry() {
    }

    public FolderPeerEntry(Parcel in) {
        readFromParcel(in);
    }

    public FolderPeerEntry(String id, String name, long upDiff, long downDiff, long uploadSpeed, long lastSyncCompleted, boolean isOnline) {
        this.id = id;
        this.name = name;
        this.upDiff = upDiff;
        this.downDiff = downDiff;
        this.uploadSpeed = uploadSpeed;
        this.lastSyncCompleted = lastSyncCompleted;
        this.isOnline = isOnline;
    }

    /**
     * Keeps state across calls, so call it once per refresh: with prevUpDiff 0 and upDiff 400,
     * maxUpDiff becomes 400 and progress is 0; a later upDiff of 100 leaves maxUpDiff at 400 and
     * gives 100 - 100*100/400 = 75; upDiff 0 returns 100.
     */
    public float getProgress() {
        if (upDiff > prevUpDiff) {
            maxUpDiff += upDiff - prevUpDiff;
        }
        prevUpDiff = upDiff;

        if (upDiff == 0) {
            maxUpDiff = 0;
        }

        return upDiff > 0 ? 100.0f - upDiff * 100.0f / maxUpDiff : 100.0f;
    }

    public long getETA() {
        // Integer division of the remaining amount by speed, e.g. 1000 / 250 = 4; zero speed
        // returns 0 instead of dividing.
        return uploadSpeed != 0 ? upDiff / uploadSpeed : 0;
    }

    public void setPeerStatus(int statusIndex) {
        // statusIndex must be a valid index into PeerStatus.getAll(), otherwise this throws
        // ArrayIndexOutOfBoundsException.
        peerStatus = PeerStatus.getAll()[statusIndex];
    }

    public void update(FolderPeerEntry newData) {
        // Copies everything but id and isSelf, so identity stays fixed; maxUpDiff and prevUpDiff
        // are kept too, preserving getProgress's baseline across updates.
        super.update(newData);

        name = newData.name;
        upDiff = newData.upDiff;
        downDiff = newData.downDiff;
        uploadSpeed = newData.uploadSpeed;
        lastSyncCompleted = newData.lastSyncCompleted;
        isOnline = newData.isOnline;
        lastSeenTime = newData.lastSeenTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getUpDiff() {
        return upDiff;
    }

    public long getDownDiff() {
        return downDiff;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public long getLastSyncCompleted() {
        return lastSyncCompleted;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public boolean isSelf() {
        return isSelf;
    }

    /**
     * Unlike the public constructor, this also sets peerStatus from the index; lastSeenTime stays
     * 0 in both.
     */
    public static FolderPeerEntry create(String id, String name, int statusIndex, long upDiff, long downDiff, long uploadSpeed, long lastSyncCompleted, boolean isOnline) {
        FolderPeerEntry entry = new FolderPeerEntry();
        entry.id = id;
        entry.name = name;
        entry.peerStatus = PeerStatus.getAll()[statusIndex];
        entry.upDiff = upDiff;
        entry.downDiff = downDiff;
        entry.uploadSpeed = uploadSpeed;
        entry.lastSyncCompleted = lastSyncCompleted;
        entry.isOnline = isOnline;

        return entry;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FolderPeerEntry createFromParcel(Parcel in) {
            return new FolderPeerEntry(in);
        }

        public FolderPeerEntry[] newArray(int size) {
            return new FolderPeerEntry[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first and readFromParcel reads them first too; the fields after
        // them must keep the exact order readFromParcel uses.
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(upDiff);
        dest.writeLong(downDiff);
        dest.writeLong(uploadSpeed);
        dest.writeLong(lastSyncCompleted);
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeByte((byte) (isSelf ? 1 : 0));
        dest.writeLong(lastSeenTime);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);

        id = src.readString();
        name = src.readString();
        upDiff = src.readLong();
        downDiff = src.readLong();
        uploadSpeed = src.readLong();
        lastSyncCompleted = src.readLong();
        isOnline = src.readByte() == 1;
        isSelf = src.readByte() == 1;
        lastSeenTime = src.readLong();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality rests only on id, with two null ids counted equal, matching hashCode; getClass
        // rather than instanceof keeps subclass instances unequal.
        if (o == null || getClass() != o.getClass()) return false;

        FolderPeerEntry that = (FolderPeerEntry) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public static FolderPeerEntry[] toFolderPeerEntrys(Parcelable[] src) {
        // A null array yields an empty one, so FolderUserEntry.readFromParcel gets a non-null
        // devices array even when null was written.
        if (src == null) {
            return new FolderPeerEntry[0];
        }
        FolderPeerEntry[] dst = new FolderPeerEntry[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    public static List toFolderPeerEntrysList(Parcelable[] src) {
        if (src == null) {
            return new ArrayList();
        }

        // Copying into a typed array first makes a non-FolderPeerEntry element throw
        // ArrayStoreException before the list is built.
        FolderPeerEntry[] dstArray = new FolderPeerEntry[src.length];
        System.arraycopy(src, 0, dstArray, 0, src.length);

        List dst = new ArrayList<FolderPeerEntry>();
        for (FolderPeerEntry entry : dstArray) {
            dst.add(entry);
        }
        return dst;
    }
}
