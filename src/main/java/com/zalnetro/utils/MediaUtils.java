package com.zalnetro.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.Hashtable;

public class MediaUtils {

	/**
	 * 
	 * @param videoPath
	 * @param imageType
	 *            MediaStore.Images.Thumbnails.MINI_KIND scales the frame to at most 512px,
	 *            MediaStore.Video.Thumbnails.MICRO_KIND gives a 96x96 thumbnail,
	 *            any other value keeps the original frame
	 */
    public static Bitmap extractVideoFrame(String videoPath, int imageType) {
        // Returns null when the source cannot be opened or yields no frame. http, https and
        // widevine sources go through the overload that takes an (empty) header map.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")
                    || videoPath.startsWith("widevine://")) {
                retriever.setDataSource(videoPath, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }

            // Time 0 with OPTION_CLOSEST_SYNC takes the sync frame nearest the start.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file.
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
            ex.printStackTrace();
        } finally {
            // Runs on every path, including after setDataSource throws.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        if (imageType == MediaStore.Images.Thumbnails.MINI_KIND) {
            // Scale down the bitmap if it's too large.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                // A 1920x1080 frame gives a scale of 0.2667 and becomes 512x288.
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (imageType == MediaStore.Video.Thumbnails.MICRO_KIND) {
            // Crops to a centred 96x96 and recycles the source bitmap.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
    /**
     * With a query string, ".gif?" may appear anywhere. Otherwise the URL must end in ".gif". Only
     * all-lower or all-upper extensions match, so ".Gif" does not.
     */
    public static boolean isGifUrl(String url){
    	if(StringUtils.isBlank(url))return false;
    	if(url.contains("?")){
    		if(url.contains(".gif?") || url.contains(".GIF?")){
    			return true;
    		}else{
    			return false;
    		}
    	}else{
    		if(url.endsWith(".gif")||url.endsWith(".GIF")){
    			return true;
    		}else{
    			return false;
    		}
    	}
    }
}
