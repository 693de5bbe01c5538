/*
 * Stand-in for the GeTui push SDK's PushManager (com.igexin.sdk), which no registry serves.
 * It does the SDK's part on this device: initialize starts the app's push service and gives the
 * device a client id, registerPushIntentService names the service that receives the SDK's
 * callbacks, and transmit hands a message to that service as the push server would. Only the
 * members the app calls, plus transmit for the push server's side.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> intentService;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        clientId = UUID.nameUUIDFromBytes((androidId + "/" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        intentService = service;
        if (clientId != null) {
            deliver(context, GTIntentService.EXTRA_CLIENT_ID, clientId);
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** Acknowledges a transmitted message; the SDK reports the outcome back as a command result. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (intentService == null || clientId == null) {
            return false;
        }
        deliver(context, GTIntentService.EXTRA_COMMAND, new FeedbackCmdMessage(context.getPackageName(), taskId,
                String.valueOf(actionId), "0", System.currentTimeMillis(), clientId));
        return true;
    }

    /** The push server's side: a message for this device reaches the registered intent service. */
    public boolean transmit(Context context, String taskId, String messageId, byte[] payload) {
        if (intentService == null || clientId == null) {
            return false;
        }
        deliver(context, GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage(context.getPackageName(), taskId,
                messageId, context.getPackageName(), clientId, payload));
        return true;
    }

    private void deliver(Context context, String key, Serializable value) {
        context.startService(new Intent(context, intentService).putExtra(key, value));
    }
}
