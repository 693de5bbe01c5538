/*
 * ImageLoaderAdapter, called as the image picker calls it, must decode a PNG file into an
 * ImageView. A plain Application is used so that only the adapter's own code and the image loader
 * take part.
 */
package com.zalnetro.views;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnetro.testing.Testing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The image picker's display interface, as the picker calls it, shows pictures through the app's ImageLoader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library part: the app's own start-up plays no role
public class ImageLoaderAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickerThumbnailIsLoadedIntoTheView() throws Exception {
        File file = folder.newFile("thumb.png");
        // An 80×60 PNG that the loader can decode.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The view gets a fixed 100×100 size inside a real activity window.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));

        // Two colour resources and a 40×30 size are passed, in the same order as the picker's own
        // call.
        new ImageLoaderAdapter().display(activity, file.getAbsolutePath(), view, android.R.color.darker_gray,
                android.R.color.holo_red_dark, 40, 30);
        // A colour resource would not produce a BitmapDrawable, so this waits until the decoded
        // file is actually shown.
        Testing.until(() -> view.getDrawable() instanceof BitmapDrawable);
    }
}
