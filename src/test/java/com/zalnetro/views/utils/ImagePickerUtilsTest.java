/*
 * ImagePickerUtils.pickImages is checked from a bare activity. A first call without the storage
 * permission only requests it. Once the permission is granted, a second call starts
 * MediaPickActivity, which hands off to the system's GET_CONTENT chooser. Three URIs are sent back
 * in ClipData, and the picker's result must hold two MediaDataBeans under "ImageBeans", taken in
 * the order picked.
 */
package com.zalnetro.views.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.laojiang.imagepickers.data.MediaDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Issue 5 (for the post form): image picks come back as the "ImageBeans" list, after the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerUtilsTest {

    @Test
    public void pickedImagesComeBackAsImageBeansAfterThePermission() {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // Without the storage permission the call asks for it, with the utility's own request
        // code, and starts no screen.
        ImagePickerUtils.pickImages(form, 1000, -1, 2);
        assertEquals(ImagePickerUtils.REQUEST_STORAGE_PERMISSION, shadowOf(form).getLastRequestedPermission().requestCode);

        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagePickerUtils.pickImages(form, 1000, -1, 2);
        // Once the permission is granted, the same call starts the picker screen for a result.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        MediaPickActivity pick = Robolectric.buildActivity(MediaPickActivity.class, picker).setup().get();
        // The picker itself hands off to the system's content chooser.
        ShadowActivity.IntentForResult system = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());

        Intent chosen = new Intent();
        // Several picks come back as ClipData items; this one starts with a.jpg and then adds
        // b.jpg and c.jpg.
        ClipData clip = ClipData.newRawUri("", Uri.parse("file:///sdcard/a.jpg"));
        clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/b.jpg")));
        clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/c.jpg")));
        chosen.setClipData(clip);
        shadowOf(pick).receiveResult(system.intent, Activity.RESULT_OK, chosen);

        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        ArrayList<MediaDataBean> beans = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("ImageBeans");
        // Three URIs were sent back but only two beans come out, so these arguments cap the pick
        // at two.
        assertEquals(2, beans.size());
        assertEquals(0, beans.get(0).getType());
        // The bean's path is the file URI's path, and the second bean is the second URI picked.
        assertEquals("/sdcard/b.jpg", beans.get(1).getMediaPath());
    }
}
