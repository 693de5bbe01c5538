package com.zalnetro.analytics;

import android.content.Context;

import com.zalnetro.utils.Logger;

/**
 * Records the app's usage events (event id, page, item, user and circle names) to the log.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventId, String pageName, String itemId, String userName,
                           String circleName) {
        Logger.logDebug("analytics", eventId + "," + pageName + "," + itemId + "," + userName + "," + circleName);
    }
}
