/*
 * Shared state for linking behaviors: the link, the secret flag and the context, plus a cached
 * display name. connectDevice stores the link and flag before calling the subclass hook. The
 * abstract methods receive connection, cancel and timeout events.
 */
package com.brinodex.sync.linker.behavior;

import android.content.Context;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

public abstract class BaseLinkingBehavior {

	protected boolean isSecret;
	protected String link;
	private String deviceName;
	protected Context context;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	protected BaseLinkingBehavior() {
	}
	
	public String getDeviceName() {
		// Computed once, then cached: parsed from the link where possible, else the localized
		// new-device text, which needs a context to have been set.
		if(deviceName == null && link != null) {
			deviceName = Utils.getDeviceNameFromLink(link);
		}
		if(deviceName == null) {
			deviceName = context.getString(R.string.new_device);
		}
		return deviceName;
	}
	
	public abstract void onDeviceConnected(String device);
	
	public abstract void onCancel();
	
	public abstract void onTimeExpired();	
	
	protected abstract void onDeviceConnectingStarted(String link, boolean isSecret);

	public void connectDevice(String link, boolean isSecret) {
		this.link = link;
		this.isSecret = isSecret;
		onDeviceConnectingStarted(link, isSecret);
	}
}
