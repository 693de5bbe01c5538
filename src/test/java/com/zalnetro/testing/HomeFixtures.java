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

    /**
     * Lets requests still in flight from an earlier test end first: one answered after a reset gets
     * 401, and LoginExpiredInterceptor then signs out whoever is signed in by then.
     */
    public static TribeServer settledServer() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return server();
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

    /** A post of the signed-in user with this many small pictures (showType 1: several images). */
    public static long picturePost(int circleId, String content, int pictures) throws java.io.IOException {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < pictures; i++) {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.createFormData("file", "p" + i + ".png",
                    okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), png.toByteArray()));
            ok(api().uploadFile(part).blockingFirst());
        }
        for (JsonElement e : server().state().getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsInt() == com.zalnetro.user.UserManager.getInstance().getUserId()) {
                ids.append(ids.length() == 0 ? "" : ",").append(m.get("materialId").getAsInt());
            }
        }
        ok(api().savePost(json("circleId", circleId, "content", content, "materialIds", ids.toString(), "type", 0, "showType", 1)).blockingFirst());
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
