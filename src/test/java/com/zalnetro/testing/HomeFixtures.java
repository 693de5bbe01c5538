package com.zalnetro.testing;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnetro.network.ApiService;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.retrofit.network.RequestBodies;

import server.TribeServer;

/** Server-side setup for the home, message and settings tests (issues 6, 10, 12), done through the app's own ApiService. */
public final class HomeFixtures {
    private HomeFixtures() {
    }

    public static TribeServer server() {
        return TribeServer.start();
    }

    /** Signs in as Testing.signIn does; the account's user id. */
    public static int signIn(String phone) {
        return Testing.signIn(phone).data.user.userId;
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
        ok(api().savePost(json("circleId", circleId, "content", content, "type", 0, "showType", 3)).blockingFirst());
        return find("posts", "content", content).get("postId").getAsLong();
    }

    /** The answer, or the server's message as the failure. */
    public static <T extends com.zalnetro.retrofit.model.ResEntity<?>> T ok(T answer) {
        if (answer.code != 0) throw new AssertionError(answer.code + " " + answer.message);
        return answer;
    }

    /** The server's record of one kind (posts, notices, members ...) whose field equals the value. */
    public static JsonObject find(String kind, String field, Object value) {
        for (JsonElement e : server().state().getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    public static void until(java.util.function.BooleanSupplier condition) {
        Testing.until(condition);
    }
}
