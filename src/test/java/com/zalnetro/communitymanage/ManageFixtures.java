package com.zalnetro.communitymanage;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Tribe-management test setup: members joined through the app's ApiService, screens opened as the app opens them. */
final class ManageFixtures {
    private ManageFixtures() {
    }

    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Signs the phone's account in and asks to join the circle; returns its userId. */
    static int join(int circleId, String phone) {
        int userId = signIn(phone);
        api().joinCircle(json("circleId", circleId, "intro", "intro " + phone)).blockingFirst();
        return userId;
    }

    static JsonObject member(int circleId, int userId) {
        for (com.google.gson.JsonElement e : server().state().getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("circleId").getAsInt() == circleId && o.get("userId").getAsInt() == userId) return o;
        }
        return null;
    }

    static <T extends Activity> T build(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    /** Builds the screen the activity just started, from the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return build(screen, intent);
    }

    /** A tap, then a main-looper idle: ButterKnife's debounce takes taps again on the next frame. */
    static void tap(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void closeAll() {
        for (ActivityController<?> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
    }

    /** Lays the screen out at 360x640 px, as a drawn window would. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
    }

    /** The list's row at this position, laid out by the list itself. */
    static View row(ListView list, int position) {
        int h = 200 * Math.max(1, list.getCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, h);
        return list.getChildAt(position);
    }
}
