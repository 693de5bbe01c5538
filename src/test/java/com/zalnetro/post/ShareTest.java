/*
 * Drives the share popup of the post detail screen under Robolectric. setUp signs in, creates a
 * one-picture post through the API, opens the detail screen through PostDetailActivity.start and
 * waits for the forward count to read 0. Taps go through popup(), which clears the ShareManager
 * singleton's share info, clicks the share button and polls until that field is set again, so each
 * tap acts on share info fetched for this click. The QQ and QZone tests build TencentShareActivity
 * from the intent the tap started and feed it a result, then check the on-screen and server share
 * counts.
 */
package com.zalnetro.post;

import static com.zalnetro.testing.HomeFixtures.*;
import static com.zalnetro.post.PostFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.zalnetro.R;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.share.qqshare.TencentShareActivity;
import com.zalnetro.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: the share popup from a post, each target, and the share count the screen reports back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShareTest {
    /**
     * Opened through PostFixtures.open, so its controller is recorded and closeAll destroys it in
     * tearDown.
     */
    private PostDetailActivity detail;
    /**
     * Id of the post made in setUp; it forms the expected share link and is the key for reading
     * shareCount from the server.
     */
    private long post;

    @org.junit.After
    public void tearDown() {
        closeAll();
        ShareManager.getInstance().setShareInfo(null); // the singleton outlives the test
    }

    @Before
    public void setUp() {
        // Resetting first means the content lookup inside imagePost sees only this test's post.
        server().reset();
        // Drops any session a previous test left before signing in with this test's number.
        UserManager.getInstance().logout();
        signIn("13800000031");
        // One picture, so imagePost saves the post with showType 0.
        post = imagePost(circle("Sharers", 1), "share me", 1);
        detail = open(PostDetailActivity.class, host -> PostDetailActivity.start(host, post, "", 0));
        // The count label fills in asynchronously; waiting for "0" makes sure the post has loaded
        // before any tap and sets the baseline the QQ test raises to "1".
        until(() -> forwardCount().equals("0"));
    }

    private String forwardCount() {
        // Compared as text, so callers test string equality with "0" or "1".
        return ((TextView) detail.findViewById(R.id.forward_num)).getText().toString();
    }

    /** Opens the popup from the post's share button and waits for post/share's text to reach it. */
    private PopupWindow popup() {
        // Clearing first makes the wait below meaningful: a non-null field can then only come from
        // the reply to this click.
        ShareManager.getInstance().setShareInfo(null);
        detail.findViewById(R.id.forward).performClick();
        // The field is private, so it is read by reflection and polled until post/share's reply is
        // stored.
        until(() -> ReflectionHelpers.getField(ShareManager.getInstance(), "shareInfo") != null);
        // Takes the most recently shown popup from the application shadow, which is the one this
        // click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void tap(int target) {
        // Every tap goes through popup(), so each one opens a new popup and waits for fresh share
        // info.
        popup().getContentView().findViewById(target).performClick();
    }

    @Test
    public void copyLinkPutsThePostLinkOnTheClipboard() {
        tap(R.id.share_to_copy);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link is the fixed post-link prefix followed by this test's post id.
        assertEquals("http://www.stable.tribeweb.example/post/" + post, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    /** Copy link tapped before post/share's text has arrived says so instead of crashing. */
    @Test
    public void copyLinkBeforeTheShareTextArrivesSaysSo() {
        // popup() is bypassed on purpose: without its wait, share info is still null when copy is
        // tapped.
        ShareManager.getInstance().setShareInfo(null);
        detail.findViewById(R.id.forward).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_to_copy).performClick();
        assertEquals("分享信息未空", ShadowToast.getTextOfLatestToast());
        // The clipboard must stay empty when the share info is missing.
        assertFalse(((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    /** QQ takes the web page; when QQ reports success the post's share count goes up on screen and server. */
    @Test
    public void qqShareCompletesAndTheCountGoesUp() {
        tap(R.id.share_to_qq);
        // The tap starts TencentShareActivity from the detail screen, carrying the target in
        // SHARETYPE and the ShareInfo in SHAREINFO.
        Intent launch = shadowOf(detail).getNextStartedActivity();
        assertEquals("QQ", launch.getStringExtra("SHARETYPE"));
        assertEquals("http://www.stable.tribeweb.example/post/" + post, ((ShareInfo) launch.getSerializableExtra("SHAREINFO")).shareUrl);

        // Built from the launch intent, as the system would start it.
        TencentShareActivity qq = Robolectric.buildActivity(TencentShareActivity.class, launch).setup().get();
        // The share screen hands off to QQ with startActivityForResult; its package and req_type 1
        // are checked.
        ShadowActivity.IntentForResult toQq = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, toQq.intent.getPackage());
        assertEquals(1, toQq.intent.getIntExtra("req_type", 0));
        // RESULT_OK with an empty intent stands for QQ reporting success; the share screen must
        // then finish.
        shadowOf(qq).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());
        assertTrue(qq.isFinishing());
        // The count update is asynchronous, so the label is polled for "1" before the server's
        // shareCount is read.
        until(() -> forwardCount().equals("1"));
        assertEquals(1, find("posts", "postId", post).get("shareCount").getAsInt());
    }

    /** A QZone share the user backs out of counts nothing. */
    @Test
    public void qzoneShareCancelledCountsNothing() {
        tap(R.id.share_to_qzone);
        Intent launch = shadowOf(detail).getNextStartedActivity();
        assertEquals("QZONE", launch.getStringExtra("SHARETYPE"));
        TencentShareActivity qzone = Robolectric.buildActivity(TencentShareActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult toQq = shadowOf(qzone).getNextStartedActivityForResult();
        // RESULT_CANCELED with null data is the user backing out; the cancel toast shows and
        // shareCount stays 0.
        shadowOf(qzone).receiveResult(toQq.intent, Activity.RESULT_CANCELED, null);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, find("posts", "postId", post).get("shareCount").getAsInt());
    }

    /** WeChat through the served SDK: on a device without WeChat the helper says so. */
    @Test
    public void wechatWithoutTheAppSaysToInstallIt() {
        tap(R.id.share_to_weixin);
        // The message arrives asynchronously, so the latest toast is polled rather than read once.
        until(() -> "您的设备上没有安装客户端，请先安装客户端后再进行分享".equals(ShadowToast.getTextOfLatestToast()));
    }
}
