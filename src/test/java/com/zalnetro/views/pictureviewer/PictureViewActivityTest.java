/*
 * PictureViewActivity is opened with two generated PNGs and index 1. The test checks the pager,
 * the page counter, zooming by double tap and closing by a single tap. The screen is fixed at
 * 360×640 dp at mdpi, so sizes in dp and in pixels are the same. A 120×90 image fits the screen
 * unzoomed, so the page can scroll sideways only once it is zoomed in.
 */
package com.zalnetro.views.pictureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.largeimage.LargeImageView;
import com.zalnetro.testing.Testing;
import com.zalnetro.views.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Issue 8 job 3: the picture viewer opens at the given image, zooms, and a tap closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PictureViewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String png(String name) throws Exception {
        File file = folder.newFile(name);
        // A 120×90 PNG written to the temporary folder.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    private static void tap(View view, long downTime) {
        // A down and an up at the same point 50 ms apart, which counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Two quick taps on the screen; true when the page afterwards can be panned sideways (it is zoomed in). */
    private static boolean doubleTapZooms(View screen, View page) {
        long now = SystemClock.uptimeMillis();
        tap(screen, now);
        // The second tap starts 100 ms after the first, inside the double-tap window.
        tap(screen, now + 100);
        // Advancing the looper clock by 500 ms lets the gesture timeouts and the zoom run to their
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Direction 1 checks for room to scroll to the right, which a zoomed-in image has.
        return page.canScrollHorizontally(1);
    }

    @Test
    public void opensAtTheGivenImageZoomsAndClosesOnATap() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        images.add(png("a.png"));
        images.add(png("b.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureViewActivity.class)
                .putStringArrayListExtra("images", images).putExtra("index", 1);
        // visible() attaches the window, so the touch events sent to the decor view reach the
        // pager.
        Activity activity = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().visible().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter is the index plus one over the number of images: index 1 of 2 gives "2/2".
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.indicator)).getText().toString());

        // The image arrives through Glide off the main thread; a double tap zooms only once it is there.
        shadowOf(Looper.getMainLooper()).idle();
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i);
        }
        assertTrue(shown instanceof LargeImageView);
        View screen = activity.getWindow().getDecorView();
        View page = shown;
        // Double taps are repeated until one zooms, since none can succeed before the image has
        // loaded.
        Testing.until(() -> doubleTapZooms(screen, page));
        assertFalse(activity.isFinishing());

        tap(screen, SystemClock.uptimeMillis());
        // Waiting past the double-tap window lets the lone tap count as a single tap, which closes
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }
}
