package com.ralverio.companionutil;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The session with the console, bound in the app's own process. Each command is reported to the
 * registered callbacks. Command 5 closes the contents and disconnects from the console; nothing in
 * the app connects to a console, so there is nothing more to close.
 */
public class CompanionUtilSessionService extends Service implements ICompanionUtilSessionService {

    /** Log tag */
    private static final String TAG = "CompanionUtilSessionService";

    private final List<ICompanionUtilSessionServiceCallback> mCallbacks =
            new ArrayList<ICompanionUtilSessionServiceCallback>();

    private final IBinder mBinder = new SessionServiceBinder();

    /**
     * Local binder handing the service itself to its clients
     */
    public class SessionServiceBinder extends Binder {
        public ICompanionUtilSessionService getService() {
            return CompanionUtilSessionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void registerCallback(ICompanionUtilSessionServiceCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(ICompanionUtilSessionServiceCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void serviceCommand(int command, Object data) {
        CompanionUtilLogUtil.d(TAG, "serviceCommand " + command);
        for (ICompanionUtilSessionServiceCallback callback : new ArrayList<ICompanionUtilSessionServiceCallback>(mCallbacks)) {
            callback.onResultReady(command, data);
        }
    }
}
