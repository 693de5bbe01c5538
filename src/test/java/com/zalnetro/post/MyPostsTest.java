/*
 * Exercises the my-posts and my-collection list screens, each test starting from a reset server
 * and signed in as one account. Records are made through api() and the post helpers, screens are
 * opened with open and polled with until, and assertions read both the rendered rows and the
 * server's state. Refresh and load-more are triggered on each screen's SmartRefreshLayout, and a
 * row's menu is found as the latest dialog. The last test opens a post's detail over an empty
 * my-posts list and checks that no EventBus log line names the my-posts screen.
 */
package com.zalnetro.post;

import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.post.PostFixtures.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.post.view.activity.MinePostListActivity;
import com.zalnetro.post.view.activity.MyCollectionListActivity;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Issue 8, jobs 5 and 6: my posts and my collection, each with its row menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MyPostsTest {

    @org.junit.After
    public void tearDown() {
        closeAll();
    }

    /**
     * Logs out before signing in, so every test starts signed in on an empty server.
     */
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
        // Only this id is kept, because this post is the one deleted later.
        long newer = post(circle, "newer");

        MinePostListActivity mine = open(MinePostListActivity.class, MinePostListActivity::launch);
        RecyclerView list = mine.findViewById(R.id.message_list);
        until(() -> rows(list) == 2);
        // The total label shows the count from the list reply, here 2.
        assertEquals("共 2 条帖子", ((TextView) mine.findViewById(R.id.tv_total_post_count)).getText().toString());
        // Newest first, so row 0 is the later of the two posts.
        assertEquals("newer", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());

        // A post made after the screen loaded shows only once the list is refreshed.
        post(circle, "third");
        ((SmartRefreshLayout) mine.findViewById(R.id.load_more)).autoRefresh();
        until(() -> rows(list) == 3);

        // After the refresh the order is third, newer, older, so row 1 is the post whose id was
        // kept.
        row(list, 1).findViewById(R.id.menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.delete).performClick();
        until(() -> rows(list) == 2);
        // Deleting marks the post removed on the server rather than dropping it, which is why find
        // still returns it.
        assertTrue(find("posts", "postId", newer).get("removed").getAsBoolean());
    }

    @Test
    public void myCollectionListsAndRemoves() {
        long post = post(circle("Saved", 1), "keep this");
        // Collected through the API before the screen opens, so the first load has one row.
        api().collectPost(collectBody(post)).blockingFirst();

        MyCollectionListActivity saved = open(MyCollectionListActivity.class, MyCollectionListActivity::start);
        RecyclerView list = saved.findViewById(R.id.collection_list);
        until(() -> rows(list) == 1);
        assertEquals("keep this", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());

        row(list, 0).findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        // Removing the only saved post replaces the list with the empty view and its message.
        until(() -> saved.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无收藏", ((TextView) saved.findViewById(R.id.empty_message)).getText().toString());
        // The server's collects array is empty again after the removal.
        assertEquals(0, server().state().getAsJsonArray("collects").size());
    }

    /** Both lists: a load-more page that comes back empty (a post went meanwhile) keeps the rows shown. */
    @Test
    public void anEmptyLaterPageKeepsTheRowsShown() {
        int circle = circle("Many", 1);
        List<Long> posts = new ArrayList<>();
        // i runs 0 to 20 inclusive: 21 posts, each also collected, one more than the 20 rows the
        // first page of either list shows.
        for (int i = 0; i <= 20; i++) {
            posts.add(post(circle, "post " + i));
            api().collectPost(collectBody(posts.get(i))).blockingFirst();
        }

        MinePostListActivity mine = open(MinePostListActivity.class, MinePostListActivity::launch);
        RecyclerView mineList = mine.findViewById(R.id.message_list);
        until(() -> rows(mineList) == 20);
        MyCollectionListActivity saved = open(MyCollectionListActivity.class, MyCollectionListActivity::start);
        RecyclerView savedList = saved.findViewById(R.id.collection_list);
        until(() -> rows(savedList) == 20);

        // Deleting post 0 leaves 20 posts, which all fit on page one, so the next page comes back
        // with no rows for both lists.
        ok(api().removePost(json("postId", posts.get(0))).blockingFirst());
        SmartRefreshLayout mineMore = mine.findViewById(R.id.load_more);
        SmartRefreshLayout savedMore = saved.findViewById(R.id.load_more);
        mineMore.autoLoadMore();
        savedMore.autoLoadMore();
        // Both load-mores run at the same time; waits until neither layout is still loading.
        until(() -> !mineMore.isLoading() && !savedMore.isLoading());
        assertEquals(View.VISIBLE, mineList.getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, savedList.getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.empty).getVisibility());
        // The empty page neither clears the rows nor shows the empty view: both lists still hold
        // 20.
        assertEquals(20, rows(mineList));
        assertEquals(20, rows(savedList));
    }

    /** A comment sent from a post's detail reaches an open my-posts list that has no row for it. */
    @Test
    public void aCommentCountForAnEmptyMyPostsListIsIgnored() {
        int circle = circle("Quiet", 1);
        // Opened before any post exists, so the list is empty when the comment's event is sent.
        MinePostListActivity mine = open(MinePostListActivity.class, MinePostListActivity::launch);
        until(() -> mine.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        long post = post(circle, "later");
        PostDetailActivity detail = open(PostDetailActivity.class, host -> PostDetailActivity.start(host, post, "", 0));
        TextView count = detail.findViewById(R.id.comment_count);
        until(() -> count.getText().toString().equals("评论(0)"));
        detail.findViewById(R.id.comment).performClick();
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("first");
        // Idles between the comment tap and the send tap, for the one-click-a-frame limit the
        // other tests note.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tvCommentSend).performClick();
        until(() -> count.getText().toString().equals("评论(1)"));
        // A negative check: any EventBus log line that mentions MinePostListActivity fails the
        // test.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(log.msg, log.msg.contains("MinePostListActivity"));
        }
    }

    /**
     * Request body for collectPost: the post id as a string under "itemId" and "0" under
     * "itemType".
     */
    private static android.util.ArrayMap<String, String> collectBody(long post) {
        android.util.ArrayMap<String, String> map = new android.util.ArrayMap<>();
        map.put("itemId", String.valueOf(post));
        map.put("itemType", "0");
        return map;
    }
}
