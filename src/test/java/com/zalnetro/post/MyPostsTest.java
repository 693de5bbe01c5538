package com.zalnetro.post;

import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.post.PostFixtures.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.post.view.activity.MinePostListActivity;
import com.zalnetro.post.view.activity.MyCollectionListActivity;
import com.zalnetro.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8, jobs 5 and 6: my posts and my collection, each with its row menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MyPostsTest {

    @org.junit.After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
        signIn("13800000021");
    }

    @Test
    public void myPostsListRefreshesAndDeletes() {
        int circle = circle("Mine", 1);
        post(circle, "older");
        long newer = post(circle, "newer");

        MinePostListActivity mine = open(MinePostListActivity.class, MinePostListActivity::launch);
        RecyclerView list = mine.findViewById(R.id.message_list);
        until(() -> rows(list) == 2);
        assertEquals("共 2 条帖子", ((TextView) mine.findViewById(R.id.tv_total_post_count)).getText().toString());
        assertEquals("newer", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());

        post(circle, "third");
        ((SmartRefreshLayout) mine.findViewById(R.id.load_more)).autoRefresh();
        until(() -> rows(list) == 3);

        row(list, 1).findViewById(R.id.menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.delete).performClick();
        until(() -> rows(list) == 2);
        assertTrue(find("posts", "postId", newer).get("removed").getAsBoolean());
    }

    @Test
    public void myCollectionListsAndRemoves() {
        long post = post(circle("Saved", 1), "keep this");
        api().collectPost(collectBody(post)).blockingFirst();

        MyCollectionListActivity saved = open(MyCollectionListActivity.class, MyCollectionListActivity::start);
        RecyclerView list = saved.findViewById(R.id.collection_list);
        until(() -> rows(list) == 1);
        assertEquals("keep this", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());

        row(list, 0).findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        until(() -> saved.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无收藏", ((TextView) saved.findViewById(R.id.empty_message)).getText().toString());
        assertEquals(0, server().state().getAsJsonArray("collects").size());
    }

    private static android.util.ArrayMap<String, String> collectBody(long post) {
        android.util.ArrayMap<String, String> map = new android.util.ArrayMap<>();
        map.put("itemId", String.valueOf(post));
        map.put("itemType", "0");
        return map;
    }
}
