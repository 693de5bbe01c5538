/*
 * Drives the member list screen and the join-request and ban-list screens it opens, checking both
 * what they draw and what the server state records. circleOf creates a tribe as MASTER, and join
 * signs in each other phone and asks to join. The test then signs in as the account whose view it
 * checks, and open builds TribeMemberActivity with the tribe id and a role. Lists load
 * asynchronously, so every check on a count or a toast waits with until. actions and row lay a
 * ListView out by hand so that its rows exist to be tapped.
 */
package com.zalnetro.communitymanage;

import static com.zalnetro.communitymanage.ManageFixtures.*;
import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.testing.Testing.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.communitymanage.model.TribeMemberBean;
import com.zalnetro.communitymanage.view.activity.ApplyJoinUserListActivity;
import com.zalnetro.communitymanage.view.activity.BanUserListActivity;
import com.zalnetro.communitymanage.view.activity.TribeMemberActivity;
import com.zalnetro.user.UserManager;

import java.util.List;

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

/** Issue 11, jobs 3-5: the member list and its actions, join requests and the ban list, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TribeMemberTest {
    private static final String MASTER = "13900000001";
    /**
     * Set by circleOf, which each test calls first.
     */
    private int circle;

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** A circle of MASTER with the given entry type; the session ends as MASTER's. */
    private void circleOf(int entryType) {
        // Later joins switch the session, so tests sign MASTER back in before opening screens.
        signIn(MASTER);
        circle = circle("成员部落", entryType);
    }

    /**
     * role decides what the screen offers; these tests pass 2 for MASTER, 1 for an admin and 0 for
     * a plain member.
     */
    private TribeMemberActivity open(int role) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TribeMemberActivity.class)
                .putExtra("communityId", circle).putExtra("role", role);
        return build(TribeMemberActivity.class, i);
    }

    private static String text(android.app.Activity a, int id) {
        // Reads through the decor view so that the View overload also serves dialog windows.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView normal(TribeMemberActivity a) {
        return a.findViewById(R.id.lv_manage_member_normal);
    }

    private static ListView managers(TribeMemberActivity a) {
        return a.findViewById(R.id.lv_manage_member_manager);
    }

    /** Taps the row's manage icon and returns the member dialog it opens. */
    private static Dialog actions(ListView list, int position) {
        // row lays the list out first, since a ListView that was never laid out has no children in
        // which to find the icon.
        row(list, position).findViewById(R.id.member_manage_power_manage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void masterSetsAdminBansAndRemoves() {
        circleOf(1);
        int b = join(circle, "13900000002");
        int c = join(circle, "13900000003");
        signIn(MASTER);
        TribeMemberActivity a = open(2);
        // In these tests, joins to an entry-type 1 tribe land in the member list at once, while
        // entry-type 0 joins wait as requests.
        until(() -> normal(a).getCount() == 2);
        assertEquals("成员管理", text(a, R.id.titleContent));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_manage_member_request).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_manage_member_ban).getVisibility());
        assertEquals("成员（2）", text(a, R.id.tv_manage_member_normal_num));

        // Row 0 of the normal list is b here. Setting b as admin moves b to the managers list and
        // stores role 1.
        Dialog d = actions(normal(a), 0);
        assertEquals("设置管理员", text(d.getWindow().getDecorView(), R.id.cancel_manager));
        assertEquals("禁言", text(d.getWindow().getDecorView(), R.id.tv_tribe_member_ban));
        d.findViewById(R.id.cancel_manager).performClick();
        assertFalse(d.isShowing());
        until(() -> managers(a).getCount() == 1 && normal(a).getCount() == 1);
        assertEquals(1, member(circle, b).get("role").getAsInt());
        assertEquals("管理员（1）", text(a, R.id.tv_manage_member_manager_num));
        assertEquals("成功设置管理员权限", ShadowToast.getTextOfLatestToast());

        // c is now the only normal row, and muting c stores status 10.
        actions(normal(a), 0).findViewById(R.id.tv_tribe_member_ban).performClick();
        until(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, member(circle, c).get("status").getAsInt());

        // b, now an admin, is offered cancel-admin in the master's dialog; kick_out deletes b's
        // member record entirely.
        d = actions(managers(a), 0);
        assertEquals("取消管理员", text(d.getWindow().getDecorView(), R.id.cancel_manager));
        d.findViewById(R.id.kick_out).performClick();
        until(() -> "成功踢出该成员".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(member(circle, b));
    }

    @Test
    public void rolesChooseRowsAndMemberActions() {
        circleOf(1);
        int b = join(circle, "13900000002");
        join(circle, "13900000003");
        signIn(MASTER);
        api().setAdmin(json("circleId", circle, "circleUserId", member(circle, b).get("circleUserId").getAsInt()))
                .blockingFirst();

        signIn("13900000002");
        // In admin b's own row there is a step-down option but no kick. Muting oneself fails, so b
        // keeps status 1.
        TribeMemberActivity a = open(1);
        until(() -> managers(a).getCount() == 1 && normal(a).getCount() == 1);
        Dialog own = actions(managers(a), 0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.cancel_manager).getVisibility());
        assertEquals("退出管理员", text(own.getWindow().getDecorView(), R.id.cancel_manager));
        assertEquals(View.GONE, own.findViewById(R.id.kick_out).getVisibility());
        own.findViewById(R.id.cancel).performClick();
        assertFalse(own.isShowing());
        actions(managers(a), 0).findViewById(R.id.tv_tribe_member_ban).performClick();   // the server mutes normal members only
        until(() -> "禁言失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, member(circle, b).get("status").getAsInt());
        // On another member's row an admin is offered only mute.
        Dialog other = actions(normal(a), 0);
        assertEquals(View.GONE, other.findViewById(R.id.cancel_manager).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.kick_out).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_tribe_member_ban).getVisibility());
        other.dismiss();

        signIn("13900000003");
        // A plain member gets a different title and neither the request row nor the ban row.
        TribeMemberActivity n = open(0);
        until(() -> normal(n).getCount() == 1);
        assertEquals("成员列表", text(n, R.id.titleContent));
        assertEquals(View.GONE, n.findViewById(R.id.rl_manage_member_request).getVisibility());
        assertEquals(View.GONE, n.findViewById(R.id.rl_manage_member_ban).getVisibility());
    }

    @Test
    public void pagesAppendSortReloadsAndCountTheTribe() {
        circleOf(1);
        // Twenty-one joiners with distinct phones: the first page holds 20 rows, which leaves one
        // row for the second page.
        for (int i = 0; i < 21; i++) join(circle, "139100000" + (10 + i));
        signIn(MASTER);
        TribeMemberActivity a = open(2);
        until(() -> normal(a).getCount() == 20);
        // The header shows the tribe's total of 21, not the number of rows loaded.
        assertEquals("成员（21）", text(a, R.id.tv_manage_member_normal_num));

        // Scrolling to the end loads the second page. A further scroll fetches an empty page,
        // after which the page field reads 2 and both the list and the count stay as they were.
        toEnd(a);
        until(() -> normal(a).getCount() == 21);
        toEnd(a);   // the empty page after the last one
        until(() -> (int) ReflectionHelpers.getField(a, "page") == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.normal_member).getVisibility());
        assertEquals(21, normal(a).getCount());
        assertEquals("成员（21）", text(a, R.id.tv_manage_member_normal_num));

        // Choosing active sort in the title popup reloads from page one, so the list drops back to
        // 20 rows.
        a.findViewById(R.id.titleAction).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.btn_member_sort_active).performClick();
        assertFalse(sort.isShowing());
        until(() -> normal(a).getCount() == 20);

        toEnd(a);
        until(() -> normal(a).getCount() == 21);
        // OPENED.get(0) is the member screen, the only screen this test built. Pausing and
        // resuming it reloads page one.
        OPENED.get(0).pause().resume();
        until(() -> normal(a).getCount() == 20);
    }

    @Test
    public void reloadsAfterASecondPageReplaceTheList() {
        circleOf(1);
        for (int i = 0; i < 21; i++) join(circle, "139100000" + (10 + i));
        signIn(MASTER);
        TribeMemberActivity a = open(2);
        until(() -> normal(a).getCount() == 20);
        toEnd(a);
        until(() -> normal(a).getCount() == 21);

        // During the reload the scroll end requests nothing, so the count settles at 20 before a
        // later scroll appends the second page again.
        OPENED.get(0).pause().resume();
        toEnd(a);   // while page 1 reloads, the scroll end asks for nothing
        until(() -> normal(a).getCount() == 20);
        toEnd(a);
        until(() -> normal(a).getCount() == 21);

        // Each action on row 0 updates the list in place: the admin move leaves 20 normal rows and
        // the kick 19. The ban is checked on the adapter's private members list, because a row
        // with status 10 makes the dialog offer lift-ban.
        actions(normal(a), 0).findViewById(R.id.cancel_manager).performClick();
        until(() -> managers(a).getCount() == 1 && normal(a).getCount() == 20);

        actions(normal(a), 0).findViewById(R.id.kick_out).performClick();
        until(() -> normal(a).getCount() == 19);
        assertEquals("成功踢出该成员", ShadowToast.getTextOfLatestToast());

        actions(normal(a), 0).findViewById(R.id.tv_tribe_member_ban).performClick();
        until(() -> ReflectionHelpers.<List<TribeMemberBean>>getField(normal(a).getAdapter(), "members").get(0).getStatus() == 10);
        Dialog d = actions(normal(a), 0);
        assertEquals("解除禁言", text(d.getWindow().getDecorView(), R.id.tv_tribe_member_ban));
    }

    /**
     * Layout gives the scroll view a real height. Scrolling to the top first makes the jump to the
     * bottom a real change even if the view already sat at the end.
     */
    private static void toEnd(TribeMemberActivity a) {
        layout(a);
        android.support.v4.widget.NestedScrollView scroll = a.findViewById(R.id.scroll_view_tribe_members);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
    }

    @Test
    public void joinRequestsAgreeAndRefuse() {
        // Entry type 0 makes both joins wait as requests, so the request badge shows 2.
        circleOf(0);
        int b = join(circle, "13900000002");
        int c = join(circle, "13900000003");
        signIn(MASTER);
        TribeMemberActivity a = open(2);
        until(() -> a.findViewById(R.id.manage_member_request_num).getVisibility() == View.VISIBLE);
        assertEquals("2", text(a, R.id.manage_member_request_num));

        tap(a.findViewById(R.id.rl_manage_member_request));
        ApplyJoinUserListActivity list = next(a, ApplyJoinUserListActivity.class);
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.list);
        until(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("申请请求", text(list, R.id.titleContent));
        layout(list);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;   // newest first: c
        View second = rv.findViewHolderForAdapterPosition(1).itemView;  // b
        // Agreeing to b stores status 1 and refusing c stores 9. The list is laid out again
        // afterwards so the holders show the handled state.
        second.findViewById(R.id.agree).performClick();
        until(() -> "同意".equals(ShadowToast.getTextOfLatestToast()));
        first.findViewById(R.id.refuse).performClick();
        until(() -> "拒绝".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, member(circle, b).get("status").getAsInt());
        assertEquals(9, member(circle, c).get("status").getAsInt());

        layout(list);
        View agreed = rv.findViewHolderForAdapterPosition(1).itemView;
        View refused = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, agreed.findViewById(R.id.handle_apply).getVisibility());
        assertTrue(text(agreed, R.id.agree_info).startsWith("已同意"));
        assertEquals(View.GONE, refused.findViewById(R.id.handle_apply).getVisibility());
        assertTrue(text(refused, R.id.agree_info).startsWith("已拒绝"));
    }

    @Test
    public void banListLiftsABan() {
        circleOf(1);
        int b = join(circle, "13900000002");
        signIn(MASTER);
        // banUser takes string values, so the ids go in as strings.
        ArrayMap<String, String> ban = new ArrayMap<>();
        ban.put("circleId", String.valueOf(circle));
        ban.put("userId", String.valueOf(b));
        api().banUser(ban).blockingFirst();
        TribeMemberActivity a = open(2);
        tap(a.findViewById(R.id.rl_manage_member_ban));
        BanUserListActivity list = next(a, BanUserListActivity.class);
        ListView rows = list.findViewById(R.id.list);
        until(() -> rows.getCount() == 1);
        assertEquals("禁言列表", text(list, R.id.titleContent));

        // The ban row's icon opens a popup. Lifting the ban empties the list and returns b to
        // status 1.
        row(rows, 0).findViewById(R.id.member_manage_power_manage).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_remove_ban).performClick();
        assertFalse(pop.isShowing());
        until(() -> rows.getCount() == 0);
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, member(circle, b).get("status").getAsInt());
    }
}
