package com.brinodex.sync.service;

/**
 * Provides additional information for pairing.
 * 
 */
public interface IPairable {
    /**
     * Parameters a pairing provider consumes; their order and types are not fixed here.
     */
    Object[] getPairingParams();
}
