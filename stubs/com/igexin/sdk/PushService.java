/*
 * Stand-in for the GeTui push SDK's PushService (com.igexin.sdk): the long-running service that
 * holds the push connection. Here there is no push connection to hold.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
