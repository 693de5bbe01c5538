/*
 * Checks the Mine tab of MainActivity under Robolectric against a TribeServer started for each
 * test. Signed in, the tab shows the stored nickname, then the server's newer signature, and its
 * profile row opens UserInfoActivity. Signed out, it hides the profile and offers login until a
 * login broadcast arrives. One test leaves the screen while a profile answer is still queued, and
 * passes if that late update throws nothing.
 */
package com.zalnetro.home.view;

import static com.zalnetro.testing.Testing.signIn;
import static com.zalnetro.testing.Testing.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.user.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.TribeServer;

/** Issue 5, job 4: the Mine tab of the main screen, signed in and signed out. */
@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own server.
     */
    private final TribeServer server = TribeServer.start();
    private MainActivity main;
    private View profile;

    private View mineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is idled after setup and again after the tab click, so posted fragment
        // work runs before views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept for text(), which reads inside this view.
        profile = main.findViewById(R.id.ll_mine_tab_profile);
        return profile;
    }

    /** A text of the profile row (the feed's rows use the same ids). */
    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void signedInTabShowsTheCachedProfileThenTheServersAndOpensTheEditor() {
        signIn("13712345631");
        ArrayMap<String, String> changed = new ArrayMap<>();   // the signature changed on another device
        changed.put("signature", "服务器上的简介");
        // blockingFirst() waits until the server holds the new signature before the screen opens.
        ServiceProvider.getApiService().saveUserInfo(changed).blockingFirst();

        View profile = mineTab();
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.unlogin).getVisibility());
        // The nickname comes from the stored session at once; the signature needs the server's
        // answer, hence the wait.
        assertEquals(UserManager.getInstance().getNickname(), text(R.id.user_name));
        until(() -> "服务器上的简介".equals(text(R.id.user_signture)));

        profile.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * No assertion: the test passes if the late update throws nothing.
     */
    @Test
    public void aProfileAnswerThatArrivesAfterTheScreenIsGoneChangesNothing() throws InterruptedException {
        signIn("13712345633");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayMap<String, String> changed = new ArrayMap<>();
        changed.put("signature", "稍后到达的简介");
        ServiceProvider.getApiService().saveUserInfo(changed).blockingFirst();

        screen.pause().resume();   // back on the screen, the tab asks the server again
        // Polls up to 1500 times at 10 ms, about 15 s, until the server's answer has reached
        // UserManager's stored signature.
        for (int i = 0; i < 1500 && !"稍后到达的简介".equals(UserManager.getInstance().getSignature()); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);   // the answer's update is queued on the main thread ...
        screen.pause().stop().destroy();   // ... and the user leaves first
        shadowOf(Looper.getMainLooper()).idle();   // the update finds no views and does nothing
    }

    @Test
    public void signedOutTabOffersLoginAndFollowsTheLoginBroadcast() {
        UserManager.getInstance().logout();
        View profile = mineTab();
        // Signed out, the profile row is hidden.
        assertEquals(View.GONE, profile.getVisibility());
        main.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn("13712345632");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.meal.grab.LOGIN.SUCCESS"));   // as UserManager's login sends it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, profile.getVisibility());
        // 用户5632 is the default nickname built from the phone number's last four digits.
        assertEquals("用户5632", text(R.id.user_name));
    }
}
