/*
 * Chains each interceptor under test ahead of a final interceptor that records the outgoing
 * request in `seen` and answers 200 with a given JSON body, so both request and response pass
 * through the interceptor without a network. Login state lives in the UserManager singleton.
 * `session` fills it from a Gson-parsed sync reply, and `signOut` empties it after every test. The
 * header test checks what goes out on requests. The expired-login test checks what happens on the
 * way back: the logout, the started login activity and a local broadcast counted once the main
 * looper is idled.
 */
package com.zalnetro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.user.login.model.LoginSyncRespModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's interceptors in an OkHttp chain whose last link answers in place of the server, so
 * nothing leaves the test.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {
    /**
     * Last request the final link received, as already rewritten by the interceptor under test;
     * each call overwrites it.
     */
    private Request seen;

    /**
     * Interceptors run in the order added, so the one under test sees the request first. The final
     * link never calls chain.proceed, which ends the chain there and makes its reply the response
     * the tested interceptor gets back.
     */
    private Response call(Interceptor interceptor, final String replyBody) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(chain -> {
                    seen = chain.request();
                    // Response.Builder needs request, protocol, code and message before build; the
                    // request is the one just seen.
                    return new Response.Builder().request(seen).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), replyBody)).build();
                })
                .build();
        return client.newCall(new Request.Builder().url("http://api-buluo.tribeapp.example/zy-sns/v1/app/post/list").build())
                .execute();
    }

    /** Signs in the way a sync reply does; token "" leaves no token at all. */
    private static void session(String token) {
        // The token is spliced into the JSON text, so an empty token gives "token":"" inside an
        // otherwise successful reply with code 0 and user 7.
        LoginSyncRespModel reply = new Gson().fromJson(
                "{\"code\":0,\"data\":{\"token\":\"" + token + "\",\"user\":{\"userId\":7,\"name\":\"n\"}}}",
                LoginSyncRespModel.class);
        // Both the live session and the stored login are written, so they hold the same token.
        UserManager.getInstance().setSessionData(reply);
        UserManager.getInstance().saveLoginData(reply);
    }

    /**
     * Runs after every test, failed or not. The token is first overwritten with an empty one and
     * then the user is logged out, so the next test starts signed out.
     */
    @After
    public void signOut() {
        session("");
        UserManager.getInstance().logout();
    }

    @Test
    public void headerInterceptorSendsUserAgentAndTheTokenWhenThereIsOne() throws Exception {
        session("");
        call(new HeaderInterceptor(), "{}");
        // With no token the header is still sent, as an empty string; assertNull would fail here.
        assertEquals("", seen.header("Authorization"));
        String agent = seen.header("User-Agent");
        // User-Agent is comma-separated; only its first field and the package and platform fields
        // are pinned, and the other fields are left unchecked.
        assertTrue(agent, agent.startsWith("tribesns,"));
        assertTrue(agent, agent.contains(",com.zalnetro,Android,"));

        session("tok-123");
        call(new HeaderInterceptor(), "{}");
        // The token is sent verbatim, with no scheme prefix in front of it.
        assertEquals("tok-123", seen.header("Authorization"));
    }

    @Test
    public void code401Or403LogsOutAndOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> home = new ArrayList<>();
        // Registered before any call so every broadcast during the test is caught.
        // LocalBroadcastManager delivers on the main looper, so the list fills only when that
        // looper is idled at the end.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                home.add(intent.getAction());
            }
        }, new IntentFilter("HOMEPAGE"));

        session("tok-1");
        Response ok = call(new LoginExpiredInterceptor(), "{\"code\":0,\"msg\":\"ok\"}");
        // Reading the body after the interceptor shows it passes the body on whole, even though it
        // looked at the code inside.
        assertEquals("{\"code\":0,\"msg\":\"ok\"}", ok.body().string());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The expired case is chosen by the "code" field in the JSON body; the HTTP status from
        // the final link stays 200 throughout.
        for (int code : new int[]{401, 403}) {
            // Signs in again each round, because the previous round logged out.
            session("tok-1");
            String body = "{\"code\":" + code + ",\"msg\":\"expired\"}";
            assertEquals(body, call(new LoginExpiredInterceptor(), body).body().string());
            assertFalse(UserManager.getInstance().isLoggedIn());
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // Equality means exactly these two flags; any extra flag on the intent fails the
            // check.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        }
        // Flushes the queued broadcasts: one per expired reply gives 2 for 401 and 403, and the
        // code-0 call adds none.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.size());
    }
}
