package com.zalnetro.post;

import static com.zalnetro.testing.HomeFixtures.api;
import static com.zalnetro.testing.HomeFixtures.json;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Post-area test setup: screens opened the way the app opens them, and posts made through the app's ApiService. */
final class PostFixtures {
    private PostFixtures() {
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Runs the app's own start call from a plain activity and builds the screen it asked for. */
    static <T extends Activity> T open(Class<T> screen, java.util.function.Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys the screens a test opened, so they leave the event bus the app's singletons share. */
    static void closeAll() {
        for (ActivityController<?> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
    }

    static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A post of the signed-in user with pictures uploaded through material/upload. */
    static long imagePost(int circleId, String content, int pictures) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < pictures; i++) {
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", "p" + i + ".png",
                    RequestBody.create(MediaType.parse("image/png"), png()));
            ids.append(i == 0 ? "" : ",").append(api().uploadFile(part).blockingFirst().result.getMaterialId());
        }
        api().savePost(json("circleId", circleId, "content", content, "materialIds", ids.toString(),
                "type", 0, "showType", pictures > 1 ? 1 : 0)).blockingFirst();
        return com.zalnetro.testing.HomeFixtures.find("posts", "content", content).get("postId").getAsLong();
    }

    static int comment(long postId, String content) {
        return api().saveComment(json("postId", postId, "itemId", postId, "itemType", 0, "content", content))
                .blockingFirst().result.getComment().getCommentId();
    }

    static int reply(long postId, int commentId, String content) {
        return api().saveComment(json("postId", postId, "itemId", commentId, "itemType", 1, "content", content))
                .blockingFirst().result.getComment().getCommentId();
    }

    /** Lays the list out tall enough for every row and returns the row at this position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
