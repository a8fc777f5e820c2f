package com.brinodex.sync;

import android.app.Notification;

import com.brinodex.sync.service.CoreService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Host side of CoreService's foreground state, as Android keeps it; every other service keeps
 * Robolectric's own shadow.
 */
@Implements(CoreService.class)
public class ShadowHostService extends ShadowService {

    /** Android takes id 0 as "not in the foreground": it posts nothing and does not throw. */
    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id != 0)
            super.startForeground(id, notification);
    }
}
