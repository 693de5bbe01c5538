/*
 * Shows a bottom share sheet and carries out the chosen share, using one process-wide instance
 * that holds state between calls. Callers set the content with setShareInfo and the analytics
 * fields with setStatParams, then call showSharePopup. That call keeps the given context, dims its
 * window and installs ShareClickListener on each target. A click checks that content is set,
 * passes it to the image path, QqShareLauncher or the clipboard, logs an event and closes the
 * sheet. The image path fetches and shrinks a thumbnail off the main thread and shares it back on
 * the main thread.
 */
package com.zalnetro.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.share.bean.ShareConstans;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.share.qqshare.QqShareLauncher;
import com.zalnetro.share.wechat.WeChatShareHelper;
import com.zalnetro.utils.ShareUtils;
import com.zalnetro.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile ShareManager instance;
    private PopupWindow popupWindow = null; //分享弹窗
    /**
     * Each showSharePopup call replaces this, and the click handlers and the icon fallback read it
     * later. It must be an Activity, because it is cast to one for dimming.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private WeChatShareHelper shareApi;
    /**
     * This stays set across shares until an image share delivers and clears it. A later image
     * share then needs a new setShareInfo call, or the click handler's null check rejects it.
     */
    private ShareInfo shareInfo;
    private String statPage;
    private String statCategory;
    private String statValue;

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }

        return instance;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setStatParams(String statPage, String statCategory, String statValue) {
        this.statPage = statPage;
        this.statCategory = statCategory;
        this.statValue = statValue;
    }

    /**
     * Each call builds a new popup and replaces the stored one, so every handler that dismisses
     * acts on the latest sheet.
     */
    public void showSharePopup(Context context, View parentView) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        View contentView = layoutInflater.inflate(R.layout.view_share_window, null, false);
        TextView cancelBtn = contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Tapping this area also just closes the sheet without sharing.
        contentView.findViewById(R.id.ll_choose_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ShareClickListener shareClickListener = new ShareClickListener();
        View shareToWeiboBtn = contentView.findViewById(R.id.share_to_weibo);
        View shareToQqBtn = contentView.findViewById(R.id.share_to_qq);
        View shareToQzoneBtn = contentView.findViewById(R.id.share_to_qzone);
        View shareToWeixinBtn = contentView.findViewById(R.id.share_to_weixin);
        View shareToPengyouquanBtn = contentView.findViewById(R.id.share_to_pengyouquan);
        View shareToCopyBtn = contentView.findViewById(R.id.share_to_copy);
        shareToWeiboBtn.setOnClickListener(shareClickListener);
        shareToQqBtn.setOnClickListener(shareClickListener);
        shareToQzoneBtn.setOnClickListener(shareClickListener);
        shareToWeixinBtn.setOnClickListener(shareClickListener);
        shareToPengyouquanBtn.setOnClickListener(shareClickListener);
        shareToCopyBtn.setOnClickListener(shareClickListener);

        //创建PopWindow实例,宽度填满,高度由视图大小决定
        int w = WindowManager.LayoutParams.MATCH_PARENT;
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupWindow = new PopupWindow(contentView, w, h, true);

        //调用方法将窗口设置为半透明
        setWindowAlpha((Activity) this.context, 0.7f);
        //设置popupWindow外可点击，即点击窗口外部使得popupWindow dismiss
        popupWindow.setOutsideTouchable(true);
        //设置背景和动画
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.underPopUpWindowAnim);
        //为了点击编辑框的时候不遮挡编辑框
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // Restoring alpha in the dismiss listener covers every way the sheet closes: cancel,
        // outside touch, back, or after a share click.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) ShareManager.this.context, 1f); //恢复透明度
            }
        });
    }

    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha runs from 0 (fully transparent) to 1 (opaque), so 0.7 dims the activity behind the
        // sheet.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The helper is fetched on every click with the current context and the app id, and
            // shareImage uses it when its result arrives.
            shareApi = WeChatShareHelper.getInstance(context, ShareConstans.WX_APP_ID);
            switch (v.getId()) {
                case R.id.share_to_weixin:
                    if (shareInfo != null) {
                        // 101 and 102 are the share type codes for the two image targets and are
                        // passed through to the helper's share method. The event is tracked as
                        // soon as the work starts, before the asynchronous share runs.
                        shareImage(101);
                        Analytics.getInstance()
                                .trackEvent(context, "wechat_share", null, statPage, statCategory, statValue);
                    } else {
                        ToastUtils.showToast(context, "分享信息未空");
                    }
                    break;
                case R.id.share_to_pengyouquan:
                    if (shareInfo != null) {
                        shareImage(102);
                        Analytics.getInstance()
                                .trackEvent(context, "timeline_share", null, statPage, statCategory, statValue);
                    } else {
                        ToastUtils.showToast(context, "分享信息未空");
                    }
                    break;
                case R.id.share_to_qq:
                    if (shareInfo != null) {
                        QqShareLauncher.launch(context, shareInfo, QqShareLauncher.SHARE_TYPE_QQ);
                        Analytics.getInstance()
                                .trackEvent(context, "qq_share", null, statPage, statCategory, statValue);
                    } else {
                        ToastUtils.showToast(context, "分享信息未空");
                    }
                    break;
                case R.id.share_to_copy: //复制
                    if (shareInfo == null) {
                        ToastUtils.showToast(context, "分享信息未空");
                        break;
                    }
                    // Only the share URL is copied, under the clip label play_link.
                    ShareUtils.copyToClipboard(context, "play_link", shareInfo.shareUrl);
                    ToastUtils.showToast(context, context.getString(R.string.copy_success));
                    Analytics.getInstance()
                            .trackEvent(context, "copy_share", null, statPage, statCategory, statValue);

                    break;
                case R.id.share_to_qzone:
                    if (shareInfo != null) {
                        QqShareLauncher.launch(context, shareInfo, "QZONE");
                        Analytics.getInstance()
                                .trackEvent(context, "qzone_share", null, statPage, statCategory, statValue);
                    } else {
                        ToastUtils.showToast(context, "分享信息未空");
                    }
                    break;
                default:
                    break;
            }

            // Every branch reaches this line, including the missing-content and unknown-id cases,
            // so the sheet always closes after a click.
            popupWindow.dismiss();
        }
    }

    /**
     * 分享图片
     */
    void shareImage(int shareType) {
        // Takes the current shareInfo object and fills its drawableByte in place on an I/O thread.
        // A failure anywhere in the chain only prints the stack trace, and nothing is shared.
        Observable.just(shareInfo)
                .map(new Function<ShareInfo, ShareInfo>() {
                    @Override
                    public ShareInfo apply(ShareInfo shareInfo) throws Exception {
                        Bitmap bitmap = downloadBitmap(shareInfo.imageUrl);
                        // A failed download shares the app icon as the thumbnail instead.
                        if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        byte[] data = bitmapToBytes(bitmap, true);
                        shareInfo.drawableByte = compressImageBytes(data, data.length);
                        return shareInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                               @Override
                               public void accept(ShareInfo shareInfo) throws Exception {
                                   shareApi.share(shareType, shareInfo);
                                   // Clearing the field after delivery means the same content
                                   // cannot be image-shared again until it is set again.
                                   ShareManager.this.shareInfo = null;
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }
                );
    }

    public byte[] compressImageBytes(byte[] data, int length) {
        // This is integer division, so anything under 30 KB passes through unchanged, including
        // 30,719 bytes, which gives 29.
        int kb = length / 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (kb >= 30) {
            // For example, 120 KB gives 30/120 = 0.25, halved to 0.125, which yields JPEG quality
            // 12. From 1,501 KB upward the quality truncates to 0.
            double rate = 30 / (double) kb; //压缩率
            rate = rate / 2; //质量压缩率再减半
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //只是读了一下该图片的宽高
            // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
            // outHeight.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            int shortSide = options.outHeight > options.outWidth ? options.outWidth : options.outHeight;//取宽高中较小的值
            int thumbSide = 100;
            int sampleSize = 2;//默认缩小为原来的1/2
            if (shortSide > thumbSide) {
                // For example, a 1080 by 1920 image has a short side of 1080, which gives 10. The
                // decoder rounds that down to a power of two and decodes at one eighth, 135 by
                // 240. A short side of 100 or less keeps the default of 2.
                sampleSize = (int) ((float) shortSide / (float) thumbSide);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // This second pass decodes the downsampled pixels. The quality comes from the
            // size-based rate above, not from the sample size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (rate * 100), baos); //质量压缩
            return baos.toByteArray();
        }
        return data;
    }

    public byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value does not shrink the output. This step only turns
        // the bitmap into bytes for compressImageBytes to measure and re-encode.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // After recycling, the caller must not touch the bitmap again. shareImage passes true
            // because it needs only the bytes.
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 通过url获取网络图片的bitmap
     */
    private Bitmap downloadBitmap(String imageUrl) {
        // Returns null for a malformed address, any I/O failure, or a response the decoder cannot
        // read, in which case shareImage falls back to the launcher icon.
        URL picUrl = null;
        try {
            picUrl = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) picUrl.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream in = httpURLConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
