/*
 * Holds a peer's sync status, defaulting to offline, and writes it to a Parcel as the enum
 * ordinal.
 */
package com.brinodex.sync.service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.R;

public class Peer implements Parcelable {

	public PeerStatus peerStatus = PeerStatus.PEER_OFFLINE;

	public PeerStatus getPeerStatus() {
		return peerStatus;
	}

	public void update(final Peer newPeer) {
		peerStatus = newPeer.peerStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(peerStatus.ordinal());
	}

	/**
	 * Reads back the ordinal written by writeToParcel, so both depend on PeerStatus keeping its
	 * declaration order.
	 */
	public void readFromParcel(Parcel parcel) {
		peerStatus = PeerStatus.values()[parcel.readInt()];
	}

	/**
	 * Indexes the user_status string array by ordinal, so the array's entries must follow
	 * PeerStatus order.
	 */
	public String getStatusString(final Context context) {
		return context.getResources().getStringArray(R.array.user_status)[peerStatus.ordinal()];
	}

	/**
	 * Every status except PEER_OFFLINE counts as online, including PEER_OUT_OF_SYNC.
	 */
	public boolean isOnline() {
		return getPeerStatus() != PeerStatus.PEER_OFFLINE;
	}
}
