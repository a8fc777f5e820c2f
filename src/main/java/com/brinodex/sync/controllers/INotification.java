/*
 * A prepared notification that can be shown and later hidden.
 */
package com.brinodex.sync.controllers;

public interface INotification {
	public void show();
	
	public void hide();
}
