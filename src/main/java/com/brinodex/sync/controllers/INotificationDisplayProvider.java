/*
 * Displays, cancels and reports a notification; params carry provider-specific options such as a
 * title.
 */
package com.brinodex.sync.controllers;

import android.content.Context;

public interface INotificationDisplayProvider {
	public void display(Context context, Object message, Object ... params);
	
	public void cancel(Context context);
	
	public boolean isShowing();
}
