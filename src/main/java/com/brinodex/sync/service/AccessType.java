/*
 * Access levels for a shared item; getAccessName maps each level to a string resource id for
 * display.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.R;

public enum AccessType {
	INVALID,
	NO_ACCESS,
	READ_ONLY,
	READ_WRITE,
	OWNER;
	
	public int getAccessName() {
		int result;
		switch (this) {
		case NO_ACCESS:
			result = R.string.access_no_access;
			break;
		case READ_ONLY:
			result = R.string.access_read_only;
			break;
		case READ_WRITE:
			result = R.string.access_read_write;
			break;
		case OWNER:
			result = R.string.access_owner;
			break;
		// INVALID lands here and gets the "invalid" label.
		default:
			result = R.string.access_invalid;
		}
		return result;
	}
}
