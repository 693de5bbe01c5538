/*
 * Tests the settings screen and the screens its rows open, under Robolectric at a fixed 360x640
 * configuration. setUp resets the server and logs out, so every test begins as a guest, and the
 * @After method clears stored preferences and resets the server again. channel() writes a
 * "channel" meta-data value into the package info Robolectric serves; a settings screen built
 * after that call sees it, so tests set the channel before calling settings(). nextStarted() idles
 * the main looper before taking the next started intent, so row clicks made one after another are
 * each handled.
 */
package com.zalnetro.settings;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.settings.view.activity.AboutUsActivity;
import com.zalnetro.settings.view.activity.AccountSafeActivity;
import com.zalnetro.settings.view.activity.SettingsActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.utils.DeviceInfoManager;
import com.zalnetro.web.WebActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: settings, feedback, about us and account security. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsTest {
    /**
     * Rows hidden for a guest and shown once signed in; the exit row is among them, while
     * setting_logout is left out because it also depends on the channel.
     */
    private static final int[] SIGNED_IN_ROWS = {R.id.rl_settings_wifi_auto_play, R.id.rl_settings_non_wifi_auto_play,
            R.id.check_update, R.id.user_agreement, R.id.rl_settings_convention, R.id.setting_exit};

    @Before
    public void setUp() {
        settledServer().reset();
        UserManager.getInstance().logout();
    }

    @After
    public void signOut() {
        UserManager.getInstance().clearPreferences(); // no stored session or profile, no server data for the next test
        server().reset();
    }

    private static void channel(String name) {
        // Replaces the whole meta-data bundle, so only the channel key is present afterwards.
        Bundle meta = new Bundle();
        meta.putString("channel", name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = meta;
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The screen a row opened; idling lets ButterKnife's debouncing take the next click. */
    private static Intent nextStarted() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void guestAndSignedInRowsAndTheHuaweiChannelRule() {
        // Built before signIn, so it must show the guest layout.
        SettingsActivity guest = settings();
        for (int id : SIGNED_IN_ROWS) assertEquals(View.GONE, guest.findViewById(id).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.setting_logout).getVisibility());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.rl_settings_about_us).getVisibility());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.rl_settings_account_security).getVisibility());

        signIn("13700000001");
        SettingsActivity user = settings();
        for (int id : SIGNED_IN_ROWS) assertEquals(View.VISIBLE, user.findViewById(id).getVisibility());
        // Signed in but with no channel set, the cancel-account row stays hidden; a fresh screen
        // is built after channel("huawei") to see it appear.
        assertEquals(View.GONE, user.findViewById(R.id.setting_logout).getVisibility());
        channel("huawei");
        assertEquals(View.VISIBLE, settings().findViewById(R.id.setting_logout).getVisibility());
    }

    @Test
    public void autoplaySwitchesAreKept() {
        signIn("13700000002");
        SettingsActivity activity = settings();
        // Each switch is clicked once, then a newly built screen must show the same state.
        for (int id : new int[]{R.id.switch_settings_wifi, R.id.switch_settings_non_wifi}) {
            Switch toggle = activity.findViewById(id);
            toggle.performClick();
            assertEquals(toggle.isChecked(), ((Switch) settings().findViewById(id)).isChecked()); // kept for the next visit
        }
        // The stored values are also read back through DeviceInfoManager and must match the
        // switches.
        assertEquals(((Switch) activity.findViewById(R.id.switch_settings_wifi)).isChecked(), DeviceInfoManager.getInstance().isAutoPlayOnWifi());
        assertEquals(((Switch) activity.findViewById(R.id.switch_settings_non_wifi)).isChecked(), DeviceInfoManager.getInstance().isAutoPlayOnNoWifi());
    }

    @Test
    public void updateCheckAsksForStorageThenAsksTheServer() {
        signIn("13700000003");
        SettingsActivity activity = settings();
        activity.findViewById(R.id.check_update).performClick();
        // The first click only asks for storage permission under request code 60002; the test
        // grants it and delivers the result itself.
        assertEquals(60002, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(60002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // With no release published, the server's answer leads to the up-to-date toast.
        until(() -> "您已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // After a release is published, a second click (permission already granted) ends with a
        // dialog shown instead of the toast.
        server().publishRelease(2, 9999, "9.9.9", "新版本", "修复问题", 0, new byte[]{1, 2, 3});
        activity.findViewById(R.id.check_update).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowsOpenAboutUsAccountSecurityAndTheWebPages() {
        signIn("13700000004");
        SettingsActivity activity = settings();
        activity.findViewById(R.id.rl_settings_about_us).performClick();
        // Each click is followed by nextStarted, which idles the looper before the next row is
        // clicked.
        Intent about = nextStarted();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertTrue(((TextView) aboutUs.findViewById(R.id.about_version)).getText().toString().startsWith("版本"));

        activity.findViewById(R.id.rl_settings_account_security).performClick();
        Intent safe = nextStarted();
        assertEquals(AccountSafeActivity.class.getName(), safe.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(AccountSafeActivity.class, safe).setup().get();
        // The account screen shows the signed-in user's mobile number as held by UserManager.
        assertEquals(UserManager.getInstance().getMobile(), ((TextView) account.findViewById(R.id.account_mobile)).getText().toString());

        activity.findViewById(R.id.rl_settings_convention).performClick();
        Intent convention = nextStarted();
        assertEquals(WebActivity.class.getName(), convention.getComponent().getClassName());
        // Both web rows open WebActivity and differ only in the url extra.
        assertEquals("https://m.app.example/contract.html", convention.getStringExtra("url"));
        activity.findViewById(R.id.user_agreement).performClick();
        assertEquals("https://m.app.example/service_contract.html", nextStarted().getStringExtra("url"));
    }

    @Test
    public void logOutIsLocalAndClosesTheScreen() {
        signIn("13700000005");
        SettingsActivity activity = settings();
        activity.findViewById(R.id.setting_exit).performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The exit row logs out locally; isLoggedIn turns false as soon as the click is handled.
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void cancelAccountOnHuaweiRemovesItOnTheServer() {
        // signIn returns the user id, used at the end to check the server no longer has that user.
        int userId = signIn("13700000006");
        channel("huawei");
        SettingsActivity activity = settings();
        activity.findViewById(R.id.setting_logout).performClick();
        // Confirming the dialog sends the request; the test waits for the success toast, then
        // checks the screen finishes and the user record is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        until(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertNull(find("users", "userId", userId));
    }
}
