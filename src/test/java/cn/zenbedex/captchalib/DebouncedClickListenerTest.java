/*
 * Checks that DebouncedClickListener passes a first click on to the captcha's handleClick and
 * drops a second click made straight after it. Once enough time has passed, a later click gets
 * through again.
 */
package cn.zenbedex.captchalib;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 13, item 4: a click starts the unbound captcha's check at most once per 1.5 s. */
@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void quickRepeatClicksStartOneCheck() throws Exception {
        int[] checks = {0};
        // The counter lives in an array so that the anonymous override can change it.
        TDUnbindCaptcha captcha = new TDUnbindCaptcha() {
            @Override
            public void handleClick() {
                checks[0]++;
            }
        };
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new DebouncedClickListener(captcha));

        button.performClick();
        button.performClick();
        assertEquals(1, checks[0]);
        // Waits in real time a little longer than the 1.5 s window, so the third click must be
        // counted again.
        Thread.sleep(1600);
        button.performClick();
        assertEquals(2, checks[0]);
    }
}
