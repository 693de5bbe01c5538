package com.zalnetro.views.cropper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Issue 13, item 4: a file in the cache is handed out through the app's photo FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    @Test
    public void cacheFileBecomesAProviderUriThatReadsTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();

        Uri shared = UriUtils.toShareableUri(context, Uri.fromFile(file));
        assertEquals("content", shared.getScheme());
        assertEquals("com.zalnetro.views.photo.provider", shared.getAuthority());
        InputStream in = context.getContentResolver().openInputStream(shared);
        assertEquals(3, in.read(new byte[8]));
        in.close();
    }
}
