/*
 * Checks a tribe's page against the fixture server, reset with the user logged out before each
 * test. open starts TribeInfoActivity through its start method from a plain activity and waits
 * until the tribe name is shown. join fills in and confirms the join dialog fragment, then waits
 * for the submitted toast. The tests switch users with signIn and reopen the page to see which of
 * join, post, more and the violation notice each role and tribe status shows. They read the
 * resulting member records back with find. open and text are static so CommunityPostsTest can
 * reuse them.
 */
package com.zalnetro.community;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnetro.R;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.community.view.applyjoin.ApplyJoinCommunityDialog;
import com.zalnetro.communitymanage.view.activity.TribeManageInfoActivity;
import com.zalnetro.post.view.activity.PostCreateActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 7, job 3: a tribe's page, the buttons its role and status allow, and joining. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TribeInfoTest {

    @Before
    public void setUp() {
        UserManager.getInstance().logout();
        server().reset();
    }

    /** The page as a tribe row opens it, once circle/info has answered. */
    static ActivityController<TribeInfoActivity> open(int circleId) {
        // A plain activity starts the page the way a tribe row would, and the intent that start
        // queues is used to build the page.
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        TribeInfoActivity.start(row, circleId);
        ActivityController<TribeInfoActivity> c = Robolectric.buildActivity(TribeInfoActivity.class,
                shadowOf(row).getNextStartedActivity()).setup();
        // A non-empty name shows the circle info answer has been applied, so callers can read the
        // page at once.
        until(() -> text(c.get(), R.id.community_name).length() > 0);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Confirms the join dialog with this introduction. */
    static void join(TribeInfoActivity a, String intro) {
        // The toast count is taken first so only a new submitted toast ends the wait; idling lets
        // an earlier tap's debounce lift.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.join_community).performClick();
        // The dialog is added under the activity's class name as its tag and may appear only after
        // the looper turns, so the test waits for it.
        until(() -> a.getSupportFragmentManager().findFragmentByTag(TribeInfoActivity.class.getName()) != null);
        ApplyJoinCommunityDialog d = (ApplyJoinCommunityDialog) a.getSupportFragmentManager().findFragmentByTag(TribeInfoActivity.class.getName());
        ((EditText) d.getView().findViewById(R.id.introduction)).setText(intro);
        d.getView().findViewById(R.id.confirm).performClick();
        until(() -> ShadowToast.shownToastCount() > toasts && "申请已提交，等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tribePage() {
        signIn("13800000001");
        int id = circle("猫咪部落", 0);
        api().updateCircle(json("circleId", id, "signature", "爱猫", "desc", "晒猫")).blockingFirst();
        post(id, "第一帖");
        post(id, "第二帖");
        signIn("13800000002");
        TribeInfoActivity a = open(id).get();
        assertEquals("部落主页", text(a, R.id.titleContent));
        assertEquals("猫咪部落", text(a, R.id.community_name));
        // The second user has not joined, so the master is the only member counted.
        assertEquals("1个", text(a, R.id.community_member_count));
        assertEquals("爱猫", text(a, R.id.tv_tribe_info_declaration));
        assertEquals("晒猫", text(a, R.id.community_description));
        // The all tab counts both posts and the essence tab none.
        assertEquals("全部2", text(a, R.id.all_text));
        assertEquals("精华帖0", text(a, R.id.essence_text));

        // the title bar turns opaque white once the cover has scrolled away; the posts load after
        // the page, and until they are laid out the page is too short to scroll that far
        View cover = a.findViewById(R.id.community_cover);
        // Layout has given the cover a height, which is the distance the page must scroll.
        assertTrue(cover.getHeight() > 0);
        NestedScrollView scroll = a.findViewById(R.id.scroll_view);
        // Each try scrolls to the cover's height; scrollY is clamped lower until the content is
        // tall enough, so the loop ends only once the full distance is reached.
        until(() -> {
            scroll.scrollTo(0, cover.getHeight());
            return scroll.getScrollY() == cover.getHeight();
        });
        assertEquals(0xffffffff, ((ColorDrawable) a.findViewById(R.id.title_bar).getBackground()).getColor());
        assertEquals(0xff333333, ((TextView) a.findViewById(R.id.titleContent)).getCurrentTextColor());

        // The essence tab selects page 1 and shows its underline, while the all underline becomes
        // INVISIBLE and keeps its space.
        a.findViewById(R.id.essence).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, shown(a, R.id.essence_line));
        assertEquals(View.INVISIBLE, shown(a, R.id.all_line));

        // On this approval tribe (created with 0) joining stores a member with status 0 and turns
        // the button into the review label.
        join(a, "我也爱猫");
        assertEquals("正在审核", text(a, R.id.join_community));
        JsonObject m = find("members", "intro", "我也爱猫");
        assertEquals(id, m.get("circleId").getAsInt());
        assertEquals(0, m.get("status").getAsInt());
    }

    @Test
    public void buttonsByRoleAndStatus() {
        signIn("13800000001");
        int id = circle("猫咪部落", 1);
        // postType 1 limits posting to managers for the rest of this test.
        api().updateCircle(json("circleId", id, "postType", 1)).blockingFirst();
        UserManager.getInstance().logout();

        // a guest: join only, which asks for login
        TribeInfoActivity a = open(id).get();
        // A guest sees join but no post button, with more INVISIBLE; tapping join sends a guest to
        // login.
        assertEquals(View.VISIBLE, shown(a, R.id.join_community));
        assertEquals(View.GONE, shown(a, R.id.post_message));
        assertEquals(View.INVISIBLE, shown(a, R.id.titleAction));
        a.findViewById(R.id.join_community).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));

        // a member where only managers post: no post button; a manager: post
        int member = signIn("13800000002");
        // Joining this open-entry tribe through the API makes the second user a member at once:
        // join hides and more shows, but posting stays hidden until the master passes their member
        // row's circleUserId to setAdmin.
        api().joinCircle(json("circleId", id, "intro", "")).blockingFirst();
        a = open(id).get();
        assertEquals(View.INVISIBLE, shown(a, R.id.join_community));
        assertEquals(View.GONE, shown(a, R.id.post_message));
        assertEquals(View.VISIBLE, shown(a, R.id.titleAction));
        signIn("13800000001");
        api().setAdmin(json("circleId", id, "circleUserId", find("members", "userId", member).get("circleUserId").getAsInt())).blockingFirst();
        signIn("13800000002");
        a = open(id).get();
        assertEquals(View.VISIBLE, shown(a, R.id.post_message));

        // the master: post opens the form, more opens the management page
        signIn("13800000001");
        a = open(id).get();
        // The post button hands the circle id and name to PostCreateActivity; more hands the
        // circle id to TribeManageInfoActivity.
        a.findViewById(R.id.post_message).performClick();
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(PostCreateActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(id, post.getIntExtra("communityId", 0));
        assertEquals("猫咪部落", post.getStringExtra("communityName"));
        a.findViewById(R.id.titleAction).performClick();
        Intent manage = shadowOf(a).getNextStartedActivity();
        assertEquals(TribeManageInfoActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(id, manage.getIntExtra("circleId", 0));

        // the master's own tribe before review: the button shows, posting is refused
        android.util.ArrayMap<String, String> form = new android.util.ArrayMap<>();
        form.put("name", "狗狗部落");
        // A tribe saved with only a name is not yet reviewed, and saveCircle returns its id as a
        // string, hence the parse; its master sees the post button, but a tap only toasts the
        // refusal.
        int pending = Integer.parseInt(api().saveCircle(form).blockingFirst().data.circleId);
        a = open(pending).get();
        assertEquals(View.VISIBLE, shown(a, R.id.post_message));
        a.findViewById(R.id.post_message).performClick();
        assertEquals("部落未审核，无法发帖", ShadowToast.getTextOfLatestToast());

        // a tribe the back office blocked shows a member the violation notice instead of the post button
        server().blockCircle(id);
        signIn("13800000002");
        a = open(id).get();
        assertEquals(View.VISIBLE, shown(a, R.id.ll_tribe_violation));
        assertEquals(View.GONE, shown(a, R.id.post_message));
    }

    @Test
    public void joinApprovalVsOpenEntry() {
        signIn("13800000001");
        int approval = circle("猫咪部落", 0);
        int open = circle("狗狗部落", 1);
        signIn("13800000002");

        // On the approval tribe the request is stored with status 0; reopened, the applicant still
        // sees join, no post button and a count of one.
        join(open(approval).get(), "审核");
        assertEquals(0, find("members", "intro", "审核").get("status").getAsInt());
        TribeInfoActivity applicant = open(approval).get();
        assertEquals("1个", text(applicant, R.id.community_member_count));
        assertEquals("a request is no membership", View.GONE, shown(applicant, R.id.post_message));
        assertEquals(View.VISIBLE, shown(applicant, R.id.join_community));
        signIn("13800000001");
        // Once the master audits the request with status 1, the reopened page offers posting.
        api().auditCircleUser(json("circleUserId", find("members", "intro", "审核").get("circleUserId").getAsInt(), "status", 1)).blockingFirst();
        signIn("13800000002");
        assertEquals(View.VISIBLE, shown(open(approval).get(), R.id.post_message));

        ActivityController<TribeInfoActivity> c = open(open);
        // On the open tribe the request is stored with status 1; the count reaches 2 only after
        // the pause and resume, when join hides and post shows.
        join(c.get(), "直接");
        assertEquals(1, find("members", "intro", "直接").get("status").getAsInt());
        c.pause().resume();
        until(() -> "2个".equals(text(c.get(), R.id.community_member_count)));
        assertEquals(View.INVISIBLE, shown(c.get(), R.id.join_community));
        assertEquals(View.VISIBLE, shown(c.get(), R.id.post_message));
    }
}
