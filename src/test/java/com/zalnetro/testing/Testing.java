package com.zalnetro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.model.LoginSyncRespModel;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import server.TribeServer;

/** Shared test helpers: waiting for io-thread answers, and a signed-in session from the server stand-in. */
public final class Testing {
    private Testing() {
    }

    /** Idles the main looper until the condition holds (io-thread requests answer meanwhile), at most 15 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The server's sync answer for this phone's account, kept by UserManager as a login keeps it. */
    public static LoginSyncRespModel signIn(String phone) {
        LoginSyncRespModel model = new Gson().fromJson(TribeServer.start().signIn(phone), LoginSyncRespModel.class);
        UserManager.getInstance().setSessionData(model);
        UserManager.getInstance().saveLoginData(model);
        return model;
    }

    /**
     * FileProvider keeps each authority's folders from the first app of the JVM, while Robolectric
     * gives every test a new app with its own cache folder: forget them before a test uses one.
     */
    public static void forgetFileProviderPaths() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
