/*
 * Stand-in for the GeTui push SDK's GTIntentService (com.igexin.sdk): the app's subclass receives
 * the SDK's callbacks, which PushManager sends to it as service intents.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.CLIENT_ID";
    static final String EXTRA_MESSAGE = "com.igexin.sdk.MESSAGE";
    static final String EXTRA_COMMAND = "com.igexin.sdk.COMMAND";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // This stub passes only a client id, a transmitted message or a command result to a
            // callback. It never calls the online-state, service-pid or notification callbacks,
            // which the real SDK calls.
            if (intent.hasExtra(EXTRA_CLIENT_ID)) {
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            } else if (intent.hasExtra(EXTRA_MESSAGE)) {
                onReceiveMessageData(this, (GTTransmitMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
            } else if (intent.hasExtra(EXTRA_COMMAND)) {
                onReceiveCommandResult(this, (GTCmdMessage) intent.getSerializableExtra(EXTRA_COMMAND));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
