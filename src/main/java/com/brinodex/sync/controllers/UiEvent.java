/*
 * A deferred UI action that runs once handed an Activity.
 */
package com.brinodex.sync.controllers;

import android.app.Activity;

public abstract class UiEvent {

	public abstract void run(Activity activity);
	
}
