/*
 * Exercises the post lists on a tribe's page against the fixture server, which is reset before
 * each test. The page's ViewPager holds the all tab (0) and the essence tab (1), and each is a
 * fragment with a RecyclerView. Helpers measure and lay out a list at 360 by 8000 px so its rows
 * get view holders. They then tap a row's like, forward or menu children and wait on toasts,
 * dialogs or list sizes. The tests cover paging from 20 to 21 rows, setting and removing essence,
 * reporting, liking, sharing through ShareManager and EventBus, and opening a post's detail, each
 * checked against records read back with find.
 */
package com.zalnetro.community;

import static com.zalnetro.community.TribeInfoTest.open;
import static com.zalnetro.community.TribeInfoTest.text;
import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.communitymanage.view.activity.ReportActivity;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.post.result.CodeMessage;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 7, job 4: a tribe's post tabs, their rows and the member menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CommunityPostsTest {

    @Before
    public void setUp() {
        UserManager.getInstance().logout();
        server().reset();
    }

    /** The RecyclerView of tab 0 (all) or 1 (essence). */
    private static RecyclerView list(TribeInfoActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The fragment returned by getItem must already have a view, since getView() is used
        // directly to reach community_list.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.community_list);
    }

    private static int rows(TribeInfoActivity a, int tab) {
        return list(a, tab).getAdapter().getItemCount();
    }

    private static View row(TribeInfoActivity a, int tab, int position) {
        RecyclerView list = list(a, tab);
        // An exact measure and layout at 360 by 8000 px give the RecyclerView room to bind every
        // row the tests reach; findViewHolderForAdapterPosition returns null for a position that
        // was not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a row's child, then waits for the toast it leads to. */
    private static void tapAndToast(View child, String toast) {
        // The toast count is taken before the tap so an older toast with the same text cannot end
        // the wait; idling first lets the debounced click listener accept the tap.
        int before = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idle();
        child.performClick();
        until(() -> ShadowToast.shownToastCount() > before && toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog menu(TribeInfoActivity a, int tab, int position) {
        // Idling before the tap lets an earlier click's debounce lift; the menu is then taken as
        // the latest dialog shown.
        shadowOf(Looper.getMainLooper()).idle();
        row(a, tab, position).findViewById(R.id.menu).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagesAndEssence() {
        signIn("13800000001");
        int id = circle("猫咪部落", 1);
        // With 21 posts the first load shows 20 rows and the forced load-more brings the 21st; the
        // last one posted is row 0.
        for (int i = 0; i < 21; i++) post(id, "帖子" + i);
        TribeInfoActivity a = open(id).get();
        until(() -> rows(a, 0) == 20);
        ((SmartRefreshLayout) a.findViewById(R.id.load_more)).autoLoadMore();
        until(() -> rows(a, 0) == 21);
        assertEquals("帖子20", text(row(a, 0, 0), R.id.content));
        long newest = find("posts", "content", "帖子20").get("postId").getAsLong();

        // The master's menu on a post that is not yet essence hides remove-essence and delete;
        // setting essence writes isGood 1, puts the post on tab 1 and raises the essence label's
        // count to 1.
        Dialog master = menu(a, 0, 0);
        assertEquals(View.GONE, master.findViewById(R.id.remove_good).getVisibility());
        assertEquals(View.GONE, master.findViewById(R.id.delete).getVisibility());
        tapAndToast(master.findViewById(R.id.set_good), "已设置为精华帖");
        assertEquals(1, find("posts", "postId", newest).get("isGood").getAsInt());
        until(() -> rows(a, 1) == 1);
        assertEquals("精华帖1", TribeInfoTest.text(a, R.id.essence_text));

        // On the essence tab the menu offers removal, which writes isGood 0, empties tab 1 and
        // lowers the label's count to 0.
        Dialog essence = menu(a, 1, 0);
        assertEquals(View.VISIBLE, essence.findViewById(R.id.remove_good).getVisibility());
        tapAndToast(essence.findViewById(R.id.remove_good), "已取消精华帖");
        assertEquals(0, find("posts", "postId", newest).get("isGood").getAsInt());
        until(() -> rows(a, 1) == 0);
        assertEquals("精华帖0", TribeInfoTest.text(a, R.id.essence_text));

        // Report opens ReportActivity for the newest post, with item type 1.
        menu(a, 0, 0).findViewById(R.id.report).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(newest, report.getLongExtra("itemId", 0));
        assertEquals(1, report.getIntExtra("itemType", 0));
    }

    /** The essence tab's first post loses its mark, then a comment count and a like arrive: only the row left changes. */
    @Test
    public void essenceRemovedThenEvents() {
        signIn("13800000001");
        int id = circle("猫咪部落", 1);
        long first = post(id, "甲");
        long second = post(id, "乙");
        // Both posts are marked essence through the API, so the later one, 乙, is row 0 of tab 1.
        ok(api().setPostGood(json("postId", first)).blockingFirst());
        ok(api().setPostGood(json("postId", second)).blockingFirst());
        TribeInfoActivity a = open(id).get();
        until(() -> rows(a, 1) == 2);
        assertEquals("乙", text(row(a, 1, 0), R.id.content));

        // After 乙 loses its mark only 甲 remains; the CodeMessage on EventBus and the like that
        // follow must land on that remaining row, giving 1 like and 0 comments.
        tapAndToast(menu(a, 1, 0).findViewById(R.id.remove_good), "已取消精华帖");
        until(() -> rows(a, 1) == 1);
        EventBus.getDefault().post(new CodeMessage(5, "HOMEPAGE"));
        tapAndToast(row(a, 1, 0).findViewById(R.id.like), "点赞成功");
        assertEquals(1, rows(a, 1));
        assertEquals("甲", text(row(a, 1, 0), R.id.content));
        assertEquals("1", text(row(a, 1, 0), R.id.like_num));
        assertEquals("0", text(row(a, 1, 0), R.id.comment_num));
    }

    @Test
    public void likeShareAndDetail() {
        signIn("13800000001");
        int id = circle("猫咪部落", 1);
        long postId = post(id, "第一帖");
        // A second user joins through the API, so the menu shown is a member's and its
        // check_tribal item is hidden.
        signIn("13800000002");
        api().joinCircle(json("circleId", id, "intro", "")).blockingFirst();
        TribeInfoActivity a = open(id).get();
        until(() -> rows(a, 0) == 1);

        Dialog member = menu(a, 0, 0);
        assertEquals(View.GONE, member.findViewById(R.id.check_tribal).getVisibility());
        member.cancel();

        // A like updates the row's count and adds one like record on the server.
        tapAndToast(row(a, 0, 0).findViewById(R.id.like), "点赞成功");
        assertEquals("1", text(row(a, 0, 0), R.id.like_num));
        assertEquals(1, server().state().getAsJsonArray("likes").size());

        shadowOf(Looper.getMainLooper()).idle();
        // Forwarding fills ShareManager's private shareInfo, read by reflection, with a url ending
        // in /post/ and the post id; the ShareDoneEvent then raises the row's forward count and
        // the server's shareCount to 1.
        row(a, 0, 0).findViewById(R.id.forward).performClick();
        until(() -> ReflectionHelpers.getField(ShareManager.getInstance(), "shareInfo") != null
                && ((ShareInfo) ReflectionHelpers.getField(ShareManager.getInstance(), "shareInfo")).shareUrl.endsWith("/post/" + postId));
        EventBus.getDefault().post(new ShareDoneEvent());
        until(() -> "1".equals(text(row(a, 0, 0), R.id.forward_num)));
        assertEquals(1, find("posts", "postId", postId).get("shareCount").getAsInt());

        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row itself opens PostDetailActivity with the post id.
        row(a, 0, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getLongExtra("postId", 0));
    }
}
