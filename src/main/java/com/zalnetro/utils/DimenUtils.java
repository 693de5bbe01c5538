/*
 * Converts dp to pixels using the display density, truncating; for example, 10 dp at density 2.75
 * gives 27 px.
 */
package com.zalnetro.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
