package com.brinodex.sync;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.StorageVolume;

/**
 * J18: a mounted card makes the app list the storage volumes again.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStorageReceiverTest {

    @Test
    public void mountRebuildsTheVolumeList() {
        StorageVolume.cachedVolumes = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new MediaStorageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), ((StorageVolume) StorageVolume.cachedVolumes.get(0)).path);
    }
}
