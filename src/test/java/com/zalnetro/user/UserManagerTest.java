package com.zalnetro.user;

import static com.zalnetro.testing.Testing.signIn;
import static com.zalnetro.testing.Testing.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalnetro.user.login.model.LoginSyncRespModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import server.TribeServer;

/** Issue 5, job 2: the session rules the screens rest on (the login itself: server.LoginThroughServerTest). */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private final TribeServer server = TribeServer.start();

    /** A new start of the app: UserManager is built again, as its class's load does in a new process. */
    private static UserManager start() throws Exception {
        Constructor<UserManager> load = UserManager.class.getDeclaredConstructor();
        load.setAccessible(true);
        UserManager users = load.newInstance();
        ReflectionHelpers.setStaticField(UserManager.class, "INSTANCE", users);
        return users;
    }

    @Test
    public void aStoredTokenIsRefreshedWhenTheAppStarts() throws Exception {
        UserManager earlierRun = start();
        LoginSyncRespModel earlier = new Gson().fromJson(server.signIn("13712345611"), LoginSyncRespModel.class);
        earlierRun.saveLoginData(earlier);   // what the earlier run left in account_file

        UserManager started = start();
        assertTrue(started.isLoggedIn());
        until(() -> !earlierRun.getToken().equals(earlier.data.token));   // the refreshed token is stored
        assertEquals(earlierRun.getToken(), started.getToken());
        assertEquals(earlier.data.user.nickname, started.getNickname());   // the user is in memory again
    }

    @Test
    public void userInfoIsRefreshedWithOnlyAStoredToken() throws Exception {
        UserManager started = start();   // nothing stored yet, so no token refresh is on its way
        LoginSyncRespModel earlier = new Gson().fromJson(server.signIn("13712345613"), LoginSyncRespModel.class);
        String current = earlier.data.user.signature;
        earlier.data.user.signature = "上次存下的签名";
        started.saveLoginData(earlier);   // a stored token and profile, no user in memory
        boolean[] refreshed = {false};
        started.refreshUserInfo(new UserManager.LoginCallback() {
            @Override
            public void onSuccess() {
                refreshed[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
        until(() -> refreshed[0]);
        assertEquals(current, started.getSignature());
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheScreens() {
        signIn("13712345612");
        UserManager users = UserManager.getInstance();
        assertTrue(users.isLoggedIn());
        List<String> heard = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.meal.grab.LOGOUT.SUCCESS"));

        users.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertFalse(users.isLoggedIn());
        assertEquals("", users.getToken());
        assertEquals(-1, users.getUserId());
    }
}
