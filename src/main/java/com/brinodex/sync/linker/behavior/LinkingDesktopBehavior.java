/*
 * Links to a non-secret link with no dialog. When connecting starts, it sends linkToMaster and
 * watches for the reply, then reports linked or not-linked by toast using the device name. A
 * positive result code in the reply shows the controller's error message and resets DeviceLinker.
 */
package com.brinodex.sync.linker.behavior;

import android.os.Bundle;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.linker.ILinkerCallback;

public class LinkingDesktopBehavior extends LinkingBehavior {
	
	public LinkingDesktopBehavior(String link, ILinkerCallback linkerCallback) {
		super(link, false, linkerCallback);
	}

	@Override
	public void onDeviceConnected(String device) {
		if (context != null) {
			AlertManager.showLongToast(context, String.format(context.getString(R.string.device_is_linked), getDeviceName()));
		}		
	}

	@Override
	public void onTimeExpired() {
		if (context != null) {
			AlertManager.showLongToast(context, String.format(context.getString(R.string.device_is_not_linked), getDeviceName()));
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onDeviceConnectingStarted(final String link, final boolean isSecret) {
		if(isSecret == false) {
			// Registered before the request so the reply cannot be missed. It removes itself after
			// one code-140 message; a missing result reads as 0, which is ignored.
			SyncController.getInstance().registerMessengerListener(
	    			new MessageListener(Integer.valueOf(140)) {
	    				@Override
	    				public void onHandleMessage(MessageResultEvent e) {
	    					SyncController.getInstance().unregisterMessengerListener(this);
	    					Bundle data = (Bundle) e.data;
	    					int errCode = data.getInt("result", 0);
	    					if (errCode > 0) {
	    						SyncUIController.getInstance().showMasterConnectErrorMessage(errCode, null);
	    						DeviceLinker.getInstance().reset();
	    					}
	    				}
	    			}
	    	);
			SyncController.getInstance().linkToMaster(link, false);
		}
	}
}
