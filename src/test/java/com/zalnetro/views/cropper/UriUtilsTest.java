/*
 * UriUtils.toShareableUri turns a file URI for the app's cache folder into a content URI from the
 * photo FileProvider.
 */
package com.zalnetro.views.cropper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.zalnetro.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Issue 13, item 4: a file in the cache is handed out through the app's photo FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    @Test
    public void cacheFileBecomesAProviderUri() {
        // Clears the paths FileProvider cached for an earlier test's application, whose cache
        // folder differs from this one.
        Testing.forgetFileProviderPaths();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "photo.jpg");

        Uri shared = UriUtils.toShareableUri(context, Uri.fromFile(file));
        // The provider authority, then the "photos" name for the cache folder, then the file name
        // unchanged.
        assertEquals("content://com.zalnetro.views.photo.provider/photos/photo.jpg", shared.toString());
    }
}
