package com.zalnetro.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnetro.network.ApiService;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.retrofit.network.RequestBodies;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.model.LoginSyncRespModel;

import java.util.function.BooleanSupplier;

import server.TribeServer;

/** Server-side setup for the home, message and settings tests, done through the app's own ApiService. */
public final class HomeFixtures {
    private HomeFixtures() {
    }

    public static TribeServer server() {
        return TribeServer.start();
    }

    /** Signs the phone's account in on the server and stores the session the way the login screen does. */
    public static int signIn(String phone) {
        JsonObject answer = server().signIn(phone);
        LoginSyncRespModel model = new Gson().fromJson(answer, LoginSyncRespModel.class);
        UserManager.getInstance().saveLoginData(model);
        UserManager.getInstance().setSessionData(model);
        return model.data.user.userId;
    }

    public static ApiService api() {
        return ServiceProvider.getApiService();
    }

    public static okhttp3.RequestBody json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return RequestBodies.createJsonBody(o.toString());
    }

    /** A reviewed circle of the signed-in user; entryType 0 asks joiners for review. */
    public static int circle(String name, int entryType) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("name", name);
        map.put("entryType", String.valueOf(entryType));
        int id = Integer.parseInt(api().saveCircle(map).blockingFirst().data.circleId);
        server().reviewCircle(id, true);
        return id;
    }

    public static long post(int circleId, String content) {
        api().savePost(json("circleId", circleId, "content", content, "type", 0, "showType", 3)).blockingFirst();
        return find("posts", "content", content).get("postId").getAsLong();
    }

    /** The server's record of one kind (posts, notices, members ...) whose field equals the value. */
    public static JsonObject find(String kind, String field, Object value) {
        for (JsonElement e : server().state().getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** Idles the main looper until the condition holds (io-thread requests answer meanwhile), at most 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
}
