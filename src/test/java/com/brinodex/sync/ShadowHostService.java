package com.brinodex.sync;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** Host side of a service's foreground state, as Android keeps it. */
@Implements(Service.class)
public class ShadowHostService extends ShadowService {

    /** Android takes id 0 as "not in the foreground": it posts nothing and does not throw. */
    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id != 0)
            super.startForeground(id, notification);
    }
}
