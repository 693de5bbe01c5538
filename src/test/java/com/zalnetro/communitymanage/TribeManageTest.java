/*
 * Checks the tribe info screen and the tribe manage screen against the roles and settings held in
 * the server state. setUp resets the server, signs MASTER in and creates the tribe whose id every
 * test uses. info() opens the info screen with that circleId and waits until the tribe name is
 * drawn, because the load is asynchronous. Tests call signIn before each info(), so the same
 * screen is drawn for the master, an admin and a plain member. tearDown closes every screen that
 * build() opened.
 */
package com.zalnetro.communitymanage;

import static com.zalnetro.communitymanage.ManageFixtures.*;
import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.testing.Testing.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.communitymanage.view.activity.TribeManageActivity;
import com.zalnetro.communitymanage.view.activity.TribeManageInfoActivity;
import com.zalnetro.communitymanage.view.activity.TribeMemberActivity;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.user.UserManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 11, jobs 1 and 2: the tribe's info page with its role rows, and the permission switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TribeManageTest {
    private static final String MASTER = "13900000001";
    /**
     * Id of the tribe that setUp creates; MASTER is its creator and first member.
     */
    private int circle;

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
        signIn(MASTER);
        circle = circle("信息部落", 1);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Opens the info page as TribeInfoActivity's "more" action does, and waits for the tribe. */
    private TribeManageInfoActivity info() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TribeManageInfoActivity.class)
                .putExtra("circleId", circle);
        TribeManageInfoActivity a = build(TribeManageInfoActivity.class, i);
        // Once the name is drawn the info response has been applied, so callers can assert row
        // visibility right away.
        until(() -> "信息部落".equals(text(a, R.id.community_name)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void masterEditsNickOpensMembersAndInvites() {
        TribeManageInfoActivity a = info();
        // At first the creator is the only member. As master they get the edit, manage and member
        // rows, but neither the view-members row nor the exit row.
        assertEquals("1人", text(a, R.id.community_member_count));
        assertEquals(View.VISIBLE, shown(a, R.id.edit_community));
        assertEquals(View.VISIBLE, shown(a, R.id.manager_circle_manage));
        assertEquals(View.VISIBLE, shown(a, R.id.manager_circle_member));
        assertEquals(View.GONE, shown(a, R.id.scan_member));
        assertEquals(View.GONE, shown(a, R.id.manager_circle_delete));

        // tap idles the looper after the click, so the nick dialog exists when it is read.
        tap(a.findViewById(R.id.manager_circle_nick));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nick)).setText("老大");
        d.findViewById(R.id.confirm).performClick();
        assertFalse(d.isShowing());
        until(() -> "老大".equals(text(a, R.id.nick)));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // The master's record is the only member record of this tribe here, so looking it up by
        // circleId reaches it.
        assertEquals("老大", find("members", "circleId", circle).get("nickname").getAsString());

        tap(a.findViewById(R.id.manager_circle_member));
        Intent members = shadowOf(a).getNextStartedActivity();
        assertEquals(TribeMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(circle, members.getIntExtra("communityId", 0));
        // For the master, the info screen passes role 2 to the member list; TribeMemberTest opens
        // that list with the same value for the master.
        assertEquals(2, members.getIntExtra("role", -1));

        tap(a.findViewById(R.id.invite));
        // The invite tap fills ShareManager's private shareInfo, read here by reflection, with a
        // URL that contains the tribe id.
        until(() -> {
            ShareInfo s = ReflectionHelpers.getField(ShareManager.getInstance(), "shareInfo");
            return s != null && s.shareUrl != null && s.shareUrl.contains(String.valueOf(circle));
        });
    }

    @Test
    public void inviteBeforeTheInfoAnswers() {
        // Clearing the singleton's share info means a URL left by an earlier test cannot satisfy
        // the wait below.
        ReflectionHelpers.setField(ShareManager.getInstance(), "shareInfo", null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TribeManageInfoActivity.class)
                .putExtra("circleId", circle);
        TestScheduler io = new TestScheduler();   // requests wait until triggered: a slow network
        // While the handler is set, io-scheduled requests queue on the TestScheduler until
        // triggerActions, so the invite tap lands before the info response.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            TribeManageInfoActivity a = build(TribeManageInfoActivity.class, i);
            tap(a.findViewById(R.id.invite));   // before the info request answers
        } finally {
            // Reset in finally so that later RxJava work uses the normal io scheduler even if
            // build or tap throws. Requests already queued stay on the TestScheduler.
            RxJavaPlugins.reset();
        }
        // Runs the queued requests. The share URL, ending in /circle/ and the id, must still be
        // built once the late answer arrives.
        io.triggerActions();
        until(() -> {
            ShareInfo s = ReflectionHelpers.getField(ShareManager.getInstance(), "shareInfo");
            return s != null && s.shareUrl != null && s.shareUrl.endsWith("/circle/" + circle);
        });
    }

    @Test
    public void rolesChooseRowsAndAMemberExits() {
        // b joins and MASTER makes b an admin through setAdmin, which takes the circleUserId from
        // b's stored member record; c stays a plain member.
        int b = join(circle, "13900000002");
        signIn(MASTER);
        api().setAdmin(json("circleId", circle, "circleUserId", member(circle, b).get("circleUserId").getAsInt()))
                .blockingFirst();
        int c = join(circle, "13900000003");

        signIn("13900000002");
        TribeManageInfoActivity manager = info();
        assertEquals(View.VISIBLE, shown(manager, R.id.edit_community));
        assertEquals(View.VISIBLE, shown(manager, R.id.manager_circle_manage));
        assertEquals(View.VISIBLE, shown(manager, R.id.manager_circle_member));
        assertEquals(View.VISIBLE, shown(manager, R.id.manager_circle_delete));
        assertEquals(View.GONE, shown(manager, R.id.scan_member));

        signIn("13900000003");
        TribeManageInfoActivity closed = info();
        // The exit row appears once the info has loaded. While the member list is closed, a plain
        // member sees none of the management rows.
        until(() -> closed.findViewById(R.id.manager_circle_delete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shown(closed, R.id.edit_community));
        assertEquals(View.GONE, shown(closed, R.id.manager_circle_manage));
        assertEquals(View.GONE, shown(closed, R.id.manager_circle_member));
        assertEquals(View.GONE, shown(closed, R.id.scan_member));

        signIn(MASTER);
        // With openList set to 1, plain members get the view-members row, labelled with the count
        // of three.
        api().updateCircle(json("circleId", circle, "openList", 1)).blockingFirst();
        signIn("13900000003");
        TribeManageInfoActivity open = info();
        until(() -> open.findViewById(R.id.scan_member).getVisibility() == View.VISIBLE);
        assertEquals("查看成员（3）", text(open, R.id.tv_tribe_manage_info_check_member));

        // Exit asks for confirmation. After the server removes c's record, the screen starts
        // MainActivity.
        tap(open.findViewById(R.id.manager_circle_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出部落？", ((TextView) confirm.findViewById(R.id.confirm_title)).getText().toString());
        confirm.findViewById(R.id.confirm_ok).performClick();
        until(() -> "成功退出部落".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(member(circle, c));
        assertEquals(MainActivity.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesDrawTheTribeAndSaveEachTap() {
        TribeManageInfoActivity a = info();
        tap(a.findViewById(R.id.manager_circle_manage));
        TribeManageActivity m = next(a, TribeManageActivity.class);
        assertEquals("部落管理", text(m, R.id.titleContent));

        // Each switch tap saves at once, so the test waits on the stored circle field after each
        // tap. Starting from setUp's entryType 1, a request-type tap stores 0; a member-type tap
        // stores openList 1 and draws the on background.
        tap(m.findViewById(R.id.manage_power_request_type));
        until(() -> find("circles", "circleId", circle).get("entryType").getAsInt() == 0);
        tap(m.findViewById(R.id.manage_power_member_type));
        until(() -> find("circles", "circleId", circle).get("openList").getAsInt() == 1);
        assertEquals("on while members see the list", R.drawable.on,
                shadowOf(m.findViewById(R.id.manage_power_member_type).getBackground()).getCreatedFromResId());
        // Post master stores postType 2 and post all stores 0; the final check shows that neither
        // changed openList.
        tap(m.findViewById(R.id.manage_power_post_master));
        until(() -> find("circles", "circleId", circle).get("postType").getAsInt() == 2);
        tap(m.findViewById(R.id.manage_power_post_all));
        until(() -> find("circles", "circleId", circle).get("postType").getAsInt() == 0);
        assertEquals(1, find("circles", "circleId", circle).get("openList").getAsInt());
    }
}
