/*
 * On every broadcast it receives, rebuilds the shared StorageVolume cache so that hasSdCard
 * reflects the current volumes.
 */
package com.brinodex.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.sync.utils.Utils;

import unnamed.StorageVolume;

public class MediaStorageReceiver extends BroadcastReceiver {
    static {
        Utils.getTag("MediaStorageReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        (new Object[1])[0] = intent.getAction();

        // The application context is used instead of the receiver's short-lived context.
        StorageVolume.cachedVolumes = StorageVolume.getStorageVolumes(context.getApplicationContext());
    }

}
