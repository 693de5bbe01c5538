/*
 * Keeps ActivityStackManager in step with the app's activities: once registered as lifecycle
 * callbacks, it adds each created activity to the stack and removes it again when the activity is
 * destroyed.
 */
package com.zalnetro.retrofit.base;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleListener extends SimpleActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        ActivityStackManager.getInstance().addActivity(activity);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        ActivityStackManager.getInstance().removeActivity(activity);
    }
}
