package com.zalnetro.views.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalnetro.views.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Album pick and crop for the profile picture; image and video picks for a new post.
 */
public class ImagePickerUtils {
    /**
     * The storage permission request; the calling screen opens the picker again once it is granted.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 60003;

    /**
     * Up to maxCount images or videos; the result's "ImageBeans" extra lists them (MediaDataBean
     * type 0 an image, 1 a video).
     * selected: -1, the only value the app passes (nothing preselected).
     */
    public static void pickImages(Activity activity, int requestCode, int selected, int maxCount) {
        pick(activity, requestCode, false, maxCount);
    }

    /**
     * One video; the result's "ImageBeans" extra holds it (MediaDataBean type 1).
     */
    public static void pickVideo(Activity activity, int requestCode) {
        pick(activity, requestCode, true, 1);
    }

    private static void pick(Activity activity, int requestCode, boolean video, int maxCount) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            return;
        }
        Intent intent = new Intent(activity, MediaPickActivity.class);
        intent.putExtra(MediaPickActivity.EXTRA_VIDEO, video);
        intent.putExtra(MediaPickActivity.EXTRA_MAX, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The local file of the picked image: its own path for a file uri, else a copy in the cache;
     * null if it cannot be read.
     */
    public static String getPathFromIntent(Intent data, Context context) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File copy = new File(context.getCacheDir(), "pick_" + System.nanoTime() + (extension == null ? "" : "." + extension));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the crop screen; its result carries the cropped file in the "path" extra.
     */
    public static void cropImage(Activity activity, String path, int requestCode) {
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        activity.startActivityForResult(CropImage.getIntent(activity, Uri.fromFile(new File(path)), output), requestCode);
    }
}
