/*
 * Plain carrier for a message outcome: an id, a filter key, a success flag and an optional
 * payload.
 */
package com.brinodex.sync;

public class MessageResultEvent {
	public int uid;
	
	public Object key;
	
	public boolean result;
	
	public Object data;

	public MessageResultEvent(int uid, Object key, boolean result, Object data) {
		this.uid = uid;
		this.key = key;
		this.result = result;
		this.data = data;
	}
	
	/**
	 * The uid stays 0, so only listeners whose id filter is 0 accept it.
	 */
	public MessageResultEvent(Object key, boolean result, Object data) {
		this.key = key;
		this.result = result;
		this.data = data;
	}
	
	public MessageResultEvent(Object key, boolean result) {
		this(0, key, result, null);
	}
}
