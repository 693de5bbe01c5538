/*
 * Checks how BaseActivity.applyResult turns a ResEntity reply into a result or an ApiException,
 * with replies parsed by the Gson RetrofitHelper builds, so its adapters apply as in the app.
 * run() parses a JSON string into ResEntity of a Map, passes it through applyResult and records
 * the emitted value or the error in a two-slot array, polling until one slot is set. The last test
 * checks that Gson's string handling directly.
 */
package com.zalnetro.retrofit.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.retrofit.model.ResEntity;
import com.zalnetro.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** BaseActivity.applyResult over replies read by the Retrofit client's Gson (RetrofitHelper). */
@RunWith(RobolectricTestRunner.class)
public class ApplyResultTest {
    private final Gson gson = new RetrofitHelper().createGson();
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    private Object[] run(String json) {
        ResEntity<Map<String, Object>> reply = gson.fromJson(json, new TypeToken<ResEntity<Map<String, Object>>>() {
        }.getType());
        // Slot 0 holds the result, slot 1 the error; an array because the lambdas can only capture
        // effectively final locals.
        final Object[] out = new Object[2];
        activity.applyResult(Observable.just(reply)).subscribe(r -> out[0] = r, e -> out[1] = e);
        // Waits until either callback has run, so callers never read both slots empty.
        Testing.until(() -> out[0] != null || out[1] != null);
        return out;
    }

    @Test
    public void codes0And200GiveTheResultUnderEveryResultKey() throws Exception {
        // Each reply uses a different code key and payload key (code/feeds, resultCode/posts,
        // success/data); each payload still comes out as the result Map.
        assertEquals("a", ((Map<?, ?>) run("{\"code\":0,\"feeds\":{\"name\":\"a\"}}")[0]).get("name"));
        assertEquals("b", ((Map<?, ?>) run("{\"resultCode\":200,\"posts\":{\"name\":\"b\"}}")[0]).get("name"));
        assertEquals("c", ((Map<?, ?>) run("{\"success\":0,\"data\":{\"name\":\"c\"}}")[0]).get("name"));
    }

    @Test
    public void otherCodesFailWithApiException() throws Exception {
        // isSuccess 500 with resultMsg "busy": no result, and the error carries code 500 and that
        // message.
        Object[] failed = run("{\"isSuccess\":500,\"resultMsg\":\"busy\",\"data\":{}}");
        assertNull(failed[0]);
        ApiException e = (ApiException) failed[1];
        assertEquals(500, e.getCode());
        assertEquals("busy", e.getMessage());

        // A JSON null message reads as "" (NullSafeStringAdapter), so the fixed text stands in.
        e = (ApiException) run("{\"code\":401,\"msg\":null}")[1];
        assertEquals(401, e.getCode());
        assertEquals("succeed=false;message=null", e.getMessage());
    }

    @Test
    public void nullStringsReadAsEmptyAndOtherTokensAsText() {
        List<String> values = gson.fromJson("[null,\"x\",12]", new TypeToken<List<String>>() {
        }.getType());
        assertEquals("", values.get(0));
        assertEquals("x", values.get(1));
        assertEquals("12", values.get(2));
        // Writing goes the other way unchanged: a null element is written as JSON null, not as "".
        assertTrue(gson.toJson(new String[]{null}).replaceAll("\\s", "").equals("[null]"));
    }
}
