/*
 * Returns a Uri for a local file that can be handed to other apps: from Android N on it goes
 * through a FileProvider, and earlier versions get the file Uri unchanged.
 */
package com.zalnetro.views.cropper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UriUtils {
    public static Uri toShareableUri(Context mContext, Uri fileUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return toProviderUri(mContext, fileUri);
        } else {
            return fileUri;
        }
    }

     public static Uri toProviderUri(Context mContext,Uri fileUri) {
        // Only the Uri's path is used, and the authority must match a FileProvider declared for
        // the app, or getUriForFile throws.
        return FileProvider.getUriForFile(mContext, "com.zalnetro.views.photo.provider",new File(fileUri.getPath()));
    }
}
