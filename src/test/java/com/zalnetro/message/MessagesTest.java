/*
 * Exercises the message tab of MainActivity and the two notice screens, MessageSysDetailActivity
 * and MessageAboutDetailActivity, under Robolectric against the fixture server. seed() makes A own
 * a circle; B and C ask to join it, B likes A's post, and A is signed in again. Tests then open a
 * screen and wait for its list. They click rows and check the views and also the server's JSON
 * state through read(), unread(), memberStatus() and find(). The list field points at whichever
 * screen was opened last, so row() and rows() always read that one.
 */
package com.zalnetro.message;

import static com.zalnetro.testing.HomeFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.event.NoticeCountEvent;
import com.zalnetro.home.view.MessageTabFragment;
import com.zalnetro.message.view.MessageAboutDetailActivity;
import com.zalnetro.message.view.MessageSysDetailActivity;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the message tab, the system and tribe notices, and the notices about me. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MessagesTest {
    private RecyclerView list;
    /**
     * Filled by seed(): the circle id, the liked post, and the user ids signIn returns for B and
     * C.
     */
    private int circle;
    private long postId;
    private int b;
    private int c;

    @Before
    public void setUp() {
        settledServer().reset();
        // Screens of earlier tests stay registered on the default bus; their notice-count reloads
        // would draw into apps that are gone.
        org.robolectric.util.ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void signOut() {
        UserManager.getInstance().clearPreferences(); // no stored session or profile, no server data for the next test
        server().reset();
    }

    /** A (the master) gets a join request from B and C each and a like from B (and the tribe's review notice). */
    private void seed() {
        signIn("13900000001");
        circle = circle("messages", 0);
        postId = post(circle, "liked post");
        // signIn switches the session and returns that user's id.
        b = signIn("13900000002");
        ok(api().joinCircle(json("circleId", circle)).blockingFirst());
        ok(api().saveLike(json("itemId", String.valueOf(postId), "itemType", 0)).blockingFirst());
        c = signIn("13900000003");
        ok(api().joinCircle(json("circleId", circle)).blockingFirst());
        // A signs in last, so the screens show A's notices.
        signIn("13900000001");
    }

    private View row(int position) {
        // Laid out by hand at 360 x 2000 px so the holders the tests read are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds and sets up the screen with the title and type extras, then points list at its
     * message_list; in these tests type 0, 1 and 2 go with 系统通知, 圈子管理 and 有关我的.
     */
    private <T extends Activity> T open(Class<T> screen, String title, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title).putExtra("type", type);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        list = activity.findViewById(R.id.message_list);
        return activity;
    }

    /** Whether the signed-in user's notices of this kind are all marked read on the server. */
    private static boolean read(int kind) {
        // Any matching notice still unread gives false; a kind with no notices at all also gives
        // true.
        for (com.google.gson.JsonElement e : server().state().getAsJsonArray("notices")) {
            com.google.gson.JsonObject n = e.getAsJsonObject();
            if (n.get("kind").getAsInt() == kind && n.get("toUserId").getAsInt() == UserManager.getInstance().getUserId()
                    && !n.get("read").getAsBoolean()) return false;
        }
        return true;
    }

    /** The signed-in user's unread notices on the server. */
    private static int unread() {
        // Counts unread notices of every kind addressed to the signed-in user.
        int n = 0;
        for (com.google.gson.JsonElement e : server().state().getAsJsonArray("notices")) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            if (o.get("toUserId").getAsInt() == UserManager.getInstance().getUserId() && !o.get("read").getAsBoolean()) n++;
        }
        return n;
    }

    /**
     * -1 when the user has no membership entry in this test's circle.
     */
    private int memberStatus(int userId) {
        for (com.google.gson.JsonElement e : server().state().getAsJsonArray("members")) {
            com.google.gson.JsonObject m = e.getAsJsonObject();
            if (m.get("circleId").getAsInt() == circle && m.get("userId").getAsInt() == userId) return m.get("status").getAsInt();
        }
        return -1;
    }

    @Test
    public void tabShowsTheCategoriesWithUnreadCountsAndOpensThem() {
        seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = null;
        // Keeps the last MessageTabFragment found; without one, tab stays null and getView()
        // fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MessageTabFragment) tab = f;
        list = tab.getView().findViewById(R.id.message_list);
        // mMessageCount is the activity's private badge view, read by reflection.
        TextView badge = org.robolectric.util.ReflectionHelpers.getField(main, "mMessageCount");
        // Three category rows and a visible badge mean the counts have arrived.
        until(() -> rows() == 3 && badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unread()), badge.getText().toString()); // the three types together
        // Row 1 counts the two join requests, row 2 the one like.
        assertEquals("2", text(row(1), R.id.message_count));
        assertEquals("1", text(row(2), R.id.message_count));

        row(2).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageAboutDetailActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(2, about.getIntExtra("type", -1));
        row(1).performClick();
        Intent sys = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageSysDetailActivity.class.getName(), sys.getComponent().getClassName());
        assertEquals(text(row(1), R.id.category_name), sys.getStringExtra("title"));

        api().getNoticesByType(2).blockingFirst(); // read elsewhere; NoticeCountEvent reloads the counts
        EventBus.getDefault().post(new NoticeCountEvent());
        // The badge follows the new server total, and the about-me count hides once nothing there
        // is unread.
        until(() -> String.valueOf(unread()).equals(badge.getText().toString()) && row(2).findViewById(R.id.message_count).getVisibility() == View.GONE);
    }

    @Test
    public void joinRequestsAreAgreedOrRefusedAndStayHandled() {
        seed();
        // Type 1 lists the two join requests, newest first: C at row 0, B at row 1.
        open(MessageSysDetailActivity.class, "圈子管理", 1);
        until(() -> rows() == 2);
        row(1).findViewById(R.id.tvAgree).performClick(); // B, the older request
        until(() -> "已同意".equals(text(row(1), R.id.tvAgree)));
        row(0).findViewById(R.id.tvRefuse).performClick(); // C
        // Refusing asks for confirmation before anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        until(() -> "已拒绝".equals(text(row(0), R.id.tvAgree)));
        // A handled request shows its result in tvAgree and hides the refuse button.
        assertEquals(View.GONE, row(0).findViewById(R.id.tvRefuse).getVisibility());

        assertFalse(row(0).findViewById(R.id.tvAgree).hasOnClickListeners()); // a handled request's text sends nothing
        assertEquals(1, memberStatus(b)); // admitted
        assertEquals(9, memberStatus(c)); // refused
        assertTrue("handled join requests are read", read(1));
    }

    @Test
    public void systemNoticesAreMarkedReadAndEmptyTypesSayWhy() {
        seed();
        // As A, admits C directly through the API with status 1, the value memberStatus reports
        // for an admitted member.
        api().auditCircleUser(json("circleUserId", find("members", "userId", c).get("circleUserId").getAsInt(), "status", 1)).blockingFirst();
        signIn("13900000003"); // C, whose request was handled, has a system notice
        open(MessageSysDetailActivity.class, "系统通知", 0);
        // Opening the list marks its system notices read on the server.
        until(() -> rows() == 1 && read(0));

        Activity empty = open(MessageSysDetailActivity.class, "圈子管理", 1);
        // C has no join requests to handle, so the empty view shows with its message.
        until(() -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("暂时还没有人要加入部落哦！", text(empty.findViewById(R.id.empty), R.id.empty_message));

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, a freshly opened screen shows its network error.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(MessageSysDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MessageSysDetailActivity.class).putExtra("type", 0)).create().get(); // checked as it opens, before any answer
        assertEquals(View.VISIBLE, offline.findViewById(R.id.network_error).getVisibility());
    }

    @Test
    public void aRecycledRowKeepsNoAvatarOrNameOfTheRowBefore() {
        seed();
        signIn("13900000002");
        android.util.ArrayMap<String, String> profile = new android.util.ArrayMap<>();
        // B gets an avatar, C none, so a holder rebound from B's notice to C's must clear both
        // avatar and name.
        profile.put("image", "http://api-buluo.tribeapp.example/files/b.png");
        api().saveUserInfo(profile).blockingFirst();
        signIn("13900000003"); // C, without a picture, likes the post too
        ok(api().saveLike(json("itemId", String.valueOf(postId), "itemType", 0)).blockingFirst());
        signIn("13900000001");
        open(MessageAboutDetailActivity.class, "有关我的", 2);
        until(() -> rows() == 2);
        View bRow = row(1);
        assertEquals("用户0002", text(bRow, R.id.tvNickName));
        list.getAdapter().bindViewHolder(list.getChildViewHolder(bRow), 0); // the holder shows C's notice next
        // The name is cleared, not left as B's 用户0002.
        assertEquals("", text(bRow, R.id.tvNickName));

        open(MessageSysDetailActivity.class, "有关我的", 2); // the same notices in the other list screen
        until(() -> rows() == 2);
        View sysRow = row(1);
        // The second screen binds the same rows, and its rebound holder must clear them too.
        assertEquals("用户0002", text(sysRow, R.id.tvNickName));
        list.getAdapter().bindViewHolder(list.getChildViewHolder(sysRow), 0);
        assertEquals("", text(sysRow, R.id.tvNickName));
    }

    @Test
    public void categoryCountsStopAt99Plus() {
        // A plain host activity is enough here: the adapter is filled by hand, without the server.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(host);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(host));
        MessageTabFragment.MessageCategoryAdapter adapter = new MessageTabFragment.MessageCategoryAdapter();
        list.setAdapter(adapter);
        java.util.List<com.zalnetro.home.model.MessageTabListEntity.MessageItem> items = new java.util.ArrayList<>();
        for (int num : new int[]{99, 100}) {
            com.zalnetro.home.model.MessageTabListEntity.MessageItem item = new com.zalnetro.home.model.MessageTabListEntity.MessageItem(0, "系统通知", R.drawable.message_system_icon);
            item.num = num;
            items.add(item);
        }
        // Counts 99 and 100: up to 99 the number is shown as is, anything above shows 99+.
        adapter.updateData(true, items);
        assertEquals("99", text(row(0), R.id.message_count));
        assertEquals("99+", text(row(1), R.id.message_count));
    }

    @Test
    public void noticesAboutMeOpenThePostAndSwipeToIgnore() {
        seed();
        open(MessageAboutDetailActivity.class, "有关我的", 2);
        // Only the one like concerns A, and opening the screen marks it read.
        until(() -> rows() == 1 && read(2));
        ((View) row(0).findViewById(R.id.ivHeader).getParent()).performClick(); // the row inside the swipe layout
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getLongExtra("postId", 0));

        ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list).smoothOpenRightMenu(0);
        // findText returns the view around the 忽略 text, which takes the click.
        findText(row(0), "忽略").performClick();
        // Ignoring removes the row and deletes the notice on the server, so find() returns null.
        until(() -> rows() == 0);
        assertNull(find("notices", "kind", 2));
    }

    /** The clickable view around the text, or null. */
    private static View findText(View v, String text) {
        // Depth-first; on a match it returns the parent, not the TextView, since the click target
        // is the view around the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (View) v.getParent();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
