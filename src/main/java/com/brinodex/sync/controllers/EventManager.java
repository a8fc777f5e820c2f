/*
 * A process-wide queue that hands UI events to the registered Handler, buffering them while none
 * is registered. Registering delivers the backlog at once as DIALOG_WHAT messages in insertion
 * order.
 */
package com.brinodex.sync.controllers;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

	public static final int DIALOG_WHAT = 1;
	public static final String DIALOG = "DIALOG";
	
	private Handler handler;
	
	  private static EventManager instance;

	  public List<UiEvent> uiEventList = new ArrayList<UiEvent>();

	  public synchronized void register(Handler handler) {
	    this.handler = handler;
	    processEvents();
	  }

	  public synchronized void unregister(Handler handler) {
	    // A stale handler that unregisters cannot remove a newer one.
	    if (this.handler == handler)
	      this.handler = null;
	  }

	  public static synchronized EventManager getInstance() {
	    if (instance == null)
	      instance = new EventManager();
	    return instance;
	  }

	  public synchronized void putEvent(UiEvent uiEvent) {
	    uiEventList.add(uiEvent);
	    processEvents();
	  }

	  public synchronized void processEvents() {
	    if (handler != null) {
	      for (UiEvent uiEvent : uiEventList) {
	        handler.obtainMessage(DIALOG_WHAT, uiEvent).sendToTarget();
	      }
	      uiEventList.clear();
	    }
	  }
}
