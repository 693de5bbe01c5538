/*
 * Drives the post detail screen against a server reset before each test. Each test signs in, seeds
 * a tribe, a post and comments through the fixture helpers, then opens the screen with openDetail,
 * which returns only after the first load has filled the author name and the comment-count label.
 * text, node, send and menu read a label, read the bean behind a tree row, send a comment to the
 * current target and open the title menu. The comment list is a tree adapter: top comments are
 * nodes, and replies are their children in the rows right below them. Assertions compare what the
 * screen shows with what the server stored, through find and server().state().
 */
package com.zalnetro.post;

import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.post.PostFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tree.recycler.view.adapter.TreeAdapterApi;
import com.tree.recycler.view.adapter.TreeNode;
import com.zalnetro.R;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.community.view.applyjoin.ApplyJoinCommunityDialog;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.views.pictureviewer.PictureViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, job 1: a post, its comment tree and what the reader does with them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PostDetailTest {
    private PostDetailActivity detail;
    /**
     * The comment tree's RecyclerView, set by openDetail each time a post is opened.
     */
    private RecyclerView comments;

    @org.junit.After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
    }

    /**
     * picIndex chooses the picture the pager starts on; the empty string passed before it is the
     * same in every call.
     */
    private void openDetail(long postId, int picIndex) {
        detail = open(PostDetailActivity.class, host -> PostDetailActivity.start(host, postId, "", picIndex));
        comments = detail.findViewById(R.id.comment_list);
        // Both conditions are needed: the name shows the post has loaded, and the count label's
        // prefix shows the comments have.
        until(() -> text(R.id.user_name).length() > 0 && text(R.id.comment_count).startsWith("评论("));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private Object node(int position) {
        // Casts the adapter to TreeAdapterApi to reach getNode; data is a ListBean for a comment
        // row or a RepliesBean for a reply row.
        return ((TreeAdapterApi) comments.getAdapter()).getNode(position).data;
    }

    /**
     * The send goes to whatever target was chosen last, by tapping a comment row or the comment
     * button.
     */
    private void send(String content) {
        ((EditText) detail.findViewById(R.id.comment_edit)).setText(content);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        detail.findViewById(R.id.tvCommentSend).performClick();
    }

    /** The post and its tree as a member sees it; a reply goes under its comment, a comment on top. */
    @Test
    public void commentTreeNestsRepliesUnderTheirComment() {
        signIn("13800000001");
        int circle = circle("Readers", 1);
        long post = post(circle, "first post");
        int c1 = comment(post, "nice");
        reply(post, c1, "thanks");

        openDetail(post, 0);
        assertEquals("first post", text(R.id.message));
        // The count label counts top comments only (1), while the list also has a row for the
        // reply (2).
        assertEquals("评论(1)", text(R.id.comment_count));
        assertEquals(2, rows(comments));
        // View type 1 marks a reply row; row 0 is the comment it belongs to.
        assertEquals(1, comments.getAdapter().getItemViewType(1));
        assertEquals("thanks", ((CommentListEntity.Item.ListBean.RepliesBean) node(1)).getContent());

        // Tapping the comment row makes it the target of the next send.
        row(comments, 0).performClick();
        send("me too");
        until(() -> rows(comments) == 3);
        // The new reply is inserted directly under its comment at position 1, ahead of the older
        // reply.
        TreeNode<?> added = ((TreeAdapterApi) comments.getAdapter()).getNode(1);
        assertEquals("me too", ((CommentListEntity.Item.ListBean.RepliesBean) added.data).getContent());
        // The reply's parent is the very node at row 0, not a copy of it.
        assertSame(((TreeAdapterApi) comments.getAdapter()).getNode(0), added.parent);
        assertEquals(c1, find("comments", "content", "me too").get("parentId").getAsInt());

        // The comment button moves the target back to the post itself.
        detail.findViewById(R.id.comment).performClick();
        send("top level");
        until(() -> rows(comments) == 4);
        // A new top comment is placed first, at row 0.
        assertEquals("top level", ((CommentListEntity.Item.ListBean) node(0)).getContent());
        assertEquals("评论(2)", text(R.id.comment_count));
        // comment_num counts every comment and reply: 2 + 2 = 4, while the label counts the 2 top
        // comments.
        assertEquals("4", text(R.id.comment_num));

        detail.findViewById(R.id.like).performClick();
        until(() -> text(R.id.like_num).equals("1"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    }

    /** A like on a comment leaves the next send a comment on the post, not a reply to the liked one. */
    @Test
    public void likingACommentLeavesTheNextSendOnThePost() {
        signIn("13800000008");
        long post = post(circle("Likes", 1), "liked post");
        comment(post, "like me");

        openDetail(post, 0);
        // The like button sits inside the row, so the row is not selected as a reply target.
        row(comments, 0).findViewById(R.id.like).performClick();
        until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        send("not a reply");
        until(() -> rows(comments) == 2);
        // The send became a new top comment at row 0, with parentId 0 on the server.
        assertEquals("not a reply", ((CommentListEntity.Item.ListBean) node(0)).getContent());
        assertEquals(0, find("comments", "content", "not a reply").get("parentId").getAsInt());
    }

    /** A post removed before its detail loads: like and send still go to the server, which refuses them. */
    @Test
    public void removedPostStillTakesTheLikeAndTheSend() {
        signIn("13800000009");
        long post = post(circle("Gone", 1), "soon gone");
        // Removed before the screen opens, so the detail request fails.
        api().removePost(json("postId", post)).blockingFirst();

        // Opened with the two-argument start, not openDetail, because the name label never fills
        // for a post that fails to load.
        detail = open(PostDetailActivity.class, host -> PostDetailActivity.start(host, post));
        until(() -> "帖子详情失败".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.like).performClick();
        until(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        send("anyone?");
        // Both the like and the send still reach the server, and each failure shows its own toast.
        until(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pages of 10 comments; past the last page the list says so. */
    @Test
    public void loadMoreFetchesTheNextCommentPage() {
        signIn("13800000002");
        long post = post(circle("Pages", 1), "paged");
        // Twelve comments: ten on the first page, two on the second.
        for (int i = 0; i < 12; i++) comment(post, "c" + i);

        openDetail(post, 0);
        assertEquals(10, rows(comments));
        ((SmartRefreshLayout) detail.findViewById(R.id.load_more)).autoLoadMore();
        // The second page adds the remaining 2 rows.
        until(() -> rows(comments) == 12);
        ((SmartRefreshLayout) detail.findViewById(R.id.load_more)).autoLoadMore();
        // A third load-more finds no further page and shows this toast.
        assertEquals("已经到头了", ShadowToast.getTextOfLatestToast());
    }

    /** The master's menu: set essence (tapping the label), then collect and uncollect; the labels follow each state. */
    @Test
    public void essenceAndCollectToggles() {
        signIn("13800000003");
        int circle = circle("Menu", 1);
        long post = post(circle, "menu post");
        openDetail(post, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.is_good).getVisibility());

        Dialog menu = menu();
        // A post that is not yet essence offers the set label.
        assertEquals("设为精华帖", menuText(menu, R.id.btn_post_set_good));
        menu.findViewById(R.id.btn_post_set_good).performClick(); // the label, not the row
        until(() -> detail.findViewById(R.id.is_good).getVisibility() == View.VISIBLE);
        // The server now stores isGood as 1 for the post.
        assertEquals(1, find("posts", "postId", post).get("isGood").getAsInt());

        menu = menu();
        assertEquals("取消精华帖", menuText(menu, R.id.btn_post_set_good));
        assertEquals("收藏", menuText(menu, R.id.btn_post_collection));
        menu.findViewById(R.id.btn_post_collection).performClick();
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collects state holds an entry starting with the post id and a colon, so the check
        // looks for that prefix inside a quoted string.
        assertTrue(server().state().getAsJsonArray("collects").toString().contains("\"" + post + ":"));
        menu = menu();
        assertEquals("取消收藏", menuText(menu, R.id.btn_post_collection));
        menu.findViewById(R.id.btn_post_collection).performClick();
        until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // Set to essence through the API before opening, so the label comes from the loaded post
        // and not from a tap on this screen.
        long good = post(circle, "good post");
        api().setPostGood(json("postId", good)).blockingFirst();
        openDetail(good, 0);
        menu = menu();
        assertEquals("取消精华帖", menuText(menu, R.id.btn_post_set_good));
        menu.findViewById(R.id.btn_post_set_good).performClick(); // the label, not the row
        until(() -> detail.findViewById(R.id.is_good).getVisibility() == View.GONE);
        assertEquals(0, find("posts", "postId", good).get("isGood").getAsInt());
    }

    /**
     * Opens the title menu and returns the dialog shown last, which is that menu.
     */
    private Dialog menu() {
        detail.findViewById(R.id.titleAction).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String menuText(Dialog menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** A reader outside the tribe sees the join prompt and applies from the post. */
    @Test
    public void joinTheTribeFromThePost() {
        signIn("13800000004");
        // The tribe is made by one account and the post read by a second account that has not
        // joined it.
        int circle = circle("Closed", 0);
        long post = post(circle, "members only");
        signIn("13800000005");

        openDetail(post, 0);
        // A reader outside the tribe does not see the comment list.
        assertEquals(View.GONE, comments.getVisibility());
        assertEquals("申请加入部落", text(R.id.join_community));
        detail.findViewById(R.id.join_community).performClick();
        // Idles so the dialog fragment is committed and can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog is shown under its class name as the fragment tag.
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(ApplyJoinCommunityDialog.class.getName());
        ((EditText) dialog.getDialog().findViewById(R.id.introduction)).setText("let me in");
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        until(() -> text(R.id.join_community).equals("正在申请中"));
        // After applying, the join button shows the pending text and no longer takes clicks.
        assertFalse(detail.findViewById(R.id.join_community).isClickable());
        assertEquals("let me in", find("members", "intro", "let me in").get("intro").getAsString());
    }

    /** Pictures open in the pager at the tapped one; a tap there opens the full-screen viewer. */
    @Test
    public void tappedPictureOpensTheViewerAtThatPicture() {
        signIn("13800000006");
        // A post with two pictures, opened below at picture index 1.
        long post = imagePost(circle("Pics", 1), "two pictures", 2);

        openDetail(post, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_area).getVisibility());
        ViewGroup pager = detail.findViewById(R.id.view_pager);
        // The pager is measured and laid out by hand, 360 by 240, matching the 360dp width at
        // mdpi; without a layout its pages have no positions to compare with the scroll offset.
        pager.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 360, 240);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // only that page is clicked, the one for index 1.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer starts at the tapped index and gets the URLs of both pictures.
        assertEquals(1, viewer.getIntExtra("index", -1));
        assertEquals(2, viewer.getStringArrayListExtra("images").size());
    }

    /** A video post plays in the player, given the media engine the app names. */
    @Test
    public void videoPostSetsUpThePlayer() {
        signIn("13800000007");
        int circle = circle("Clips", 1);
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0};
        // Uploaded as a multipart part named "file"; the material id from the reply is attached to
        // the post saved next.
        long material = api().uploadFile(okhttp3.MultipartBody.Part.createFormData("file", "clip.mp4",
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("video/mp4"), mp4))).blockingFirst().result.getMaterialId();
        // materialIds is passed as a string holding the single id.
        api().savePost(json("circleId", circle, "content", "watch", "materialIds", String.valueOf(material),
                "type", 0, "showType", 2)).blockingFirst();

        openDetail(find("posts", "content", "watch").get("postId").getAsLong(), 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_area).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.image_area).getVisibility());
        cn.jzvd.JzvdStd player = detail.findViewById(R.id.jz_video);
        // The player is set up with the app's JZMediaExo class as its media interface.
        assertEquals(com.zalnetro.video.CustomMedia.JZMediaExo.class, player.mediaInterfaceClass);
        // The player's current URL ends with the uploaded file's name.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("clip.mp4"));
    }
}
