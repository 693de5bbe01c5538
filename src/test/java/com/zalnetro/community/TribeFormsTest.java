/*
 * Drives the tribe create and edit forms against the fixture server, reset with the user logged
 * out before each test. A cover is chosen through the photo menu, the album pick and the crop
 * screen, each answered with receiveResult. The resulting upload is watched through the activity's
 * private uploadedCover field. Form fields are filled and the submit or save button is tapped, and
 * after the activity finishes the stored circle is read back with find. Other tests cover the
 * form's own checks, a server refusal, a second cover still uploading at submit, and a save by
 * someone who is not the master.
 */
package com.zalnetro.community;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnetro.R;
import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.community.view.activity.TribeCreateActivity;
import com.zalnetro.community.view.activity.TribeEditActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.utils.model.UploadFileResponse;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 7, jobs 5 and 6: creating a tribe and editing one, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TribeFormsTest {

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
    }

    /** The photo menu's album item, the album's pick and the crop screen's result, then the upload. */
    static void pickCover(Activity activity, int coverId) throws IOException {
        // pickCover returns only once uploadedCover is set, so callers can read its url at once.
        chooseCover(activity, coverId);
        until(() -> ReflectionHelpers.getField(activity, "uploadedCover") != null);
    }

    /** The same up to the crop's result: its upload is still running when this returns. */
    static void chooseCover(Activity activity, int coverId) throws IOException {
        // Tapping the cover opens a menu dialog; its album item must close the menu and start an
        // ACTION_PICK for a result.
        activity.findViewById(coverId).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btn_albums).performClick();
        assertFalse(menu.isShowing());
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo is written to the cache directory and returned as the pick's data uri.
        File photo = new File(activity.getCacheDir(), "photo.png");
        write(photo);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick's result starts the crop screen for a result; the test writes the file at its
        // crop_output uri itself and echoes the crop intent's extras back as the result, which
        // starts the upload.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        write(new File(((Uri) crop.getParcelableExtra("crop_output")).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(crop));
    }

    private static String cover(Activity activity) {
        // Returns null while no upload has answered, or when the answer carries no data.
        UploadFileResponse r = ReflectionHelpers.getField(activity, "uploadedCover");
        return r == null || r.data == null ? null : r.data.url;
    }

    private static void write(File file) throws IOException {
        // try-with-resources closes the stream even if the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
    }

    private static JsonObject circleNamed(String name) {
        return find("circles", "name", name);
    }

    @Test
    public void createTribe() throws IOException {
        int me = signIn("13800000001");
        TribeCreateActivity a = Robolectric.buildActivity(TribeCreateActivity.class).setup().get();
        assertEquals("创建部落", ((TextView) a.findViewById(R.id.titleContent)).getText().toString());
        // The cover upload must finish before submit, or the form asks for a cover, as
        // createRefusals and secondCoverStillUploading show.
        pickCover(a, R.id.create_circle_img);
        ((EditText) a.findViewById(R.id.et_tribe_create_name)).setText("猫咪部落");
        ((EditText) a.findViewById(R.id.et_tribe_create_declaration)).setText("爱猫的人 ");
        // The counter shows 5 of 24 because the four characters plus the trailing space are
        // counted, while the stored declaration is trimmed.
        assertEquals("(5/24)", ((TextView) a.findViewById(R.id.tv_tribe_create_declaration_input_num)).getText().toString());
        ((EditText) a.findViewById(R.id.et_tribe_create_introduction)).setText("晒猫");
        // Turning on this toggle makes the stored entryType 1.
        a.findViewById(R.id.iv_tribe_create_join_apply_enable).performClick();

        // Submit finishes the screen with the under-review toast and stores the signed-in user as
        // masterId, along with an uploaded /files/ image.
        a.findViewById(R.id.tv_tribe_create_finish).performClick();
        until(a::isFinishing);
        assertEquals("正在审核中，审核通过后会看到您创建的部落", ShadowToast.getTextOfLatestToast());
        JsonObject c = circleNamed("猫咪部落");
        assertEquals(me, c.get("masterId").getAsInt());
        assertEquals("爱猫的人", c.get("declaration").getAsString());
        assertEquals("晒猫", c.get("desc").getAsString());
        assertEquals(1, c.get("entryType").getAsInt());
        assertTrue(c.get("image").getAsString().contains("/files/"));
    }

    /** The checks the form makes itself, then a code the server refuses with (a name of spaces passes the form's check). */
    @Test
    public void createRefusals() throws IOException {
        signIn("13800000001");
        TribeCreateActivity a = Robolectric.buildActivity(TribeCreateActivity.class).setup().get();
        // With no name the form's first check stops the submit; a name of two spaces passes that
        // check, so the next failure reported is the missing cover.
        a.findViewById(R.id.tv_tribe_create_finish).performClick();
        assertEquals("请输入部落的名称", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_tribe_create_name)).setText("  ");
        a.findViewById(R.id.tv_tribe_create_finish).performClick();
        assertEquals("请上传封面图", ShadowToast.getTextOfLatestToast());

        // With a cover set the request is sent, and the server's refusal of the blank name shows
        // in a dialog while the screen stays open.
        pickCover(a, R.id.create_circle_img);
        a.findViewById(R.id.tv_tribe_create_finish).performClick();
        until(() -> ShadowDialog.getLatestDialog().isShowing() && textShown(ShadowDialog.getLatestDialog(), "部落名称不能为空"));
        assertFalse(a.isFinishing());
    }

    /** A second cover is picked and sent while it still uploads: the first cover's url goes with neither form. */
    @Test
    public void secondCoverStillUploading() throws IOException {
        signIn("13800000001");
        TribeCreateActivity a = Robolectric.buildActivity(TribeCreateActivity.class).setup().get();
        pickCover(a, R.id.create_circle_img);
        // The first upload's url is kept; chooseCover then starts a second upload and returns
        // before it answers.
        String first = cover(a);
        chooseCover(a, R.id.create_circle_img);
        ((EditText) a.findViewById(R.id.et_tribe_create_name)).setText("猫咪部落");
        // A submit during the second upload is refused as having no cover, so the first url is not
        // sent; once the new url is set, the submit stores it.
        a.findViewById(R.id.tv_tribe_create_finish).performClick();
        assertEquals("请上传封面图", ShadowToast.getTextOfLatestToast());
        until(() -> cover(a) != null && !cover(a).equals(first));
        a.findViewById(R.id.tv_tribe_create_finish).performClick();
        until(a::isFinishing);
        assertEquals(cover(a), circleNamed("猫咪部落").get("image").getAsString());

        // The same case on the edit form: a save while the second cover uploads keeps the circle's
        // old image.
        int id = circle("狗狗部落", 0);
        String old = find("circles", "circleId", id).get("image").getAsString();
        TribeEditActivity e = openEdit(id);
        pickCover(e, R.id.create_circle_img);
        chooseCover(e, R.id.create_circle_img);
        // The cover tap's debounce lifts on the main loop's next turn, which would also take the upload's answer.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        e.findViewById(R.id.tv_tribe_edit_save).performClick();
        until(e::isFinishing);
        assertEquals(old, find("circles", "circleId", id).get("image").getAsString());
    }

    static boolean textShown(Dialog d, String text) {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view under the dialog's decor view whose text
        // contains the string, ignoring case.
        d.getWindow().getDecorView().findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
    }

    private TribeEditActivity openEdit(int circleId) {
        // The circle as the API returns it is passed to TribeEditActivity.start from a plain
        // activity, and the intent that start queues launches the edit screen.
        TribeEntity tribe = api().getCircleInfo(circleId).blockingFirst().result;
        Activity manage = Robolectric.buildActivity(Activity.class).setup().get();
        TribeEditActivity.start(manage, tribe);
        Intent intent = shadowOf(manage).getNextStartedActivity();
        return Robolectric.buildActivity(TribeEditActivity.class, intent).setup().get();
    }

    @Test
    public void editTribe() throws IOException {
        signIn("13800000001");
        int id = circle("猫咪部落", 0);
        // A two-character description and signature give the counters 2 of 500 and 2 of 24.
        api().updateCircle(json("circleId", id, "desc", "晒猫", "signature", "爱猫")).blockingFirst();
        TribeEditActivity a = openEdit(id);
        assertEquals("编辑部落", ((TextView) a.findViewById(R.id.titleContent)).getText().toString());
        assertEquals("猫咪部落", ((EditText) a.findViewById(R.id.et_tribe_edit_name)).getText().toString());
        assertEquals("(2/500)", ((TextView) a.findViewById(R.id.tv_tribe_edit_introduction_input_num)).getText().toString());
        assertEquals("(2/24)", ((TextView) a.findViewById(R.id.tv_tribe_edit_declaration_input_num)).getText().toString());

        // Renaming with a new cover saves both and shows the success toast.
        pickCover(a, R.id.create_circle_img);
        ((EditText) a.findViewById(R.id.et_tribe_edit_name)).setText("狗狗部落");
        a.findViewById(R.id.tv_tribe_edit_save).performClick();
        until(a::isFinishing);
        assertEquals("更新部落成功", ShadowToast.getTextOfLatestToast());
        JsonObject c = find("circles", "circleId", id);
        assertEquals("狗狗部落", c.get("name").getAsString());
        assertTrue(c.get("image").getAsString().contains("/files/"));
    }

    /** Only the master may edit: anyone else's save is refused and the form stays. */
    @Test
    public void editRefused() {
        // The tribe belongs to the first user, so the second user's save gets the failure toast
        // and the form stays open.
        signIn("13800000001");
        int id = circle("猫咪部落", 1);
        signIn("13800000002");
        TribeEditActivity a = openEdit(id);
        a.findViewById(R.id.tv_tribe_edit_save).performClick();
        until(() -> "更新部落失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
