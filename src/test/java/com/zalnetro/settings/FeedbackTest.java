/*
 * A signed-in user opens the feedback screen the way the Mine tab does, types text and submits it.
 * The test then waits for the success toast and checks that the screen finishes and that the
 * server's feedbacks array holds the text. The @After method clears stored preferences and resets
 * the server, so the next test starts signed out.
 */
package com.zalnetro.settings;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zalnetro.R;
import com.zalnetro.settings.view.activity.FeedbackActivity;
import com.zalnetro.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 12 job 2: help and feedback, opened the way the Mine tab opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FeedbackTest {
    @After
    public void signOut() {
        UserManager.getInstance().clearPreferences(); // no stored session or profile, no server data for the next test
        server().reset();
    }

    @Test
    public void feedbackIsSentAndTheOutcomeShown() {
        signIn("13700000007");
        FeedbackActivity.start(Robolectric.buildActivity(Activity.class).setup().get()); // as the Mine tab does
        // The intent that start fired from the throwaway activity is read from the application
        // shadow and used to build the real feedback screen.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("视频加载太慢");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The submit reply is asynchronous, so the latest toast is polled until it matches.
        until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        // Reads the server's state snapshot and searches the feedbacks array's JSON text for the
        // submitted content.
        assertTrue(server().state().getAsJsonArray("feedbacks").toString().contains("视频加载太慢"));
    }
}
