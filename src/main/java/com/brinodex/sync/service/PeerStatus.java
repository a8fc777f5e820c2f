/*
 * Peer sync states; Peer parcels and labels them by ordinal, so their order matters.
 */
package com.brinodex.sync.service;

public enum PeerStatus {
	PEER_RECEIVING,
	PEER_SENDING,
	PEER_OUT_OF_SYNC,
	PEER_OFFLINE,
	PEER_SYNCED
}
