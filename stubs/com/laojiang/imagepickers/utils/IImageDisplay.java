// Stand-in for the laojiang ImagePickers library (com.laojiang.imagepickers, not served by any registry): the
// interface through which the picker has its images shown by the app's own loader. Written from its one
// implementer, com.zalnetro.views.ImageLoaderAdapter.
package com.laojiang.imagepickers.utils;

import android.content.Context;
import android.widget.ImageView;

public interface IImageDisplay {
    /** Shows url in imageView at most width x height, with the placeholder while loading and the error image on failure. */
    void display(Context context, String url, ImageView imageView, int placeHolderResId, int errorResId, int width, int height);

    void display(Context context, String url, ImageView imageView);
}
