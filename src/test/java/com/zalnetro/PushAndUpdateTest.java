/*
 * Covers two things MainActivity starts. In the first test, the push service starts it causes are
 * run by hand until the client id reaches AppConstants. A transmitted message must then post a
 * notification whose tap intent opens PostDetailActivity for the message's id. In the second, the
 * TribeServer publishes a release, and the test follows the update dialog's confirm through
 * FileDownloader's download to the install intent.
 */
package com.zalnetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalnetro.base.AppConstants;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.service.GeTuiReceiveMsgService;
import com.zalnetro.testing.Testing;
import com.zalnetro.views.UpdateDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.TribeServer;

/** The start's update check and push messages (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class PushAndUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the push intent services the SDK stand-in started, as the system would. */
    private void runStartedPushServices() {
        // Robolectric records startService calls without running them. This drains that queue,
        // runs each GeTuiReceiveMsgService start, and drops every other start.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (GeTuiReceiveMsgService.class.getName().equals(started.getComponent().getClassName())) {
                // Delivers the recorded intent with start id 1, as a system start would.
                Robolectric.buildService(GeTuiReceiveMsgService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void aPushMessageIsAcknowledgedAndItsNotificationOpensThePost() {
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedPushServices();
        // The first argument is only the failure message. The client id must match the one held in
        // AppConstants.
        assertEquals("the client id", PushManager.getInstance().getClientid(app), AppConstants.clientId);

        // The title becomes the notification title, and the id string "15" becomes the post id.
        String payload = "{\"type\":2,\"pageType\":2,\"id\":\"15\",\"title\":\"新回复\",\"content\":\"有人回复了你\"}";
        // The services started by the message are drained again, so its notification is posted
        // before the checks.
        assertTrue(PushManager.getInstance().transmit(app, "task1", "msg1", payload.getBytes(StandardCharsets.UTF_8)));
        runStartedPushServices();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is taken as the message's.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新回复", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        // The string id from the payload arrives as a long extra; the default 0 would mean it was
        // never set.
        assertEquals(15L, open.getLongExtra("postId", 0));
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhoseApkIsDownloadedAndInstalled() throws Exception {
        // Publishes a release whose content text is what the update dialog must show, with a
        // three-byte file as its apk.
        TribeServer.start().publishRelease(2, 99, "9.9", "新版本", "修复问题", 0, new byte[] {1, 2, 3});
        // Grants the write permission, so the download has somewhere to save.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setIsExternalStorageEmulated(true);   // as on most devices
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the most recent dialog is the update dialog.
        Testing.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) update.findViewById(R.id.confirm_content)).getText().toString());

        // the system binds FileDownloader's download service, as it would on a device
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Any bindService for FileDownloader's separate-process service now gets this in-process
        // binder, so the download runs within the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        update.findViewById(R.id.confirm_ok).performClick();
        // After confirm, the newest dialog must be a different one that is showing, the progress
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != update && progress.isShowing());
        // FileDownloader hands its results to the main thread with a short delay: let the clock run
        for (int i = 0; i < 300 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            // Runs up to 300 rounds, 15 s of looper time, and stops as soon as an activity start
            // is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install step starts a VIEW intent with the apk MIME type and a data uri.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
    }
}
