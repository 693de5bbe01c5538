/*
 * Wraps Glide image requests for ImageViews and other targets. Each display method first checks
 * isViewValid, a non-null view whose context is not a destroyed Activity, and returns silently if
 * the check fails. Otherwise it builds one request with placeholder and error drawables, RESOURCE
 * disk caching and a scaling mode. Short overloads fill both drawables with R.mipmap.default_icon
 * and funnel into a few core builders. Rounded variants apply CenterCrop and then RoundedCorners.
 * loadLargeImage and loadBitmapInto bypass the view and hand the downloaded file or decoded bitmap
 * to their own code.
 */
package com.zalnetro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.LargeImageView;
import com.zalnetro.utils.image.GlideRequests;
import com.zalnetro.utils.image.FitStartImageTarget;
import com.zalnetro.utils.image.FitStartImageTargetAlt;

import java.io.File;

public class ImageLoader {

    /**
     * A null context is invalid, and an Activity is valid only while AndroidUtils reports it not
     * destroyed. Any other context type, such as the application context, counts as valid.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return isActivityValid(activity);
        }
        return true;
    }

    public static boolean isActivityValid(final Activity activity) {
        return !AndroidUtils.isActivityDestroyed(activity);
    }

    public static boolean isViewValid(View view) {
        if (view == null) {
            return false;
        }
        final Context context = view.getContext();
        return isContextValid(context);
    }

    /**
     * download fetches the original file rather than a decoded image. The file is then decoded in
     * full and passed to LargeImageView, which displays it.
     */
    public static void loadLargeImage(final LargeImageView largeImageView, String uri) {
    	GlideRequests.with(largeImageView)
    	.download(uri)
    	.into(new com.bumptech.glide.request.target.SimpleTarget() {
				@Override
				public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
					setFileImage((File)resource, transition);
				}
				
				
			    public void setFileImage(File file, com.bumptech.glide.request.transition.Transition<? super File> transition) {
					// createSampleOptions(1) keeps full resolution. A value of 2 would halve each
					// side, so a 4000x3000 file would decode as 2000x1500.
					Bitmap mBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), createSampleOptions(1));
					largeImageView.setImage(mBmp);
			    }
			});
    }
    
    /**
     * Requests garbage collection before each decode. inSampleSize is the integer shrink factor
     * that BitmapFactory applies to both dimensions.
     */
    private static BitmapFactory.Options createSampleOptions(int type_size) {
        System.gc(); 
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = type_size;
        return options;
    }    
    
    
    /********************************************  主要的方法  ****************************************************/
    public static void displayImage(ImageView imageView, String uri) {
        // Despite the plain name, this uses the center-inside builder with thumbnail preloading.
        displayImageCenterInside(imageView, uri,R.mipmap.default_icon,R.mipmap.default_icon);
    }
    public static void displayImageCenterCrop(ImageView imageView, String uri) {
        displayImageCenterCrop(imageView, uri,R.mipmap.default_icon,R.mipmap.default_icon);
    }
    public static void displayImagePlain(ImageView imageView, String uri) {
        displayImagePlain(imageView, uri,R.mipmap.default_icon,R.mipmap.default_icon);
    }
    public static void displayImageTracked(ImageView imageView, String uri) {
        displayImageTracked(imageView, uri,R.mipmap.default_icon,R.mipmap.default_icon);
    }


    /**
     * Like displayImageTargeted, but with caller-chosen drawables and FitStartImageTargetAlt as
     * the custom target.
     */
    public static void displayImageTracked(ImageView imageView, String uri, int loadingResId, int loadErrorResId) {
        if (!isViewValid(imageView)) {
            return;
        }
        GlideRequests.with(imageView)
                .load(uri)
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(new FitStartImageTargetAlt(imageView, uri));
    }

    /**
     * One resource id serves as both the loading and the error drawable.
     */
    public static void displayImageCenterCrop(ImageView imageView, String uri, int placeholderResId) {
        displayImageCenterCrop(imageView, uri, placeholderResId, placeholderResId);
    }

    /**
     * The radius defaults to 10, in pixels, since RoundedCorners takes pixel values.
     */
    public static void displayImageRounded(ImageView imageView, String uri) {
        displayImageWithRadius(imageView, uri, R.mipmap.default_icon, R.mipmap.default_icon, 10);
    }
    public static void displayImageRounded(ImageView imageView, String uri, int radius) {
        displayImageWithRadius(imageView, uri, R.mipmap.default_icon, R.mipmap.default_icon, radius);
    }
    public static void displayImageDefault(ImageView imageView, String uri) {
        displayImageSimple(imageView, uri, R.mipmap.default_icon, R.mipmap.default_icon);
    }
    /**
     * Uses the default icon for both drawables, fitCenter, and FitStartImageTarget instead of
     * drawing straight into the view.
     */
    public static void displayImageTargeted(ImageView imageView, String uri) {
        if (!isViewValid(imageView)) {
            return;
        }
        GlideRequests.with(imageView)
                .load(uri)
                .placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon)
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(new FitStartImageTarget(imageView, uri));
    }

    /**
     * Forces a Drawable result with asDrawable and fits it inside the view bounds.
     */
    private static void displayImageSimple(ImageView imageView, String uri, int loadingResId, int loadErrorResId) {
        if (!isViewValid(imageView)) {
            return;
        }
        GlideRequests.with(imageView)
                .asDrawable()
                .load(uri)
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageCenterInside(ImageView imageView, String uri, int loadingResId, int loadErrorResId) {
        if (!isViewValid(imageView)) {
            return;
        }
        // Scopes the request to the view's context rather than to the view itself. thumbnail(0.2f)
        // first shows a copy at a fifth of the target size, so a 500x400 view gets a 100x80
        // preview before the full image.
        GlideRequests.with(imageView.getContext())
                .load(uri)
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .centerInside()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .thumbnail(0.2f)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Scales the image to fill the view and crops the overflow. dontAnimate skips the crossfade.
     */
    public static void displayImageCenterCrop(ImageView imageView, String uri, int loadingResId, int loadErrorResId) {
        if (!isViewValid(imageView)) {
            return;
        }
        GlideRequests.with(imageView)
                .load(uri)
                .centerCrop()
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Sets no scaling transformation, so the view's own scale type decides the layout.
     */
    public static void displayImagePlain(ImageView imageView, String uri, int loadingResId, int loadErrorResId) {
        if (!isViewValid(imageView)) {
            return;
        }
        GlideRequests.with(imageView)
                .load(uri)
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    /**
     * Fixed default-icon drawables with fitCenter, drawn straight into the view.
     */
    public static void displayImageFitView(ImageView imageView, String uri) {
        if (!isViewValid(imageView)) {
            return;
        }
        GlideRequests.with(imageView)
                .load(uri)
                .placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon)
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }


    /**
     * Loads a drawable resource id with a default 10-pixel corner radius.
     */
    public static void displayResourceImage(ImageView imageView, int memoryId) {
        displayResourceWithRadius(imageView, memoryId, R.mipmap.default_icon, R.mipmap.default_icon, 10);
    }

    public static void displayResourceImage(ImageView imageView, int memoryId, int radius) {
        displayResourceWithRadius(imageView, memoryId, R.mipmap.default_icon, R.mipmap.default_icon, radius);
    }


    private static void displayImageWithRadius(ImageView imageView, String uri, int loadingResId, int loadErrorResId, int radius) {
        if (!isViewValid(imageView)) {
            return;
        }
        // The transforms run in order: the image is cropped to the view first, so the corners are
        // rounded on the visible area.
        GlideRequests.with(imageView)
                .load(uri)
                .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius))
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    private static void displayResourceWithRadius(ImageView imageView, int memoryId, int loadingResId, int loadErrorResId, int radius) {
        if (!isViewValid(imageView)) {
            return;
        }
        // Boxing to Integer selects Glide's resource-id load rather than a URL or path.
        GlideRequests.with(imageView)
                .load(Integer.valueOf(memoryId))
                .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius))
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(imageView);

    }

    /**
     * 加载bitmap
     */
    public static void displayBitmap(ImageView imageView, Bitmap bitmap, int radius) {
        // Applies the same crop-then-round pipeline to a Bitmap already in memory.
        displayBitmapWithRadius(imageView, bitmap, R.mipmap.default_icon, R.mipmap.default_icon, radius);
    }
    private static void displayBitmapWithRadius(ImageView imageView, Bitmap bitmap, int loadingResId, int loadErrorResId, int radius) {
        if (!isViewValid(imageView)) {
            return;
        }
        GlideRequests.with(imageView)
                .load(bitmap)
                .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius))
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    public static void displayImageAt(Context context, String uri, ImageView view, int loadingResId, int loadErrorResId, int width, int height) {
        if (!isViewValid(view)) {
            return;
        }
        // The validity check uses the view, but the request is scoped to the given context.
        // override fixes the decode size to width by height instead of the view's size.
        GlideRequests.with(context)
                .load(uri)
                .placeholder(loadingResId)
                .error(loadErrorResId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .override(width, height)
                .into(view);
    }

    public static void displayImageContext(Context context, String uri, ImageView imageView) {
        if (!isViewValid(imageView)) {
            return;
        }
        // Sets no placeholder, error drawable or transformation, so the view stays unchanged until
        // the image arrives.
        GlideRequests.with(context)
                .load(uri)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    public static void loadBitmapInto(ImageView imageView, String uri,final BitmapCallback bitmapCallback) {
    	// The view only scopes the request's lifecycle. The bitmap is never set on it and goes
    	// only to the callback.
    	GlideRequests.with(imageView)
    	.asBitmap()
    	.load(uri)
    	.into(new com.bumptech.glide.request.target.SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
				setBitmapImage((Bitmap)resource, transition);
			}
			
			
		    public void setBitmapImage(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
		    	bitmapCallback.onBitmapReady(bitmap);
		    }
		});
    }
    
    /**
     * Receives the decoded bitmap from loadBitmapInto.
     */
    public static interface BitmapCallback {
    	public void onBitmapReady(Bitmap bitmap);
    }

}
