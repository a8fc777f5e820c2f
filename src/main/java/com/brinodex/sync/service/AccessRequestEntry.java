/*
 * Holds one request for access to a folder: the folder's id and name, the request time, an access
 * level, a pending flag and the sender's identity. It travels between Android components as a
 * Parcelable. writeToParcel and readFromParcel must keep the same field order, flattening the
 * UserIdentityEntry into three strings right after requestAccess. The copy constructor and update
 * copy another entry's fields, building or overwriting the identity, and getAccessCode derives a
 * short code from the identity's fingerprint.
 */
package com.brinodex.sync.service;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccessRequestEntryCreator;

public class AccessRequestEntry implements Parcelable {

	/**
	 * Android reads this static field to rebuild entries from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new unnamed.AccessRequestEntryCreator();
	
    public UserIdentityEntry userIdentityEntry;
    public int requestAccess;
   
    public String folderName;
    public FolderId folderId;
    public long time;
    
    /**
     * Package-private; code outside the package reads it through isPending().
     */
    boolean isPending;

	public AccessRequestEntry(boolean isPending, FolderId folderId, long time, int requestAccess, UserIdentityEntry userIdentityEntry, String folderName) {
		super();
        this.isPending = isPending;
		this.folderId = folderId;
        this.userIdentityEntry  = userIdentityEntry;
		this.time = time;
        this.folderName = folderName;
        this.requestAccess = requestAccess;
	}
	
	public boolean isPending() {
        return isPending;
    }

    public static AccessRequestEntry create(boolean isPending, long requestTime, long folderId, int access, 
    		String senderUserId, String senderUserName, String senderEncodedResponse, String folderName) {
		
		// By position: userName holds the sender's id, deviceName the sender's name, fingerprint the response.
		UserIdentityEntry userIdentityEntry =  new UserIdentityEntry(senderUserId, senderUserName, senderEncodedResponse);
		AccessRequestEntry entry = new AccessRequestEntry(isPending, new FolderId(folderId), requestTime, access, userIdentityEntry, folderName);
		return entry;
	}
	
	public AccessRequestEntry(AccessRequestEntry copyme) {
		// userIdentityEntry is still null here, so update builds a new UserIdentityEntry instead of sharing
		// the one in copyme.
		update(copyme);
	}
	
	/**
	 * Reads fields in the same order writeToParcel wrote them.
	 */
	public AccessRequestEntry(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        // This sequence is the parcel layout; changing it means changing readFromParcel
        // identically.
        out.writeParcelable(folderId, 0);
        out.writeString(folderName);
        out.writeLong(time);
        out.writeInt(requestAccess);    
        out.writeString(userIdentityEntry.userName);
        out.writeString(userIdentityEntry.deviceName);
        out.writeString(userIdentityEntry.fingerprint);
        // Stored as 1 or 0; readFromParcel treats only 1 as true.
        out.writeInt(isPending?1:0);
	}
	
	public void readFromParcel(Parcel in) {
		folderId = in.readParcelable(FolderId.class.getClassLoader());
		folderName = in.readString();
		time = in.readLong();
		requestAccess = in.readInt();
		// Java evaluates arguments left to right, so the three strings land in userName,
		// deviceName, fingerprint in the order they were written.
		userIdentityEntry = new UserIdentityEntry(in.readString(), in.readString(), in.readString());
		isPending = in.readInt() == 1;
	}
	
	public static AccessRequestEntry[] toAccessRequestEntrys(Parcelable[] p) {
		AccessRequestEntry[] requests = new AccessRequestEntry[p.length];
		// Every element of p must be an AccessRequestEntry, otherwise arraycopy throws
		// ArrayStoreException.
		System.arraycopy(p, 0, requests, 0, p.length);
		return requests;
	}
	
    public void update(AccessRequestEntry copyme) {
        this.isPending  = copyme.isPending;
        // folderId is shared by reference, not duplicated.
        this.folderId   = copyme.folderId;
        this.folderName = copyme.folderName;
        this.time       = copyme.time;
        this.requestAccess = copyme.requestAccess;
      
        if (this.userIdentityEntry == null) {
        	this.userIdentityEntry = new UserIdentityEntry(copyme.userIdentityEntry.userName, copyme.userIdentityEntry.deviceName, copyme.userIdentityEntry.fingerprint);
        } else {
	        // The existing identity object is changed in place, so anything else holding it sees
	        // the new values.
	        this.userIdentityEntry.userName = copyme.userIdentityEntry.userName;
	        this.userIdentityEntry.deviceName = copyme.userIdentityEntry.deviceName;
	        this.userIdentityEntry.fingerprint = copyme.userIdentityEntry.fingerprint;
        }
    }
 
    public String getAccessCode() {
        // Example: a fingerprint of 7 or more characters, such as "abcdefg", yields its first
        // five, "abcde". A fingerprint of 6 characters or fewer yields "".
        return (userIdentityEntry.fingerprint.length() > 6) ? userIdentityEntry.fingerprint.substring(0, 5) : "";
    }
}
