/*
 * Service exception that only forwards a message and an optional cause to its base class.
 */
package com.brinodex.sync;

import unnamed.BaseServiceException;

public class InvalidURIException extends BaseServiceException {

	public InvalidURIException(String msg) {
		super(msg);
	}
	
	public InvalidURIException(String msg, Throwable reason) {				
		super(msg, reason);
	}

}
