package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for Amazon Device Messaging's ADMMessageHandlerBase (not served by any registry), a
 * push service: the intent service that hands delivered intents to the app's callbacks.
 */
public abstract class ADMMessageHandlerBase extends IntentService {
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onRegistrationError(intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(intent.getStringExtra("unregistered"));
            } else {
                onRegistered(intent.getStringExtra("registration_id"));
            }
        } else {
            onMessage(intent);
        }
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);
}
