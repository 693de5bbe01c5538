/*
 * Drives the home tab of MainActivity under Robolectric against the fixture server. Each test
 * seeds users, circles and posts through the HomeFixtures helpers, then builds the screen with
 * feed(). It waits with until() for the feed's adapter to reach a row count, then clicks rows and
 * checks started intents, toasts, popups and EventBus-driven counts. feed() fills the shared
 * activity, homeTab and list fields that rows(), row() and the assertions read, so it must run
 * first in each test. setUp and signOut both reset the server so no session or data crosses tests.
 */
package com.zalnetro.home;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.home.view.IndexTabFragment;
import com.zalnetro.post.result.CodeMessage;
import com.zalnetro.post.result.IndexLabel;
import com.zalnetro.post.result.StatusResult;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6, from the home tab of the running app: its two feeds, their rows and the updates the detail screens send back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IndexFeedTest {
    /**
     * Set by feed(); the login broadcasts are sent through its context.
     */
    private android.app.Activity activity;
    /**
     * Root view of the IndexTabFragment, which holds the two-page pager.
     */
    private View homeTab;
    /**
     * The matched feed's home_content_list, read by rows() and row().
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        // Each test starts from an empty server and no session, whatever the test before left
        // behind.
        settledServer().reset();
        UserManager.getInstance().logout();
    }

    @After
    public void signOut() {
        UserManager.getInstance().clearPreferences(); // no stored session or profile, no server data for the next test
        server().reset();
    }

    /** The home tab of the running app (MainActivity's first page) and its feed for this tab mark. */
    private View feed(String tab) {
        // setup() takes the activity through create, start, resume and visible, so the fragments
        // and their views exist before the search below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = main;
        // Finds the IndexTabFragment among the top-level fragments, then its child page whose
        // tabMark argument equals the requested mark; the first match is returned.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            if (!(home instanceof IndexTabFragment)) continue;
            homeTab = home.getView();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // Every child page must carry arguments with a tabMark string for this lookup.
                if (tab.equals(f.getArguments().getString("tabMark"))) {
                    list = f.getView().findViewById(R.id.home_content_list);
                    return f.getView();
                }
            }
        }
        // Reached when there is no IndexTabFragment or none of its pages has this mark, failing
        // the test at once.
        throw new AssertionError("no feed " + tab);
    }

    private int rows() {
        // -1 stands for no adapter yet, so a wait for rows() == 0 cannot pass before the feed
        // attaches one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private View row(int position) {
        // The list is measured and laid out by hand at 360 x 4000 px (mdpi, 1 px per dp), tall
        // enough for the rows the tests read to be bound; a position that gets no holder makes
        // findViewHolderForAdapterPosition return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Pops the next intent recorded by the application's shadow; each call consumes one, so
        // each click's intent is read once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabsAreJoinAndRecommendedWithRecommendedFirst() {
        // The recommended feed is located only so that homeTab gets filled.
        feed("recommended");
        ViewPager pager = homeTab.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("加入", pager.getAdapter().getPageTitle(0));
        assertEquals("推荐", pager.getAdapter().getPageTitle(1));
        // Index 1: the pager opens on its second page, the recommended feed.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void feedPagesUntilTheCursorEndsAndRefreshStartsOver() {
        signIn("13800000001");
        // 21 posts is one more than the first page of 20, so one load-more brings the last post.
        int circle = circle("home feed", 1);
        for (int i = 1; i <= 21; i++) post(circle, "post " + i);
        SmartRefreshLayout refresh = feed("recommended").findViewById(R.id.load_more_layout);
        until(() -> rows() == 20);
        // Newest first: the last post created, post 21, is row 0.
        assertEquals("post 21", text(row(0), R.id.content));

        refresh.autoLoadMore();
        until(() -> rows() == 21 && !refresh.isLoading());
        refresh.autoLoadMore(); // cursor "noMore": nothing is requested, the load-more ends at once
        assertFalse(refresh.isLoading());
        assertEquals(21, rows());

        // A refresh starts over from the first page, so the 21 rows drop back to 20.
        refresh.autoRefresh();
        until(() -> rows() == 20 && !refresh.isRefreshing());
    }

    @Test
    public void guestOnJoinSeesTheEmptyViewWhoseButtonOpensLoginOrTheTribeTab() {
        View root = feed("join");
        // Runs the work posted to the main looper so the empty state is applied before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
        TextView button = root.findViewById(R.id.base_empty_button);
        assertEquals("加入或创建部落", button.getText().toString());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // signed in without a tribe: the login broadcast reloads, the list stays empty, the button asks for the tribe tab
        boolean[] tribe = {false};
        // Records whether a local TRIBE broadcast was sent; the one-element array lets the
        // anonymous receiver set a flag the test reads.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tribe[0] = true;
            }
        }, new IntentFilter("TRIBE"));
        signIn("13800000002");
        // The login broadcast goes out as a global broadcast, unlike the local TRIBE one.
        activity.sendBroadcast(new Intent("com.meal.grab.LOGIN.SUCCESS"));
        // 0 rather than -1: the adapter is attached and holds no rows.
        until(() -> rows() == 0);
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // local broadcasts arrive through the main looper
        assertTrue(tribe[0]);

        // after joining a tribe with posts, the next login broadcast shows them
        signIn("13800000003");
        post(circle("joined", 1), "in my tribe");
        activity.sendBroadcast(new Intent("com.meal.grab.LOGIN.SUCCESS"));
        // Both must hold: one row, and the list shown again after the empty view had hidden it.
        until(() -> rows() == 1 && list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowTapOpensThePostDetailAndAGuestGoesToLogin() {
        signIn("13800000004");
        long postId = post(circle("taps", 1), "tap me");
        feed("recommended");
        until(() -> rows() == 1);
        row(0).performClick();
        Intent detail = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the post id and the HOMEPAGE page type; its events later carry
        // that page type back to this feed.
        assertEquals(postId, detail.getLongExtra("postId", 0));
        assertEquals("HOMEPAGE", detail.getStringExtra("pageType"));

        // Logging out does not reload the feed, so the row is still there but the same click now
        // requires a session.
        UserManager.getInstance().logout();
        row(0).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPostWithoutAUserShowsNoNameAndStillOpensAndShares() {
        signIn("13800000008");
        long postId = post(circle("no author", 1), "no author");
        feed("recommended");
        until(() -> rows() == 1);
        View row = row(0);
        // The default nickname ends in the phone number's last four digits: 13800000008 gives
        // 用户0008.
        assertEquals("用户0008", text(row, R.id.user_name));
        // The bound bean is read through the adapter, then cast to ListBean so its item can be
        // changed in place.
        Object bean = ((com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter<?>) list.getAdapter()).getItem(0);
        ReflectionHelpers.setField(((com.zalnetro.home.model.CommunityContentListEntity.ListBean) bean).getItem(), "user", null); // an item the server sends without its user
        // Rebinding the same holder at position 0 replays the bind with the changed bean, with no
        // new request.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 0); // the holder shows it next
        assertEquals("", text(row, R.id.user_name));

        row.performClick();
        assertEquals(postId, nextStarted().getLongExtra("postId", 0));
        row.findViewById(R.id.forward).performClick();
        // The share popup still opens without a user on the item.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void gridCellTapOpensThePostAtThatPicture() throws Exception {
        signIn("13800000007");
        long postId = picturePost(circle("pictures", 1), "two pictures", 2);
        feed("recommended");
        until(() -> rows() == 1);
        RecyclerView grid = row(0).findViewById(R.id.image_area);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Position 1 is the second of the two pictures.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getLongExtra("postId", 0));
        // picIndex carries the tapped cell's position; the -1 default would show it was never set.
        assertEquals(1, detail.getIntExtra("picIndex", -1));
    }

    /** ImageSizer as the rows call it: a post's one narrow, tall picture is sized from the width and height the server reports. */
    @Test
    public void aNarrowTallPictureIsSizedByBothLoaders() throws Exception {
        signIn("13800000031");
        int circle = circle("tall pictures", 1);
        // Same picture size in two formats, so each row goes through a different image loader.
        onePicturePost(circle, "tall png", "png");
        onePicturePost(circle, "tall gif", "gif");   // a gif goes through loadFitImageAlt
        feed("recommended");
        until(() -> rows() == 2);
        for (int i = 0; i < 2; i++) {
            // 40 x 300 px scaled to the 170 dp width is 1275 px high, capped at 280 dp (mdpi: 1 px a dp)
            assertEquals("row " + i, 280, row(i).findViewById(R.id.portrait_image).getLayoutParams().height);
        }
    }

    /** A post of the signed-in user with one 40 x 300 picture of this format. */
    private static void onePicturePost(int circleId, String content, String format) throws java.io.IOException {
        // ImageIO encodes a blank 40 x 300 RGB image in the given format, so the upload carries a
        // real image of that size; png and gif both have standard writers.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), format, bytes);
        // A file form part named after the content with spaces turned into underscores, e.g. "tall
        // png" becomes tall_png.png with media type image/png.
        okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.createFormData("file", content.replace(' ', '_') + "." + format,
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/" + format), bytes.toByteArray()));
        // The returned material id links the uploaded picture to the post saved next.
        long materialId = ok(api().uploadFile(part).blockingFirst()).result.getMaterialId();
        // blockingFirst() waits for the save, so the post exists before the feed loads.
        ok(api().savePost(json("circleId", circleId, "content", content, "materialIds", String.valueOf(materialId), "type", 0, "showType", 1)).blockingFirst());
    }

    @Test
    public void likeShareAndMenuFromARow() {
        signIn("13800000005");
        int circle = circle("actions", 1);
        long postId = post(circle, "act on me");
        feed("recommended");
        until(() -> rows() == 1);

        row(0).findViewById(R.id.like).performClick();
        // The like request answers asynchronously, so the count is polled rather than read at
        // once.
        until(() -> "1".equals(text(row(0), R.id.like_num)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A second tap on the same row takes the like back.
        row(0).findViewById(R.id.like).performClick();
        until(() -> "0".equals(text(row(0), R.id.like_num)));
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());

        // Because it starts out null, the non-null check below can only pass once this row's click
        // has set it.
        ReflectionHelpers.setField(ShareManager.getInstance(), "shareInfo", null); // the app-wide share manager outlives screens
        row(0).findViewById(R.id.forward).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        until(() -> ReflectionHelpers.getField(ShareManager.getInstance(), "shareInfo") != null);
        ShareInfo info = ReflectionHelpers.getField(ShareManager.getInstance(), "shareInfo");
        // The share link ends in /post/ followed by the row's post id.
        assertTrue(info.shareUrl.endsWith("/post/" + postId));
        EventBus.getDefault().post(new ShareDoneEvent()); // a finished share
        until(() -> "1".equals(text(row(0), R.id.forward_num)));
        // The finished share raises both the row's forward count and the server's shareCount to 1.
        assertEquals(1, find("posts", "postId", postId).get("shareCount").getAsInt());

        row(0).findViewById(R.id.menu).performClick();
        // The row menu is a dialog; check_tribal opens the post's tribe.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_tribal).performClick();
        Intent tribe = nextStarted();
        assertEquals(TribeInfoActivity.class.getName(), tribe.getComponent().getClassName());
        // communityId carries the circle the post belongs to.
        assertEquals(circle, tribe.getIntExtra("communityId", 0));
    }

    @Test
    public void detailScreensUpdateTheTappedRowOnly() {
        signIn("13800000006");
        post(circle("events", 1), "event row");
        feed("recommended");
        until(() -> rows() == 1);
        EventBus.getDefault().post(new CodeMessage(7, "HOMEPAGE")); // nothing tapped yet: ignored
        assertEquals("0", text(row(0), R.id.comment_num));

        // The click marks this row as the target of later detail-screen events.
        row(0).performClick();
        // CodeMessage, StatusResult and IndexLabel set comments, likes and forwards to 7, 3 and 4;
        // the TRIBE_INFO label's 9 must not reach the row because its page type differs.
        EventBus.getDefault().post(new CodeMessage(7, "HOMEPAGE"));
        EventBus.getDefault().post(new StatusResult(true, 3, "HOMEPAGE"));
        EventBus.getDefault().post(new IndexLabel(4, "HOMEPAGE"));
        EventBus.getDefault().post(new IndexLabel(9, "TRIBE_INFO")); // another screen's event
        assertEquals("7", text(row(0), R.id.comment_num));
        assertEquals("3", text(row(0), R.id.like_num));
        assertEquals("4", text(row(0), R.id.forward_num));
    }
}
