/*
 * Small static helpers for network state, the soft keyboard, resource lookups with fallbacks, and
 * activity liveness. The keyboard helpers swallow every exception, so a failure there shows
 * nothing and reports nothing.
 */
package com.zalnetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

@SuppressWarnings("unused")
public class AndroidUtils {
    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * With no focused view, getCurrentFocus returns null. The resulting exception is caught, so
     * the call does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static void hideKeyboard(Context context, View view) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static void showKeyboard(Activity activity) {
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }

    /**
     * Focuses the view first, then asks for the keyboard with SHOW_FORCED, unlike the Activity
     * variant, which uses SHOW_IMPLICIT.
     */
    public static void showKeyboard(Context context, View view) {
        try {
            if (view != null)
                view.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
        }
    }

    public static CharSequence getString(Context context, int stringId) {
        return getStringOrDefault(context, stringId, "");
    }

    /**
     * Returns the default for a null context, null resources, or an id that does not resolve;
     * getString uses "" as that default.
     */
    public static CharSequence getStringOrDefault(Context context, int stringId, CharSequence defaultString) {
        if (context == null) return defaultString;

        try {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getString(stringId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return defaultString;
    }

    public static int getColor(Context context, int colorId) {
        return getColorOrDefault(context, colorId, Color.BLACK);
    }

    /**
     * A missing color id yields the default, which getColor sets to black.
     */
    public static int getColorOrDefault(Context context, int colorId, int defaultColor) {
        if (context == null) return defaultColor;

        try {
            return ContextCompat.getColor(context, colorId);
        } catch (Resources.NotFoundException e) {
        }
        return defaultColor;
    }

    /**
     * Evaluates as (API 17+ and isDestroyed) or isFinishing, so below API 17 only isFinishing
     * counts; a null activity counts as destroyed.
     */
    public static final boolean isActivityDestroyed(Activity activity) {
        if (activity == null) return true;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() || activity.isFinishing();
    }

}
