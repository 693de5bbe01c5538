/*
 * Drives the long-post detail screen against the fixture server: records are seeded through api()
 * and the comment helpers, the server's state is read back with find, and the screen is opened
 * with open and polled with until. Each test resets the server and logs out first, and closeAll
 * runs afterwards, so no session, screen or record carries over between tests. The first test
 * covers the HTML body, the picture overlay reached through the web view's script bridge, a reply
 * to a reply and the essence toggle. The second covers a liked comment not becoming the reply
 * target, and a removed post.
 */
package com.zalnetro.post;

import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.post.PostFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnetro.R;
import com.zalnetro.post.view.activity.LongPostDetailActivity;
import com.zalnetro.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8, job 2: a long post's HTML body, its pictures zoomed in place, and replies under its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LongPostDetailTest {
    /**
     * The screen opened last in the test; the second test reassigns it when it reopens the post.
     */
    private LongPostDetailActivity detail;

    @org.junit.After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        server().reset();
        UserManager.getInstance().logout();
    }

    @Test
    public void longPostBodyPicturesAndReplyToAReply() {
        // The author writes the post and its first comment; a second account then replies, so the
        // reply being answered later has a different author from the user answering it.
        signIn("13800000011");
        int circle = circle("Essays", 1);
        String body = "<p>chapter one</p><img src=\"http://files.example/a.png\"><img src=\"http://files.example/b.png\">";
        api().savePost(json("circleId", circle, "title", "My essay", "content", body, "type", 1, "showType", 3)).blockingFirst();
        // savePost's reply is not used for the id; the post is looked up on the server by its
        // title.
        long post = find("posts", "title", "My essay").get("postId").getAsLong();
        int c1 = comment(post, "good read");
        signIn("13800000012");
        // The second account joins the tribe before it replies.
        api().joinCircle(json("circleId", circle, "intro", "hi")).blockingFirst();
        reply(post, c1, "agreed");
        // Kept to check that the later reply is addressed to this author.
        int replier = find("comments", "content", "agreed").get("userId").getAsInt();
        signIn("13800000011");

        detail = open(LongPostDetailActivity.class, host -> LongPostDetailActivity.start(host, post));
        RecyclerView comments = detail.findViewById(R.id.comment_list);
        // Two rows: the comment and the reply nested under it.
        until(() -> rows(comments) == 2);
        assertEquals("My essay", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        WebView web = detail.findViewById(R.id.web_view);
        // The HTML goes through loadDataWithBaseURL, so the shadow's last call holds the body
        // text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("chapter one"));

        // The screen registers this object under "imagelistener"; calling its openImage
        // reflectively does what the page's script does when a picture is tapped.
        Object bridge = shadowOf(web).getJavascriptInterface("imagelistener");
        ReflectionHelpers.callInstanceMethod(bridge, "openImage",
                ReflectionHelpers.ClassParameter.from(String.class, "http://files.example/b.png"));
        until(() -> detail.findViewById(R.id.pic_scan_layout).getVisibility() == View.VISIBLE);
        // Back first closes the picture overlay, and the activity itself stays open.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.pic_scan_layout).getVisibility());
        assertFalse(detail.isFinishing());

        // Row 1 is the reply "agreed"; tapping it makes the next send a reply to it.
        row(comments, 1).performClick();
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("you too");
        detail.findViewById(R.id.tvCommentSend).performClick();
        until(() -> rows(comments) == 3);
        JsonObject saved = find("comments", "content", "you too");
        // The new reply's parentId is the top comment c1, not the reply that was tapped, while
        // toUserId is that reply's author, so replies stay one level under a comment.
        assertEquals(c1, saved.get("parentId").getAsInt());
        assertEquals(replier, saved.get("toUserId").getAsInt());
        // The count covers all three rows, the comment and both replies.
        assertEquals("3", ((TextView) detail.findViewById(R.id.comment_num)).getText().toString());

        detail.findViewById(R.id.titleAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_post_set_good).performClick(); // the label
        until(() -> detail.findViewById(R.id.is_good).getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        detail.findViewById(R.id.titleAction).performClick();
        // Once essence is set, the same menu item's label switches, and tapping it again clears
        // the flag.
        assertEquals("取消精华帖", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_post_set_good)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_post_set_good).performClick();
        // Checked on the server, where isGood returns to 0 after the second tap.
        until(() -> find("posts", "postId", post).get("isGood").getAsInt() == 0);
    }

    /** A like on a comment leaves the next send a comment on the post; a removed post still takes a like and a send. */
    @Test
    public void likingACommentLeavesTheNextSendOnThePost() {
        signIn("13800000013");
        int circle = circle("Notes", 1);
        api().savePost(json("circleId", circle, "title", "Note", "content", "<p>note</p>", "type", 1, "showType", 3)).blockingFirst();
        long post = find("posts", "title", "Note").get("postId").getAsLong();
        comment(post, "like me");

        detail = open(LongPostDetailActivity.class, host -> LongPostDetailActivity.start(host, post));
        RecyclerView comments = detail.findViewById(R.id.comment_list);
        until(() -> rows(comments) == 1);
        // Likes the only comment; the like button sits inside the row, so the tap does not select
        // the comment as a target.
        row(comments, 0).findViewById(R.id.like).performClick();
        until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("not a reply");
        detail.findViewById(R.id.tvCommentSend).performClick();
        until(() -> rows(comments) == 2);
        // parentId 0 shows the send went to the post itself rather than to the liked comment.
        assertEquals(0, find("comments", "content", "not a reply").get("parentId").getAsInt());

        // The post is removed on the server and the screen opened again, so the detail load fails
        // with a toast while its like and send controls stay wired.
        api().removePost(json("postId", post)).blockingFirst();
        detail = open(LongPostDetailActivity.class, host -> LongPostDetailActivity.start(host, post));
        until(() -> "帖子详情获取失败".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.like).performClick();
        until(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("anyone?");
        detail.findViewById(R.id.tvCommentSend).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After sending on the removed post, the typed text is still in the field.
        assertEquals("anyone?", ((EditText) detail.findViewById(R.id.comment_edit)).getText().toString());
    }
}
