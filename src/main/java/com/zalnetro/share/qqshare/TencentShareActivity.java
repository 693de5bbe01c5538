/*
 * Runs one share through the QQ SDK and closes itself when the SDK reports back. onCreate reads
 * the ShareInfo and type that QqShareLauncher put in the Intent, then picks a QQ image share, a QQ
 * web-page share or a Qzone share. The SDK answers through this activity's IUiListener callbacks,
 * each of which shows a toast and finishes the screen. onActivityResult must forward results to
 * the SDK, or those callbacks are not delivered.
 */
package com.zalnetro.share.qqshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalnetro.R;
import com.zalnetro.event.ShareDoneEvent;
import com.zalnetro.share.bean.ShareConstans;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class TencentShareActivity extends Activity implements IUiListener{
	private ShareInfo shareInfo;
	private String shareType;
	private Tencent tencentApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tencentApi = Tencent.createInstance(ShareConstans.QQ_OPEN_ID, this);
		shareInfo = (ShareInfo) getIntent().getSerializableExtra(QqShareLauncher.SHAREINFO_KEY);
		shareType = (String) getIntent().getSerializableExtra(QqShareLauncher.SHARE_TYPE_KEY);
		// TextUtils.equals treats a missing type as different from SHARE_TYPE_QQ, so any other
		// value, null included, goes to Qzone.
		if (TextUtils.equals(shareType, QqShareLauncher.SHARE_TYPE_QQ)) {
			// A share with no link is sent as a plain image; this branch reads shareInfo directly,
			// so it expects the ShareInfo extra to be present.
			if (TextUtils.isEmpty(shareInfo.shareUrl)) {
				shareToQqImage();
			} else {
				shareToQqWebPage();
			}
		} else {
			shareToQzone();
		}
	}
	
	public void shareToQqWebPage() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", shareInfo.title);//标题
		bundle.putString("summary", shareInfo.content);//摘要
		bundle.putString("targetUrl", shareInfo.shareUrl);//这条分享消息被点击后的跳转URL
		bundle.putString("imageUrl", shareInfo.imageUrl);//分享图片的URL或者本地路径
		bundle.putString("appName", getString(R.string.app_name));//应用名称
		bundle.putInt("cflag", 0x00);
		tencentApi.shareToQQ(this, bundle, this);
	}

	public void shareToQqImage() {
		Bundle bundle = new Bundle();
		// For this image share, imageUrl is passed as the local image path rather than as a web
		// URL.
		bundle.putString("imageLocalUrl", shareInfo.imageUrl);  //分享的本地图片路径
		bundle.putString("appName", getString(R.string.app_name));        //应用名称
		bundle.putInt("req_type", 5); //分享的类型 
		bundle.putInt("cflag", 0x01);
		tencentApi.shareToQQ(this, bundle, this);
	}

	private void shareToQzone() { 
		// Qzone takes a list of images; a null or empty imageUrl leaves the list empty rather than
		// adding a blank entry.
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (shareInfo != null && !TextUtils.isEmpty(shareInfo.imageUrl)) {
			imageUrls.add(shareInfo.imageUrl);
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);      //分享的类型。
		bundle.putString("title", shareInfo.title);      //分享标题
		bundle.putString("summary", shareInfo.content); //分享摘要
		bundle.putString("targetUrl", shareInfo.shareUrl);    //需要跳转的连接。
		bundle.putStringArrayList("imageUrl", imageUrls); //图片链接ArrayList
		tencentApi.shareToQzone(this, bundle, this);
	}
	
	@Override
	public void onComplete(Object result) {
		// ShareDoneEvent is posted only on success, so subscribers are told before the screen
		// closes; error and cancel just show a toast.
		EventBus.getDefault().post(new ShareDoneEvent());
		ToastUtils.showToast(this, "分享成功");
		finish();
	}

	@Override
	public void onError(UiError error) {
		ToastUtils.showToast(this, "分享出错");
		finish();
	}

	@Override
	public void onCancel() {
		ToastUtils.showToast(this, "分享取消");
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result to the SDK and to handleResultData is what triggers onComplete,
		// onError or onCancel on this listener.
		tencentApi.onActivityResult(requestCode, resultCode, data);
		Tencent.handleResultData(data, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the SDK resources held by the instance created in onCreate.
		tencentApi.releaseResource();
	}
	
}
