package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Amazon Device Messaging's receiver (the ADM library is not served): hands each ADM
 * intent to the handler service given to its constructor.
 */
public class ADMMessageReceiver extends BroadcastReceiver {

    private final Class<?> mHandlerClass;

    public ADMMessageReceiver(Class<?> handlerClass) {
        mHandlerClass = handlerClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, mHandlerClass));
    }
}
