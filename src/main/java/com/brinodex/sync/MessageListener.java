/*
 * Base for message subscribers: a listener accepts an event only when its optional key filter
 * equals the event key and its optional id filter, where zero means any, matches the event uid.
 * Subclasses handle the events it accepts.
 */
package com.brinodex.sync;

import com.brinodex.sync.controllers.SyncController;

public abstract class MessageListener {
	private Object _keyFilter;
	
	private int messageId;
	
	public MessageListener() {
		this(null);
	}
	
	public MessageListener(Object keyFilter) {
		this._keyFilter = keyFilter;
		this.messageId = 0;
	}
	
	public boolean canProccess(Object key) {
		return (_keyFilter == null || _keyFilter.equals(key));
	}
	
	public void setMessageIdFilter(int id) {
		messageId = id;
	}
	
	private boolean checkMessageFilter(MessageResultEvent e) {
		return messageId == 0 || messageId == e.uid;
	}
	
	public boolean canProccess(MessageResultEvent e) {
		return e != null && canProccess(e.key) && checkMessageFilter(e);
	}
	
	public void setSyncController(SyncController syncController) {}
	
	public abstract void onHandleMessage(MessageResultEvent e);
}
