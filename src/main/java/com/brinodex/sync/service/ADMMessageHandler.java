/*
 * Handles Amazon Device Messaging callbacks: a delivered push message becomes a notification, and
 * a new registration id is forwarded to a core service over an Android Messenger. On registration,
 * the handler takes the SyncController singleton's coreBridge client. If that client has a
 * listener Handler and is connected, it sends a Bundle holding the id under "reg.id".
 * Unregistration and registration errors are ignored.
 */
package com.brinodex.sync.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.amazon.device.messaging.ADMMessageHandlerBase;

import unnamed.CoreServiceClient;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.SyncController;

public class ADMMessageHandler extends ADMMessageHandlerBase {
	
	public ADMMessageHandler() {
		super(ADMMessageHandler.class.getName());
	}
	
	public ADMMessageHandler(String className) {
        super(className);
    }

    @Override
    protected void onMessage(Intent intent) {
        Bundle extras = intent.getExtras();
        
        String msgID = extras.getString("msgid");
        String message = extras.getString("message");
        
        if (msgID != null && message != null) {
        	// Shown only when both extras are present; msgid must be a decimal integer, since
        	// Integer.valueOf throws on anything else, and it picks the notification type.
        	NotificationHelper.showNotification(this.getApplicationContext(), Integer.valueOf(msgID), message);
        }
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
    	try {
      		SyncController controller = SyncController.getInstance();
	      	if (controller.coreBridge != null) {
        		unnamed.CoreServiceClient client = controller.coreBridge;
        		String.format("%s ", "sending registration id to server");
        		if (client.listeners == null) {
        			String.format("%s Handler is null", "sending registration id to server");
        		} else {
        			try {
        				// hand the registration id to the core service
        				Bundle bundle = new Bundle();
        				bundle.putString("reg.id", newRegistrationId);
        				// The message has no target Handler, what 132 and both args zero; the
        				// destination comes from the Messenger it is sent through.
        				Message msg = Message.obtain(null, 132, 0, 0);
        				msg.setData(bundle);
        				// Replies from the core service come back to the client's listeners
        				// Handler, which is why its null check comes first.
        				msg.replyTo = new Messenger(client.listeners);
        				new StringBuilder().append("sending registration id to server").append(" - sending message ");
        				// When not connected the id is dropped; nothing here queues or retries it.
        				if (client.isConnected()) {
        					client.messenger.send(msg);
        				}
        			} catch (RemoteException e) {
        				String.format("%s - RemoteException", "sending registration id to server");
        			}
        		}
	      	}
      	} catch (Exception e) {
      		unnamed.Logger.logException(e);
      	}
    }

    @Override
    protected void onUnregistered(String oldRegistrationId) {}

    @Override
    protected void onRegistrationError(String error) {}
}
