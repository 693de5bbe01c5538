/*
 * Runs UserManager's phone-code login against a TribeServer, which is started once for the class
 * and stopped after all its tests. The test asks for a code and reads the code the server issued
 * through lastCode. It first sends a different code and checks the refusal, then sends the real
 * code. Each answer comes back through an Answer, whose latch the test thread waits on. After
 * login it matches the user id against the server's state and calls getUserInfo through
 * ServiceProvider's client.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.model.UserInfoRespModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The login that follows the captcha: UserManager's phone code, login and sync, through ServiceProvider's client. */
@RunWith(RobolectricTestRunner.class)
public class LoginThroughServerTest {

    private static TribeServer server;

    @BeforeClass
    public static void startServer() {
        server = TribeServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Waits for one LoginCallback answer (they arrive on io threads). */
    static class Answer implements UserManager.LoginCallback {
        /**
         * Whichever callback fires counts this down once. Because await waits on it, the test
         * reads ok and message only after they have been set.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Boxed, so it stays null until a callback runs.
         */
        Boolean ok;
        String message;

        public void onSuccess() {
            ok = true;
            done.countDown();
        }

        public void onFailure(int errorCode, String errorMessage) {
            ok = false;
            message = errorMessage;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails after 20 seconds with no answer, so a hung request fails the test instead of
            // blocking it.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void wrongCodeIsRefusedThenTheSentCodeSignsIn() throws Exception {
        String phone = "13712340001";
        UserManager users = UserManager.getInstance();

        Answer sent = new Answer();
        users.requestPhoneCode(phone, "captcha-token", "black-box", sent);
        assertTrue(sent.await().message, sent.ok);
        String code = server.lastCode(phone);
        assertNotNull(code);

        Answer wrong = new Answer();
        // Chooses a code that must differ from the issued one: 000000, or 111111 when the issued
        // code is 000000.
        users.loginWithCode(phone, code.equals("000000") ? "111111" : "000000", "captcha-token", "black-box", wrong);
        assertFalse(wrong.await().ok);
        assertEquals("验证码错误", wrong.message);
        // A refused code must leave the manager logged out.
        assertFalse(users.isLoggedIn());

        Answer login = new Answer();
        users.loginWithCode(phone, code, "captcha-token", "black-box", login);
        assertTrue(login.await().message, login.ok);

        assertTrue(users.isLoggedIn());
        assertEquals(phone, users.getMobile());
        // Stays -1 if the server's users list has no entry for this phone, so the assertion below
        // fails.
        int serverUserId = -1;
        for (JsonElement u : server.state().getAsJsonArray("users"))
            if (phone.equals(u.getAsJsonObject().get("mobile").getAsString()))
                serverUserId = u.getAsJsonObject().get("userId").getAsInt();
        assertEquals(serverUserId, users.getUserId());

        // The token the sync gave is the one the app's client now sends.
        UserInfoRespModel me = ServiceProvider.getApiService().getUserInfo(String.valueOf(users.getUserId()))
                .blockingFirst();
        // The test takes code 0 as a successful answer.
        assertEquals(0, me.code);
        assertEquals(phone, me.data.mobile);
    }
}
