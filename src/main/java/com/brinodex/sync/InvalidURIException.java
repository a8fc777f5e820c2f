package com.brinodex.sync;

public class InvalidURIException extends SyncException {

	public InvalidURIException(String msg) {
		super(msg);
	}
	
	public InvalidURIException(String msg, Throwable reason) {				
		super(msg, reason);
	}

}
