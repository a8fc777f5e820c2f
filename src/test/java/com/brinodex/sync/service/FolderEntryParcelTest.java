package com.brinodex.sync.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderEntryParcelTest {

    /** The service hands folders on in a Bundle; each field must come back where it was written. */
    @Test
    public void folderEntriesCrossAParcelInABundle() {
        Parcel source = Parcel.obtain();
        source.writeLong(42L);
        source.writeString("SECRET");
        source.writeString("/sdcard/Photos");
        source.writeInt(2);
        source.writeInt(3);
        source.writeLong(10L);
        source.writeLong(20L);
        source.writeLong(30L);
        source.writeInt(1);
        source.writeByte((byte) 1);
        source.writeByte((byte) 0);
        source.writeLong(40L);
        source.writeByte((byte) 1);
        source.writeInt(3);
        source.writeLong(500L);
        source.writeLong(400L);
        source.writeInt(7);
        source.writeInt(6);
        source.setDataPosition(0);
        FolderEntry entry = new FolderEntry(source);
        source.recycle();

        Bundle bundle = new Bundle();
        bundle.putParcelableArray("folders", new FolderEntry[] { entry });
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(FolderEntry.class.getClassLoader());
        parcel.recycle();

        FolderEntry[] folders = FolderEntry.toFolderEntrys(received.getParcelableArray("folders"));
        assertEquals(1, folders.length);
        FolderEntry f = folders[0];
        assertEquals(new FolderId(42L), f.getFolderId());
        assertEquals("SECRET", f.secret);
        assertEquals("/sdcard/Photos", f.folder);
        assertArrayEquals(new long[] { 2, 3, 10, 20, 30, 40, 3, 500, 400, 7, 6 },
                new long[] { f.syncType, f.peers, f.upDiff, f.downDiff, f.lastSyncCompleted, f.createTime,
                        f.accessTypeIndex, f.size, f.localSize, f.files, f.localFiles });
        assertTrue(f.selective && f.syncCompleted && f.isManaged && !f.isPaused);
    }

    /** The indexing marks, the folder status, the sync state and the pending key come back from the parcel. */
    @Test
    public void indexingAndStatusCrossAParcel() {
        FolderEntry entry = new FolderEntry();
        entry.isRemoteIndexing = true;
        entry.isIndexing = true;
        entry.folderStatus = 4;
        entry.syncState = 2;
        entry.pendingKey = true;
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FolderEntry f = new FolderEntry(parcel);
        parcel.recycle();

        assertTrue(f.isRemoteIndexing && f.isIndexing && f.pendingKey);
        assertEquals(4, f.folderStatus);
        assertEquals(2, f.syncState);
    }
}
