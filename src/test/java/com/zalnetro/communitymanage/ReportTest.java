/*
 * Exercises the post-report screen from end to end. A post is created through the fixtures,
 * ReportActivity.start is called from a bare host activity, and next() builds the screen from the
 * intent it started. The success path checks the toast, the report stored in the server state and
 * the success screen that follows. The refusal path reports as a guest and checks that nothing is
 * stored and the screen stays open. setUp resets the server and the session, and tearDown closes
 * every screen that next() built.
 */
package com.zalnetro.communitymanage;

import static com.zalnetro.communitymanage.ManageFixtures.*;
import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.testing.Testing.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnetro.R;
import com.zalnetro.communitymanage.view.activity.ReportActivity;
import com.zalnetro.communitymanage.view.activity.ReportSuccessActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 11, job 6: reporting a post with a reason, then the success page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ReportTest {

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void reportAPostThenGoBack() {
        int me = signIn("13900000001");
        // The 1 passed to start below comes back as itemType in the stored report.
        long postId = post(circle("举报部落", 1), "一条广告帖");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.start(host, postId, 1);
        ReportActivity a = next(host, ReportActivity.class);
        assertEquals("举报", ((TextView) a.findViewById(R.id.titleContent)).getText().toString());

        // Choosing the other reason produces reportType 9 below. The padded text checks that
        // content is stored trimmed.
        tap(a.findViewById(R.id.iv_tribe_report_other));
        ((EditText) a.findViewById(R.id.et_tribe_report_content)).setText("  刷屏广告 ");
        tap(a.findViewById(R.id.tv_tribe_report_save));
        // The screen finishes once the server accepts the report; only then are the toast and the
        // stored fields checked.
        until(a::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JsonObject report = server().state().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(me, report.get("userId").getAsInt());
        JsonObject fields = report.getAsJsonObject("fields");
        assertEquals(postId, fields.get("itemId").getAsLong());
        assertEquals(1, fields.get("itemType").getAsInt());
        assertEquals(9, fields.get("reportType").getAsInt());
        assertEquals("刷屏广告", fields.get("content").getAsString());

        // The report screen started the success screen as it finished. The success screen's
        // confirm button closes it without starting anything.
        ReportSuccessActivity done = next(a, ReportSuccessActivity.class);
        assertEquals("举报", ((TextView) done.findViewById(R.id.titleContent)).getText().toString());
        done.findViewById(R.id.tv_tribe_report_success_confirm).performClick();
        assertTrue(done.isFinishing());
        assertNull(shadowOf(done).getNextStartedActivity());
    }

    @Test
    public void aReportTheServerRefusesIsNoSuccess() {
        signIn("13900000001");
        long postId = post(circle("举报部落", 1), "一条广告帖");
        // The post is created while signed in; the session then ends so that the report goes out
        // as a guest.
        UserManager.getInstance().logout();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.start(host, postId, 1);
        ReportActivity a = next(host, ReportActivity.class);

        tap(a.findViewById(R.id.tv_tribe_report_save));   // a guest: the server asks for a login
        List<String> started = new ArrayList<>();
        // The login screen is started through the application, so the loop drains the
        // application's started intents until the login one turns up.
        until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                started.add(i.getComponent().getClassName());
            return started.contains(LoginActivity.class.getName());
        });
        // A fixed half second lets any late success handling run. After it, the test checks that
        // the screen is still open, no success toast showed and no report was stored.
        long settled = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > settled);
        assertFalse(a.isFinishing());
        assertNotEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server().state().getAsJsonArray("reports").size());
    }
}
