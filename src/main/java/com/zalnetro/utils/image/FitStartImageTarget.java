package com.zalnetro.utils.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.zalnetro.utils.ImageSizer;

/**
 * Receives an image whose size was not known beforehand: shows it, then, once its size is
 * known, lays the view out by ImageSizer.loadFitImageAlt's rules for the same url.
 */
public class FitStartImageTarget extends ImageViewTarget<Drawable> {
    private final String url;

    public FitStartImageTarget(ImageView view, String url) {
        super(view);
        this.url = url;
    }

    @Override
    protected void setResource(final Drawable resource) {
        view.setScaleType(ImageView.ScaleType.FIT_START);
        view.setImageDrawable(resource);
        if (resource == null || resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
            return;
        }
        // Glide allows no new load from inside a target's callback: it starts on the next turn.
        view.post(new Runnable() {
            @Override
            public void run() {
                ImageSizer.loadFitImageAlt(view, url, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
            }
        });
    }
}
