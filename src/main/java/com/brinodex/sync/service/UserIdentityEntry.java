/*
 * Holds a user name, device name and fingerprint in three public mutable fields that the
 * constructor sets.
 */
package com.brinodex.sync.service;

public class UserIdentityEntry {
	public String userName;
	public String deviceName;
	public String fingerprint;
	
	public UserIdentityEntry( String userName, String deviceName, String fingerprint ) {
		this.userName = userName;
		this.deviceName = deviceName;
		this.fingerprint = fingerprint;
	}

}
