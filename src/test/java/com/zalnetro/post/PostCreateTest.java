/*
 * Drives the post-writing screen for a tribe made in setUp, with storage read permission granted
 * before it opens. The picker screen is never shown: pickerMax taps the grid's last tile and reads
 * the "max" extra from the started intent, and pick then answers that intent with files written to
 * the cache dir. publish idles the main looper before tapping the send action. The tests then wait
 * for the screen to finish and read the saved post's showType and materialIds from the server. The
 * video test builds the real media pick activity and answers its system pick with a file provider
 * URI to get the copy it hands back.
 */
package com.zalnetro.post;

import static com.zalnetro.post.PostFixtures.*;
import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.zalnetro.R;
import com.zalnetro.post.view.activity.PostCreateActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.views.utils.MediaPickActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, job 4: writing a post in a tribe, with text, pictures or nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PostCreateTest {
    private PostCreateActivity create;
    /**
     * The picture grid; its last row is always the add tile that starts the picker.
     */
    private RecyclerView grid;

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
        signIn("13800000041");
        int circle = circle("Writers", 1);
        // Granted before the screen opens, so the add tile's tap in these tests leads to a started
        // picker intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        create = open(PostCreateActivity.class, host -> PostCreateActivity.start(host, circle, "Writers"));
        grid = create.findViewById(R.id.image_content);
    }

    private void publish() {
        // Idles first for the one-click-a-frame limit noted in the other tests.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        create.findViewById(R.id.titleActionText).performClick();
    }

    @Test
    public void textPostNeedsContentAndPublishes() {
        // With no text, no picture and no video, publishing only shows the toast.
        publish();
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.message)).setText("hello");
        // The counter shows characters typed out of 140: 5 for "hello".
        assertEquals("(5/140)", ((TextView) create.findViewById(R.id.text_count)).getText().toString());
        publish();
        until(create::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        // A text-only post is saved with showType 3, against 1 for several pictures, 0 for one
        // picture and 2 for a video in the tests below.
        assertEquals(3, find("posts", "content", "hello").get("showType").getAsInt());
    }

    /** Picks add up to 9 in all; several pictures are uploaded one by one and published as a multi-picture post. */
    @Test
    public void picturesAreUploadedThenPublished() {
        // The first pick is offered the full limit of 9, and adds two pictures.
        assertEquals(9, pick("a.png", "b.png"));
        // With two in the grid the picker is offered 9 minus 2 = 7, and this pick makes three.
        assertEquals(7, pick("c.png"));
        // Three pictures plus the add tile.
        assertEquals(4, rows(grid));
        row(grid, 0).findViewById(R.id.remove).performClick();
        assertEquals(3, rows(grid));
        // After one removal two pictures remain, so the offer is 9 minus 2 = 7 again.
        assertEquals(7, pickerMax());

        ((EditText) create.findViewById(R.id.message)).setText("two pictures");
        publish();
        until(create::isFinishing);
        JsonObject post = find("posts", "content", "two pictures");
        assertEquals(1, post.get("showType").getAsInt());
        // Each of the two remaining pictures is uploaded on its own, giving one material id each.
        assertEquals(2, post.getAsJsonArray("materialIds").size());
    }

    /** A failed upload says so and leaves the screen open; one picture is published as a single-picture post. */
    @Test
    public void failedUploadSaysSoAndOnePictureIsASinglePicturePost() {
        // A name starting with "empty" is written as a zero-byte file, and its upload fails.
        pick("empty.png");
        ((EditText) create.findViewById(R.id.message)).setText("one picture");
        publish();
        until(() -> "资源上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload leaves the screen open, with the text and grid in place.
        assertFalse(create.isFinishing());

        // Row 0 is the failed picture; removing it leaves only the add tile before a good file is
        // picked.
        row(grid, 0).findViewById(R.id.remove).performClick();
        pick("ok.png");
        publish();
        until(create::isFinishing);
        assertEquals(0, find("posts", "content", "one picture").get("showType").getAsInt());
    }

    /** A video from the picker shows in place of the grid; closed, it is gone; picked again, it is uploaded and published as a video post. */
    @Test
    public void aPickedVideoIsUploadedThenPublishedAsAVideoPost() throws IOException {
        com.zalnetro.testing.Testing.forgetFileProviderPaths();
        File clip = new File(create.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
        // Called only to tap the add tile so the picker intent is started; the limit it returns is
        // unused.
        pickerMax();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        // The real MediaPickActivity is built from that intent, and it starts a system pick for a
        // result.
        MediaPickActivity pick = Robolectric.buildActivity(MediaPickActivity.class, picker).setup().get();
        Intent system = shadowOf(pick).getNextStartedActivityForResult().intent;
        // Answers the system pick with a content URI for the clip under the app's file provider
        // authority.
        shadowOf(pick).receiveResult(system, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(create, "com.zalnetro.views.photo.provider", clip)));
        Intent picked = shadowOf(pick).getResultIntent();
        // The picker returns a copy of the clip, and the path of that copy is read from the first
        // "ImageBeans" entry instead of the original clip's path.
        String copy = picked.<MediaDataBean>getParcelableArrayListExtra("ImageBeans").get(0).getMediaPath();
        // Registers a 320x240 frame for the copy's path, so the metadata retriever shadow has a
        // frame to return for it.
        ShadowMediaMetadataRetriever.addFrame(copy, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // Hands the picked result back to the create screen as the picker's answer, which shows
        // the video area.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(View.VISIBLE, create.findViewById(R.id.video_content).getVisibility());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        create.findViewById(R.id.close).performClick(); // a closed video leaves nothing to publish
        publish();
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
        // Taps the add tile again and replays the same picked result, so the video is back for
        // publishing.
        pickerMax();
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, picked);

        ((EditText) create.findViewById(R.id.message)).setText("a clip");
        publish();
        until(create::isFinishing);
        JsonObject post = find("posts", "content", "a clip");
        assertEquals(2, post.get("showType").getAsInt());
        // The post's first material is stored with its video flag set.
        assertTrue(find("materials", "materialId", post.getAsJsonArray("materialIds").get(0).getAsString()).get("video").getAsBoolean());
    }

    /** Taps the grid's add tile and answers the picker with these files; returns the limit the picker was given. */
    private int pick(String... names) {
        // Taps first and then takes the started intent, so the result answers that same request.
        int max = pickerMax();
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        ArrayList<MediaDataBean> beans = new ArrayList<>();
        // Each name becomes a bean pointing at a file written in the cache dir.
        for (String name : names) beans.add(new MediaDataBean(0, file(name)));
        // The list is sent under "ImageBeans", the key the video test reads from the real picker's
        // result.
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", beans));
        return max;
    }

    private int pickerMax() {
        row(grid, rows(grid) - 1).findViewById(R.id.image).performClick();
        // peek leaves the intent queued so pick can still take it; -1 means the intent carried no
        // "max" extra.
        return shadowOf(create).peekNextStartedActivityForResult().intent.getIntExtra("max", -1);
    }

    /**
     * Names starting with "empty" give a zero-byte file and all others get png() bytes; an
     * IOException is rethrown as AssertionError so the test fails without a throws clause.
     */
    private String file(String name) {
        File f = new File(create.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (!name.startsWith("empty")) out.write(png());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f.getPath();
    }
}
