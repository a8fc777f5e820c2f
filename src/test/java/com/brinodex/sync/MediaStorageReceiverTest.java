package com.brinodex.sync;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import unnamed.StorageVolume;

/**
 * A mounted card makes the app list the storage volumes again.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStorageReceiverTest {

    @Test
    public void mountRebuildsTheVolumeList() {
        StorageVolume.cachedVolumes = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory()));
        // The system hands this broadcast to the receivers the manifest names for it; Robolectric's
        // broadcasts leave out manifest receivers that match on data, so it is handed on here.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(mounted, 0);
        assertEquals(MediaStorageReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new MediaStorageReceiver().onReceive(RuntimeEnvironment.getApplication(), mounted);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), ((StorageVolume) StorageVolume.cachedVolumes.get(0)).path);
    }
}
