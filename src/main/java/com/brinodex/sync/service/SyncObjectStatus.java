/*
 * Sync object states with fixed int codes. getStatus maps a code back to its state, so 7 or any
 * other unlisted code gives Unknown.
 */
package com.brinodex.sync.service;

public enum SyncObjectStatus {
	New(1),
	Syncing(2),
	Synced(3),
	Resolving(4),
	Paused(5),
	Ignored(6),
	Error(10),
	Unknown(9);
	
	public int getValue(){
		return torrentStatus;
	}
	
	public static SyncObjectStatus getStatus(int state){
		for (SyncObjectStatus item:SyncObjectStatus.values()){
			if (item.getValue()==state)
				return item;
		}
		return Unknown;
	}
   
    private final Integer torrentStatus;

    SyncObjectStatus(int status) {
        torrentStatus = status; 
    }
}
