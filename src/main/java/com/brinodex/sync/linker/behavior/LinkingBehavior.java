/*
 * Base for the behaviors DeviceLinker drives. It holds the linker callback, starts linking at once
 * by default, and shows no dialog unless a subclass overrides showDialog.
 */
package com.brinodex.sync.linker.behavior;

import android.app.Activity;

import com.brinodex.sync.linker.ILinkerCallback;

abstract public class LinkingBehavior extends BaseLinkingBehavior implements ILinkerUICallback{
	protected ILinkerCallback linkerCallback;
	
	LinkingBehavior(String link, boolean isSecret, ILinkerCallback linkerCallback) {
		this.link = link;
		this.isSecret = isSecret;
		this.linkerCallback = linkerCallback;
	}
	
	@Override
	public void showDialog(Activity activity) {		
	}

	public void setLinkerCallback(ILinkerCallback linkerCallback) {
		this.linkerCallback = linkerCallback;
	}
	
	public void startLinking() {
		linkerCallback.onLinkingStarted();
	}
}
