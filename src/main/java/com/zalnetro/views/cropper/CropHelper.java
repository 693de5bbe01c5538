/*
 * Drives a shoot-or-pick, then crop, flow for a host activity, which must forward its
 * onRequestPermissionsResult and onActivityResult calls here. openCamera or openAlbum stores the
 * callback and starts the source screen. A successful result goes to startCrop, which launches the
 * crop screen with a new cache-file output, and the crop result then reaches the callback. The
 * callback and the last camera and source uris are kept between these calls, so one helper serves
 * one flow at a time.
 */
package com.zalnetro.views.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Takes a photo with the camera or picks one from the album, then crops it (CropImageActivity)
 * and reports the cropped file to the callback. The screen passes its permission and activity
 * results on to this helper.
 */
public class CropHelper {
    /**
     * Request codes for both permission and activity results; onActivityResult ignores any other
     * code, so these must not clash with the host's own codes.
     */
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_ALBUM = 2002;
    private static final int REQUEST_CROP = 2003;
    private static final int REQUEST_CAMERA_PERMISSION = 2004;

    private CropCallback callback;
    private Uri cameraUri;
    private Uri sourceUri;

    public void openCamera(Activity activity, CropCallback callback) {
        this.callback = callback;
        // Without camera permission, it asks for it and stops; onRequestPermissionsResult calls
        // openCamera again once the permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // Each shot gets a new file in the app cache, named by the current time. cameraUri keeps
        // the plain file uri for the crop step, while the camera receives the shareable form from
        // UriUtils.
        cameraUri = Uri.fromFile(new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.toShareableUri(activity, cameraUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum(Activity activity, CropCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results that arrive before any flow set a callback,
        // are left to the host.
        if (requestCode != REQUEST_CAMERA_PERMISSION || callback == null) {
            return;
        }
        callback.onPermissionResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity, callback);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    startCrop(activity, cameraUri);
                } else {
                    callback.onCropCancel(cameraUri);
                }
                break;
            case REQUEST_ALBUM:
                // A cancelled pick, or one that returns no uri, reports cancel with null, since
                // there is no source.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    startCrop(activity, data.getData());
                } else {
                    callback.onCropCancel(null);
                }
                break;
            case REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop result carries both the source uri and the output uri;
                    // onCropSuccess receives the output, which is the cropped file.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    callback.onCropResult(result);
                    callback.onCropSuccess(result.getUri());
                } else {
                    callback.onCropCancel(sourceUri);
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(Activity activity, Uri source) {
        // Kept so that a cancelled crop can report which source was dropped.
        sourceUri = source;
        callback.onCropStart(source);
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        activity.startActivityForResult(CropImage.getIntent(activity, source, output), REQUEST_CROP);
    }

    /**
     * Every step has an empty default; a screen overrides the ones it needs.
     */
    public static abstract class CropCallback {
        public void onCropStart(Uri uri) {
        }

        /**
         * output: the file uri of the cropped image.
         */
        public void onCropSuccess(Uri output) {
        }

        public void onCropCancel(Uri uri) {
        }

        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public void onCropResult(CropImage.ActivityResult result) {
        }
    }
}
