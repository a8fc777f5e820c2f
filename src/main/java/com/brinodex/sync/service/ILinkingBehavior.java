/*
 * Base for linking reactions: it stores the link and secret flag from the start event and derives
 * the device's display name. Subclasses handle connect, expiry and cancel.
 */
package com.brinodex.sync.service;

import android.content.Context;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

public abstract class ILinkingBehavior {

    protected Context context;
    private String link;
    private boolean isSecret;
    private String deviceName;

    public void setContext(Context context) {
        this.context = context;
    }

    protected ILinkingBehavior() {

    }

    /**
     * The name comes from the link when possible, otherwise from the new-device string, which
     * needs a non-null context. Once set, the name is cached and never recomputed.
     */
    public String getDeviceName() {
        if (deviceName == null && link != null) {
            deviceName = Utils.getDeviceNameFromLink(link);
        }
        if (deviceName == null) {
            deviceName = context.getString(R.string.new_device);
        }
        return deviceName;
    }

    public void onDeviceConnectingStarted(String link, boolean isSecret) {
        this.link = link;
        this.isSecret = isSecret;
    }

    public abstract void onDeviceConnected(String peerId);

    public abstract void onTimeExpired();

    public abstract void onCancel();
}
