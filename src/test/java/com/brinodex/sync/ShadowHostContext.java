package com.brinodex.sync;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Host side of Context.stopService: Android destroys a stopped service that no client is bound to. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowHostContext extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        boolean stopped = super.stopService(service);
        Host.stopped(service);
        return stopped;
    }
}
