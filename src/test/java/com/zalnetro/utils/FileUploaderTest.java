/*
 * FileUploader is checked end to end: a signed-in upload of a small cache file comes back with
 * code 0 and a URL, and fetching that URL with a plain OkHttpClient returns exactly the bytes that
 * were sent.
 */
package com.zalnetro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalnetro.testing.Testing;
import com.zalnetro.utils.model.UploadFileResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.TribeServer;

/** FileUploader (cover and avatar uploads) sends the file to the server stand-in and hands back its address. */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    @Test
    public void uploadedFileIsServedAtTheReturnedUrl() throws Exception {
        // The server is started and an account signed in before uploading, since the upload goes
        // out under the session.
        TribeServer.start();
        Testing.signIn("13712349901");
        byte[] bytes = "cover bytes".getBytes("UTF-8");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        final UploadFileResponse[] answer = new UploadFileResponse[1];
        // The callback arrives off the test thread, so a one-slot array holds the answer for until
        // to poll.
        FileUploader.getInstance().upload(file, response -> answer[0] = response);
        Testing.until(() -> answer[0] != null);

        assertEquals(0, answer[0].code);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(answer[0].data.url).build())
                .execute().body().bytes();
        assertArrayEquals(bytes, served);
    }
}
