/*
 * Runs UserInfoActivity as a newly signed-in account and checks both that account's record in the
 * server state and UserManager after saving. setUp clears FileProvider's cached paths before
 * building the screen, so photo URIs resolve against this test's cache folder, and grants the
 * camera and storage permissions. It also keeps the controller so the screen can be paused and
 * resumed around the album, camera and crop screens. The avatar tests open the picture popup and
 * answer the started screen with a picture. They then build CropImageActivity from its intent,
 * return its result and wait for the upload to set avatarUrl, which saving must send.
 */
package com.zalnetro.user.userinfo;

import static com.zalnetro.testing.Testing.signIn;
import static com.zalnetro.testing.Testing.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnetro.R;
import com.zalnetro.testing.Testing;
import com.zalnetro.user.UserManager;
import com.zalnetro.views.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.TribeServer;

/** Issue 5, job 3: the profile screen on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private final TribeServer server = TribeServer.start();
    /**
     * The signed-in account's id, used by serverUser to pick its record.
     */
    private int userId;
    private ActivityController<UserInfoActivity> controller;
    private UserInfoActivity activity;

    @Before
    public void setUp() {
        // Must run before the activity is built, since the screen can hand out provider URIs for
        // its cache folder.
        Testing.forgetFileProviderPaths();
        userId = signIn("13712345621").data.user.userId;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the screen through create, start and resume; the controller is kept for
        // pause and resume later.
        controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        activity = controller.get();
    }

    private JsonObject serverUser() {
        // A linear scan of the server's "users" array; returns null if no record has this id.
        for (JsonElement u : server.state().getAsJsonArray("users"))
            if (u.getAsJsonObject().get("userId").getAsInt() == userId) return u.getAsJsonObject();
        return null;
    }

    private void popupButton(int id) {
        // Lets pending main-looper work finish before the picture row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the picture row is what fills the private popupWindow field read on the next
        // line.
        activity.findViewById(R.id.ll_user_info_pic).performClick();
        PopupWindow popup = ReflectionHelpers.getField(activity, "popupWindow");
        popup.getContentView().findViewById(id).performClick();
    }

    /** Waits for the started screen (after the permission check), answers it, runs the crop screen and returns its result. */
    private void cropAndUpload(Intent picked) {
        ShadowActivity screen = shadowOf(activity);
        until(() -> screen.peekNextStartedActivityForResult() != null);
        controller.pause();   // the album or camera covers the screen
        // The result is matched to the request by its intent; the screen then starts the crop
        // screen for a result.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Pressing done sets the cropper's result code and result intent, which the next line
        // passes back.
        cropper.findViewById(R.id.crop_done).performClick();
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        controller.resume();
        // avatarUrl stays null until the upload of the cropped picture answers.
        until(() -> ReflectionHelpers.getField(activity, "avatarUrl") != null);
    }

    private static void writePicture(OutputStream out) throws Exception {
        // A 60×40 JPEG at quality 90; the stream is closed so the file is complete before the
        // screen reads it.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private void saveAndExpectAvatar() {
        String url = ReflectionHelpers.getField(activity, "avatarUrl");
        // The uploaded picture's address, shown as the failure message if it does not start with
        // "http".
        assertTrue(url, url.startsWith("http"));
        activity.findViewById(R.id.titleActionText).performClick();
        until(activity::isFinishing);
        // Saving must write the uploaded address to the server record as well as to the local
        // session.
        assertEquals(url, serverUser().get("image").getAsString());
        assertEquals(url, UserManager.getInstance().getAvatarUrl());
    }

    @Test
    public void editAndSaveTheProfile() {
        TextView count = activity.findViewById(R.id.tv_user_info_signature_text_cunt);
        assertEquals(UserManager.getInstance().getNickname(), ((EditText) activity.findViewById(R.id.et_user_info_nick)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_user_info_nick)).setText("新昵称");
        ((EditText) activity.findViewById(R.id.et_user_info_signature)).setText("十二个字的个人简介写在这里");
        // The counter shows the signature's length over the limit: the thirteen characters typed
        // give "13/500".
        assertEquals("13/500", count.getText().toString());

        TextView save = activity.findViewById(R.id.titleActionText);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        until(activity::isFinishing);
        // The server record and UserManager must both hold the saved nickname.
        assertEquals("新昵称", serverUser().get("nickname").getAsString());
        assertEquals("十二个字的个人简介写在这里", serverUser().get("signature").getAsString());
        assertEquals("新昵称", UserManager.getInstance().getNickname());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        // The album's picture is a real file in the screen's cache folder, so the crop screen can
        // read it.
        File picked = new File(activity.getCacheDir(), "album.jpg");
        writePicture(new FileOutputStream(picked));
        ((EditText) activity.findViewById(R.id.et_user_info_nick)).setText("换头像的人");
        ((EditText) activity.findViewById(R.id.et_user_info_signature)).setText("还没保存的简介");
        popupButton(R.id.btn_pop_album);
        // The album answers with the picture's file URI as the result intent's data.
        cropAndUpload(new Intent().setData(Uri.fromFile(picked)));
        saveAndExpectAvatar();
        assertEquals("换头像的人", serverUser().get("nickname").getAsString());   // the edits outlast the album and crop screens
        assertEquals("还没保存的简介", serverUser().get("signature").getAsString());
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        popupButton(R.id.btn_pop_photo);
        ShadowActivity screen = shadowOf(activity);
        until(() -> screen.peekNextStartedActivityForResult() != null);
        Intent camera = screen.peekNextStartedActivityForResult().intent;
        // The photo button starts the system camera action, with the output file passed in
        // EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo into the cache file the provider uri names
        writePicture(new FileOutputStream(new File(activity.getCacheDir(), output.getLastPathSegment())));
        // The camera returns no data, so the screen can only take the photo from the file it named
        // in EXTRA_OUTPUT.
        cropAndUpload(null);
        saveAndExpectAvatar();
    }
}
