package com.zalnetro.utils.image;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * ImageLoader's entry to Glide: the request manager of a view or a context.
 */
public final class GlideRequests {
    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
