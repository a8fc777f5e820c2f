/*
 * Wraps an ILinkerUICallback as a UI event; when the event runs with an activity, it passes that
 * activity to the callback's showDialog.
 */
package com.brinodex.sync.linker;

import android.app.Activity;

import com.brinodex.sync.controllers.UiEvent;
import com.brinodex.sync.linker.behavior.ILinkerUICallback;

public class LinkerUiEvent extends UiEvent{
	ILinkerUICallback callback;
	public LinkerUiEvent(ILinkerUICallback callback) {
		this.callback = callback;
	}

	@Override
	public void run(Activity activity) {
		callback.showDialog(activity);
		
	}
	
}
