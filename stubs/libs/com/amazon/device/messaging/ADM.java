package com.amazon.device.messaging;

import android.content.Context;

/**
 * Stand-in for Amazon Device Messaging's ADM (not served by any registry), a push service. There
 * is no push server here: the device never gets a registration id, and startRegister does nothing.
 */
public final class ADM {
    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }
}
