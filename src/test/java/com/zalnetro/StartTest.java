/*
 * Drives the app's entry screens under Robolectric, advancing the main looper's virtual clock to
 * check timed behaviour. Each test begins from the @Before state, with TribeServer started and the
 * user logged out, so every MainActivity here sees a guest. The splash is checked three ways: its
 * countdown, its skip and its back-out. The main screen is checked for its tab pager, login
 * guards, local broadcasts, double-back exit, network banner, message badge and privacy dialog.
 * The link relay is checked for its hand-off to the main screen. Started intents are read from
 * Robolectric's queue of started activities, and nextStarted walks past the entries that have no
 * component.
 */
package com.zalnetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.relay.WapJumpAppTransferActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.DeviceInfoManager;
import com.zalnetro.web.WebActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TribeServer;

/** The start (issue 14): the launcher's splash, and the main screen with its tabs, badge, broadcasts and privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric's application for the current test; its shadow holds the queue of activities
     * started through it, which the splash test drains one intent at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void guest() {
        TribeServer.start();
        // Logging out after the server starts makes each test begin as a guest, which is why the
        // community and message tabs and the TRIBE broadcast below lead to the login screen.
        UserManager.getInstance().logout();
    }

    @Test
    public void launcherSplashCountsDownThenOpensMain() {
        // Resolves the manifest's launcher entry within this package; the first match must be the
        // splash screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);

        // setup() runs create, start and resume, so the countdown is already running and the label
        // shows 3 seconds.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = welcome.findViewById(R.id.tv_skip);
        assertEquals("跳过 3s", skip.getText().toString());
        // Advancing the main looper by 1000 ms of virtual time ticks the label once, from 3 s to 2
        // s, and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过 2s", skip.getText().toString());
        assertFalse(welcome.isFinishing());
        // The remaining 2000 ms bring the total to 3000 ms, when the splash finishes and starts
        // MainActivity exactly once; the null read next shows no second start was queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A second splash, skipped by tapping the label, finishes at once; idling a further 3000
        // ms then proves its countdown no longer fires a second MainActivity start.
        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        skipped.findViewById(R.id.tv_skip).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("a skip leaves no later jump", null, shadowOf(app).getNextStartedActivity());

        // A third splash left with back and then destroyed must also leave no timed start behind
        // once the 3000 ms have passed.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("a back during the splash leaves no later jump", null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainShowsFourTabsAndGuardsTheTribeAndMessageTabs() {
        // The page extra 3 selects the last of the four pages, and that tab's label takes the
        // selected colour.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 3)).setup().get();
        ViewPager pager = main.findViewById(R.id.view_content);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("the page extra", 3, pager.getCurrentItem());
        assertEquals("its tab selected", main.getResources().getColor(R.color.color_333333),
                ((TextView) main.findViewById(R.id.mine_text)).getCurrentTextColor());

        // Home is open to guests, so the pager moves to page 0.
        main.findViewById(R.id.home_tab).performClick();
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();   // the next frame: ButterKnife takes clicks again
        // For a guest the community tab keeps page 0 and starts LoginActivity; nextStarted skips
        // the componentless permission request that the main screen also queues.
        main.findViewById(R.id.community_tab).performClick();
        assertEquals("a guest stays on the tab", 0, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // A second of virtual time passes before the message tab is tapped, and that tap must also
        // open login for a guest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.message_tab).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // An INFOPAGE local broadcast, delivered when the looper idles, moves the pager to page 3.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("INFOPAGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        // A new intent must not register a second broadcast receiver: the TRIBE broadcast after it
        // starts exactly one login screen, and every further queued start must have no component.
        main.onNewIntent(new Intent());   // as a start with FLAG_ACTIVITY_SINGLE_TOP brings it
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("TRIBE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        for (Intent more; (more = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals("a new intent leaves one receiver: one login screen", null, more.getComponent());
        }

        // The first back press only shows the exit toast; a second press within 1.5 s finishes the
        // screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue("a second press within 1.5 s leaves", main.isFinishing());
    }

    @Test
    public void networkBannerFollowsTheConnectionEvery3500Ms() {
        // The banner is checked on a 3500 ms cycle, so each change to the shadow
        // ConnectivityManager's active network shows only after idling 3500 ms.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.network_error);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored; setting null makes the next check
        // find no network and show the banner.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(connected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The next activity started by a screen, past the permission request that has no component. */
    private static Intent nextStarted(Activity activity) {
        // Precondition: an intent with a component must be queued, because the null returned by an
        // empty queue is dereferenced on the next check.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }

    @Test
    public void badgeHidesAtZeroAndCapsAt99() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // mMessageCount is read straight from the activity; updateMessageCount hides it at 0,
        // shows the number up to 99 and 99+ above that, as the values 7, 100 and 0 trace here.
        TextView badge = main.mMessageCount;
        assertEquals(View.GONE, badge.getVisibility());
        main.updateMessageCount(7);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
        main.updateMessageCount(100);
        assertEquals("99+", badge.getText().toString());
        main.updateMessageCount(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void privacyDialogShowsUntilAgreedAndOpensTheContracts() {
        // The privacy dialog is marked pending before MainActivity is created, so setup() shows
        // it.
        DeviceInfoManager.getInstance().setPrivacyDialogPending(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The service contract link opens WebActivity with the contract page as its url extra;
        // nextStarted skips the permission request first.
        dialog.findViewById(R.id.service_contract).performClick();
        Intent web = nextStarted(controller.get());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/service_contract.html", web.getStringExtra("url"));
        // Confirming dismisses the dialog and clears the pending flag, so a later MainActivity
        // shows no dialog and the latest dialog stays the same object.
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(DeviceInfoManager.getInstance().isPrivacyDialogPending());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("no dialog once agreed", ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void aLinkWithDataGoesOnToMain() {
        WapJumpAppTransferActivity relay = Robolectric.buildActivity(WapJumpAppTransferActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalnetro://open"))).setup().get();
        assertTrue(relay.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(relay).getNextStartedActivity().getComponent().getClassName());
    }
}
