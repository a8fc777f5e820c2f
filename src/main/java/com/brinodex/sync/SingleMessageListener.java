/*
 * A listener that, on its first accepted event, unregisters itself from the SyncController it was
 * given and then passes the event to onHandleSingleMessage. If no controller was set, it is not
 * unregistered here.
 */
package com.brinodex.sync;

import com.brinodex.sync.controllers.SyncController;

public abstract class SingleMessageListener extends MessageListener {
	
	protected SyncController syncController;
	
	public SingleMessageListener() {
		
	}
	
	public SingleMessageListener(Object keyFilter) {
		super(keyFilter);
	}
	
	@Override
	public void setSyncController(SyncController syncController) {
		this.syncController = syncController;
	}

	@Override
	final public void onHandleMessage(MessageResultEvent e) {
		if (syncController != null) {
			syncController.unregisterMessengerListener(this);
		}
		onHandleSingleMessage(e);
	}
	
	public abstract void onHandleSingleMessage(MessageResultEvent e);

}
