/*
 * Drives the tribe tab fragment inside a bare AppCompatActivity and checks its two pager pages and
 * its add button against server state that the shared fixtures create. setUp empties the server
 * and logs out, so each test starts as a guest. openTab must run before page(), rows() or empty(),
 * because they read the tab field. page() reaches each list fragment through the pager's adapter,
 * and rows() and empty() read that fragment's RecyclerView count and empty-box text. Loads finish
 * asynchronously, so the tests poll these values with until.
 */
package com.zalnetro.community;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.community.view.activity.TribeCreateActivity;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.home.view.TribeTabFragment;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 7, jobs 1 and 2: the tribe tab, its hot and mine lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TribeTabTest {
    private AppCompatActivity activity;
    /**
     * Content root holding the fragment; every view lookup in this test starts from it.
     */
    private View tab;

    @Before
    public void setUp() {
        // The guest paths checked below, the login redirect and the empty mine list, depend on the
        // logout that follows the reset.
        server().reset();
        UserManager.getInstance().logout();
    }

    /** The tab as MainActivity's pager creates it. */
    private void openTab() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when findViewById runs
        // on the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TribeTabFragment.newInstance()).commitNow();
        tab = activity.findViewById(android.R.id.content);
    }

    /** The list of page 0 (热门) or 1 (我的). */
    private View page(int index) {
        ViewPager pager = tab.findViewById(R.id.view_pager);
        // The test relies on getItem handing back the fragment the pager is showing, since it
        // reads that fragment's view.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static int rows(View page) {
        RecyclerView list = page.findViewById(R.id.gv_mine_community);
        return list.getAdapter().getItemCount();
    }

    private static String empty(View page) {
        View box = page.findViewById(R.id.ll_tribe_mine_empty);
        // Returns null while the empty box is hidden, otherwise the text the list shows when it
        // has no tribes.
        return box.getVisibility() == View.VISIBLE ? ((TextView) page.findViewById(R.id.tvTribeListEmpty)).getText().toString() : null;
    }

    @Test
    public void addButton() {
        openTab();
        ViewPager pager = tab.findViewById(R.id.view_pager);
        assertEquals("热门", pager.getAdapter().getPageTitle(0));
        assertEquals("我的", pager.getAdapter().getPageTitle(1));
        // A guest's tap routes to login. After signing in and idling the main looper so the
        // session change is delivered, the same button opens the create screen.
        tab.findViewById(R.id.img_tribe_add_action).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001");
        shadowOf(Looper.getMainLooper()).idle();
        tab.findViewById(R.id.img_tribe_add_action).performClick();
        assertEquals(TribeCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotAndMineLists() {
        openTab();
        // Hot loads asynchronously, so the test waits on it; by then mine already shows its own
        // empty text.
        until(() -> "暂无推荐部落".equals(empty(page(0))));
        assertEquals("您还没有加入任何部落", empty(page(1)));

        // User 1 creates the cat tribe and user 2 creates the dog tribe and joins the cat one, so
        // user 2 ends with two rows in mine and two in hot.
        signIn("13800000001");
        int cats = circle("猫咪部落", 1);
        signIn("13800000002");
        circle("狗狗部落", 0);
        api().joinCircle(json("circleId", cats, "intro", "hi")).blockingFirst();
        // The test relies on the login-success broadcast to make the tab reload both lists for the
        // new session.
        activity.sendBroadcast(new Intent("com.meal.grab.LOGIN.SUCCESS"));
        // mine: the created tribe and the joined one
        until(() -> rows(page(0)) == 2 && rows(page(1)) == 2);
        assertNull(empty(page(1)));

        // A third tribe reaches hot only after a pull-to-refresh, which autoRefresh triggers here.
        circle("鸟鸟部落", 0);
        ((SmartRefreshLayout) page(0).findViewById(R.id.community_load_more_layout)).autoRefresh();
        until(() -> rows(page(0)) == 3);

        RecyclerView hot = page(0).findViewById(R.id.gv_mine_community);
        // The list is measured and laid out by hand so that row holders exist for
        // findViewHolderForAdapterPosition.
        hot.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        hot.layout(0, 0, 360, 2000);
        View row = hot.findViewHolderForAdapterPosition(0).itemView;
        // The cat tribe is expected first in hot. Tapping its row opens the info screen with the
        // tribe id in the communityId extra.
        assertEquals("猫咪部落", ((TextView) row.findViewById(R.id.tribe_name)).getText().toString());
        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TribeInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(cats, open.getIntExtra("communityId", 0));

        // After logout, mine falls back to its empty text and the same hot row sends the guest to
        // login.
        UserManager.getInstance().logout();
        until(() -> "您还没有加入任何部落".equals(empty(page(1))));
        row.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
