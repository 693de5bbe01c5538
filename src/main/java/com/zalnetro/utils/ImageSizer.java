/*
 * Sizes an ImageView from an image's known pixel size before loading it through ImageLoader. When
 * either dimension is 0, it loads with no layout change. An image fitting within half the
 * thumbnail limits keeps its exact size. Any other image has its height scaled to the maximum
 * width and capped at the maximum height. The Alt variant follows the same rules but loads through
 * the fit-center loaders.
 */
package com.zalnetro.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageSizer {
    /**
     * The limits are converted from 170dp by 280dp to pixels, once when the class loads. At
     * density 2 that gives 340 by 560.
     */
    private static int maxThumbWidth = com.blankj.utilcode.util.ConvertUtils.dp2px(170.0F);
    private static int maxThumbHeight = com.blankj.utilcode.util.ConvertUtils.dp2px(280.0F);
    /**
     * Small images must fit within half of each limit, 170 by 280 pixels at density 2.
     */
    private static int scaleDivisor = 2;

    public static void loadFitImage(ImageView imageView, String url, int originalWidth, int originalHeight) {
        // Size unknown
        if (originalWidth == 0 || originalHeight == 0) {
            // A width or height of 0 gets the fit-center load with no sizing.
            ImageLoader.displayImageTracked(imageView, url);
            return;
        }

        // Image is small
        if (originalWidth <= maxThumbWidth / scaleDivisor && originalHeight <= maxThumbHeight / scaleDivisor) {
            // Both dimensions are set to the original pixel size, so a 100x100 image gets a
            // 100x100 view.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = originalWidth;
            layoutParams.height = originalHeight;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            ImageLoader.displayImageCenterCrop(imageView, url);

            return;
        }

        // Image is wide or tall: scale the height to the max width, capped at the max height
        if (originalWidth > maxThumbWidth / scaleDivisor || originalHeight > maxThumbHeight / scaleDivisor) {
            // Every size reaching this point passes the test above. The 0.1 factors cancel out. At
            // density 2, a 600x900 image gives a rate of 340/600 ≈ 0.567 and a height of 510. Only
            // the height is set, and the width keeps its layout value.
            float rate = (float) (maxThumbWidth * 0.1) / (float) (originalWidth * 0.1);
            int height = (int) (originalHeight * rate);

            // At density 2, a 200x2000 image would scale to 3400 and is capped at 560.
            if (height > maxThumbHeight) height = maxThumbHeight;

            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            ImageLoader.displayImageCenterCrop(imageView, url);
        }
    }

    /**
     * Same thresholds and arithmetic as loadFitImage, but unknown sizes go to displayImageTargeted
     * and the other cases to the fit-center displayImageDefault.
     */
    public static void loadFitImageAlt(ImageView imageView, String url, int originalWidth, int originalHeight) {
        if (originalWidth == 0 || originalHeight == 0) {
            ImageLoader.displayImageTargeted(imageView, url);
            return;
        }

        if (originalWidth <= maxThumbWidth / scaleDivisor && originalHeight <= maxThumbHeight / scaleDivisor) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = originalWidth;
            layoutParams.height = originalHeight;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            ImageLoader.displayImageDefault(imageView, url);
            return;
        }

        if (originalWidth > maxThumbWidth / scaleDivisor || originalHeight > maxThumbHeight / scaleDivisor) {
            float rate = (float) (maxThumbWidth * 0.1) / (float) (originalWidth * 0.1);
            int height = (int) (originalHeight * rate);

            if (height > maxThumbHeight) height = maxThumbHeight;

            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            ImageLoader.displayImageDefault(imageView, url);
        }
    }
}
