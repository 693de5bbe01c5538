/*
 * Lets the imagepickers library show images through the app's ImageLoader, with each IImageDisplay
 * overload passing its arguments unchanged to a matching ImageLoader method.
 */
package com.zalnetro.views;

import android.content.Context;
import android.widget.ImageView;

import com.laojiang.imagepickers.utils.IImageDisplay;
import com.zalnetro.utils.ImageLoader;

/**
 * 适配器
 */
public class ImageLoaderAdapter implements IImageDisplay {
    @Override
    public void display(Context context, String url, ImageView iv, int defaultImageId, int errorImageId, int width, int height) {
        ImageLoader.displayImageAt(context, url, iv, defaultImageId, errorImageId, width, height);
    }

    @Override
    public void display(Context context, String url, ImageView iv) {
        ImageLoader.displayImageContext(context, url, iv);
    }
}
