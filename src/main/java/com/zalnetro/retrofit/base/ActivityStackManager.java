/*
 * Keeps one app-wide stack of activities that callers add to and remove from.
 */
package com.zalnetro.retrofit.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The activities alive now, in the order they were created.
 */
public class ActivityStackManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove drops the first equal entry and does nothing if the activity is absent.
        activities.remove(activity);
    }
}
