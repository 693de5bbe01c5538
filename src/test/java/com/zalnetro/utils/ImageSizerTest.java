package com.zalnetro.utils;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.home.view.IndexTabFragment;
import com.zalnetro.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ImageSizer as the home feed's rows call it: a post's one picture is sized from the width and height the server reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ImageSizerTest {
    private RecyclerView list;

    @Before
    public void setUp() {
        settledServer().reset();
        UserManager.getInstance().logout();
    }

    @After
    public void signOut() {
        UserManager.getInstance().clearPreferences();
        server().reset();
    }

    @Test
    public void aNarrowTallPictureIsSizedByBothLoaders() throws Exception {
        signIn("13800000031");
        int circle = circle("tall pictures", 1);
        onePicturePost(circle, "tall png", "png");
        onePicturePost(circle, "tall gif", "gif");   // a gif goes through loadFitImageAlt

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            if (!(home instanceof IndexTabFragment)) continue;
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if ("recommended".equals(f.getArguments().getString("tabMark"))) list = f.getView().findViewById(R.id.home_content_list);
            }
        }
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 4000);
        for (int i = 0; i < 2; i++) {
            View picture = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.portrait_image);
            // 40 x 300 px scaled to the 170 dp width is 1275 px high, capped at 280 dp (mdpi: 1 px a dp)
            assertEquals("row " + i, 280, picture.getLayoutParams().height);
        }
    }

    /** A post of the signed-in user with one 40 x 300 picture of this format. */
    private static void onePicturePost(int circleId, String content, String format) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), format, bytes);
        okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.createFormData("file", content.replace(' ', '_') + "." + format,
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/" + format), bytes.toByteArray()));
        long materialId = ok(api().uploadFile(part).blockingFirst()).result.getMaterialId();
        ok(api().savePost(json("circleId", circleId, "content", content, "materialIds", String.valueOf(materialId), "type", 0, "showType", 1)).blockingFirst());
    }
}
