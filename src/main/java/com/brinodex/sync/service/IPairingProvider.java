/*
 * Contract for pairing with the parameters an IPairable supplies.
 */
package com.brinodex.sync.service;

public interface IPairingProvider {
	void Pair(IPairable params);
}
