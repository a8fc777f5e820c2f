/*
 * Ties the ADM receiver to ADMMessageHandler by passing that class to its base constructor.
 */
package com.brinodex.sync.service;

import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMMessageHandler$Receiver extends ADMMessageReceiver {
	public ADMMessageHandler$Receiver() {
		super(ADMMessageHandler.class);
	}
}
