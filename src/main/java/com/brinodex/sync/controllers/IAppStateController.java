/*
 * Contract for activating or deactivating app state, optionally with a message, and destroying it.
 */
package com.brinodex.sync.controllers;

public interface IAppStateController {
	
	public void activate();
	
	public void activate(String message);
	
	public void deactivate();
	
	public void deactivate(String message);
	
	public void destroy();

}
