/*
 * Opens a read-only descriptor for a Uri through the context's ContentResolver. It throws
 * FileNotFoundException when the Uri cannot be opened, and the caller owns and must close the
 * result.
 */
package com.zalnetro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public class UriUtils {


    public static ParcelFileDescriptor openFileDescriptor(Context context, Uri uri) throws FileNotFoundException {
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.openFileDescriptor(uri, "r");
    }
}
