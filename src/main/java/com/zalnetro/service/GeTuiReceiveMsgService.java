/*
 * Push-service receiver for the igexin SDK callbacks. Each transparent message is acknowledged
 * with a feedback receipt, and its payload is parsed from JSON into a map. The map is turned into
 * an Intent for a web page, the main screen, a post or a community, then shown as a system
 * notification. The client id is stored in AppConstants.clientId. Command results for tags,
 * aliases and receipts are routed by action code to handlers that map result codes to string
 * resources and log them; the remaining callbacks only log.
 */
package com.zalnetro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.base.AppConstants;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.post.view.activity.PostDetailActivity;
import com.zalnetro.utils.Logger;
import com.zalnetro.utils.StringUtils;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.web.WebActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiReceiveMsgService extends GTIntentService {
    private static final String TAG = "GeTuiReceiveMsgService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Payload bytes are decoded with the platform default charset, both here and before
        // dispatch.
        Log.d(TAG, "onReceiveMessageData -> " + new String(msg.getPayload()));

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Without task and message ids no receipt is sent, and the payload is not processed
        // either.
        if (StringUtils.isBlank(taskid) || StringUtils.isBlank(messageid)) {
            return;
        }
        // Reports receipt of the message to the push service with action id 90001; the boolean
        // result only feeds the log line below.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.logMessage("第三方回执接口调用" + (result ? "成功" : "失败"));

        if (payload != null) {
            String data = new String(payload);
            // No notification title is passed; dispatchPayload takes the title and content from
            // the payload itself.
            dispatchPayload(context, null, data);
        }
    }

    /**
     * 解析推送内容：type为1时打开url对应的H5页面；
     * type为2时按pageType打开对应界面，然后显示通知
     */
    private void dispatchPayload(Context context, String notificationTitle, String payload) {
        // The payload must be a JSON object; malformed text yields null, and nothing is shown.
        Map<String, Object> map = parsePayload(payload);
        if (map == null) {
            return;
        }
        try {
            // Values keep the types JSONObject produced, so type and pageType must be JSON numbers
            // and id a JSON string. A missing key or a different type throws, the exception is
            // caught below, and no notification appears.
            int type = (Integer) map.get("type");
            String title = (String) map.get("title");
            String content = (String) map.get("content");
            String imageUrl = (String) map.get("imageUrl");

            Intent intent = new Intent();
            // For example, {"type":2,"pageType":2,"id":"15","title":"t","content":"c"} opens
            // PostDetailActivity with postId 15L, while type 1 opens WebActivity with the url
            // extra.
            if (type == 1) {
                String url = (String) map.get("url");
                intent.setClass(context, WebActivity.class);
                intent.putExtra("url", url);
            } else if (type == 2) {
                // id is parsed for every type-2 message, so non-numeric text throws
                // NumberFormatException even for pageType 1, which does not use the id.
                int id = Integer.valueOf((String) map.get("id"));
                int pageType = (Integer) map.get("pageType");
                if (pageType == 1) {
                    intent.setClass(context, MainActivity.class);
                    // pageType 1 opens MainActivity with page index 0.
                    intent.putExtra("page", 0);
                } else if (pageType == 2) { // 帖子详情
                    intent.setClass(context, PostDetailActivity.class);
                    // PostDetailActivity receives the id as a long extra, whereas
                    // TribeInfoActivity below receives it as an int.
                    intent.putExtra("postId", (long) id);
                } else if (pageType == 3) { // 部落详情
                    intent.setClass(context, TribeInfoActivity.class);
                    intent.putExtra("communityId", id);
                }
            }
            // The notification is posted only when both title and content are non-empty. For type
            // values other than 1 or 2, the intent keeps no target class.
            if (TextCheckUtils.isNotEmpty(title) && TextCheckUtils.isNotEmpty(content)) {
                showNotification(context, intent, title, content);
            }
        } catch (Exception e) {
            // Any failure while building the intent or the notification is printed, and the
            // message is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Copies only the top-level keys; nested objects and arrays stay as JSONObject or JSONArray
     * values, integers arrive as Integer and strings as String.
     */
    private Map<String, Object> parsePayload(String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, Object> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (JSONException e) {
        }
        return null;
    }

    private void showNotification(Context context, Intent intent, final String title, final String Content) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A random request code keeps each PendingIntent distinct. Otherwise, with flags 0, a
        // later notification whose Intent has the same target would reuse an earlier PendingIntent
        // and its old extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(),
                intent, 0);
        Notification mNotification;

        // From Android O a channel is required. It is created on every call; re-creating an
        // existing channel leaves its importance unchanged, and that importance is low.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置ID和name
            NotificationChannel mNotificationChannel = new NotificationChannel("zhangyusns", "章鱼部落", NotificationManager
                    .IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(mNotificationChannel);

            Notification.Builder builder = new Notification.Builder(this);
            builder.setChannelId("zhangyusns")
                    .setContentTitle(title)
                    .setContentText(Content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
            mNotification = builder.build();
        } else {
            // Before O, there is no channel; default sound, vibration and lights plus high
            // priority apply instead.
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context);
            compatBuilder.setContentTitle(title)
                    .setContentText(Content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setTicker(Content)
                    .setPriority(Notification.PRIORITY_HIGH);
            mNotification = compatBuilder.build();
        }
        // A random notification id means each push adds a separate entry rather than replacing the
        // previous one.
        mNotificationManager.notify(new Random().nextInt(), mNotification);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Stores the client id in a static field of AppConstants each time the SDK delivers it.
        AppConstants.clientId = clientid;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Actions other than the four handled here are only logged, and each cast relies on the
        // action matching the message class.
        int action = cmdMessage.getAction();

        if (action == 10009) { // 设置标签结果
            onSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) { // 绑定别名结果
            onBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) { // 解绑别名结果
            onUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if ((action == 10006)) { // 回执结果
            onFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        // code must be numeric text, or Integer.valueOf throws here. For example, "20003" selects
        // add_tag_error_repeat, and unlisted codes such as 20007 keep the unknown-exception
        // default.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
        }

        // The result is only logged; getResources works here because the service is itself a
        // Context.
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void onBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        // Uses the same mapping scheme as tags: "0" gives bind_alias_success, each listed 3000x
        // code gets its own string, and any other value, such as 30004, keeps the
        // unknown-exception default.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void onUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        // Mirrors the bind mapping with the unbind_alias strings; a non-numeric code throws
        // NumberFormatException.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Receipt results are only logged; nothing else reacts to them.
     */
    private void onFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
