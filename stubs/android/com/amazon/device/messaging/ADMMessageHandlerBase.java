package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for Amazon Device Messaging's handler base (the ADM library is not served): an
 * IntentService that hands a RECEIVE intent to onMessage and a REGISTRATION intent, by its extras
 * "error", "unregistered" or "registration_id", to onRegistrationError, onUnregistered or onRegistered.
 */
public abstract class ADMMessageHandlerBase extends IntentService {

    public static final String RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        } else if (REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onRegistrationError(intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(intent.getStringExtra("unregistered"));
            } else {
                onRegistered(intent.getStringExtra("registration_id"));
            }
        }
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);
}
