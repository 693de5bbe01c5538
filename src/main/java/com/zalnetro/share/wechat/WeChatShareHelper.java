/*
 * Sends a web-page share to WeChat, either to a chat or to the timeline. One lazily created
 * instance registers the app with the WeChat API. share first checks that WeChat is installed and
 * the network is up, then builds the message. It takes the thumbnail from supplied bytes, a
 * downloaded image or the launcher icon, and sends the message under a timestamped transaction id.
 */
package com.zalnetro.share.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalnetro.R;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.utils.ShareUtils;
import com.zalnetro.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WeChatShareHelper {
	/**
	 * Static and set by the constructor, so it keeps the appId from whichever getInstance call
	 * first created the instance.
	 */
	public static IWXAPI api;

	private WXMediaMessage message;
	private Context context;
	/**
	 * Reset on every checkEnvironment call; share builds and sends the message only when that
	 * check set it to true.
	 */
	private boolean networkReady = false; 
	public static volatile WeChatShareHelper instance;

	private WeChatShareHelper(Context context,String appId) {
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		this.context=context;
	}
	
	/**
	 * Leaves networkReady false and shows a toast when WeChat is not installed or the network is
	 * down; the install check comes first, so a missing app ends the check before the network is
	 * looked at.
	 */
	private void checkEnvironment(Context context){
		networkReady = false;
        if (!(api.isWXAppInstalled())) {
        	ToastUtils.showToast(context, "您的设备上没有安装客户端，请先安装客户端后再进行分享");
            return;
        }
		if (ShareUtils.isNetworkConnected(context)) {
			networkReady = true;
		} else {
			ToastUtils.showToast(context, "网络连接失败，请检查网络连接状况");
		}
	}
	
	/**
	 * Double-checked locking on the volatile field; after the first call, the context and appId
	 * passed in are ignored and the first instance is returned.
	 */
	public static WeChatShareHelper getInstance(Context context, String appId){
        if(instance == null){
	        synchronized (WeChatShareHelper.class){
		        if (instance==null){
		        	instance = new WeChatShareHelper(context,appId);
		        }
	        }
	    }
		return instance;
	}
	
	/**
	 * @param shareTo 类型（101 为微信好友，其他为朋友圈）
	 * @param info 需要分享的信息
	 */
	public void share(int shareTo,ShareInfo info) {
		checkEnvironment(context);
		if (networkReady) {
			WXWebpageObject webPageObj = new WXWebpageObject();
			webPageObj.webpageUrl = info.shareUrl;
			message = new WXMediaMessage(webPageObj);
			message.description = info.content;
			message.title = info.title;
			
			// Thumbnail priority: bytes already given are used first, then the image URL, and the
			// launcher icon only when neither is set.
			if (info.drawableByte == null && info.imageUrl == null) {
				// 缩略图
				Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
				message.thumbData = bitmapToBytes(thumbBmp, true);
			} else if (info.drawableByte != null){
				message.thumbData = info.drawableByte;
			}else if(info.imageUrl != null){
				// The download runs on an io thread, as share is called on the main thread.
				Bitmap bitmap = io.reactivex.Maybe.fromCallable(() -> downloadBitmap(info.imageUrl)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
				// A failed download falls back to the launcher icon, so this branch always sets
				// thumbData.
				if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
				message.thumbData = bitmapToBytes(bitmap, true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "webPage" followed by the current millisecond count.
			req.transaction = buildTransaction("webPage");
			req.message = message;
			// 101 selects a chat session; any other value means the timeline, which is sent only
			// if the installed WeChat reports at least TIMELINE_SUPPORTED_SDK_INT.
			if (shareTo == 101) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
					api.sendReq(req);
				} else {
					ToastUtils.showToast(context, "您的微信版本过低，不支持分享内容到朋友圈的操作");
				}
			}
		}
	}	

	/**
	 * Encodes as PNG (lossless, so the quality of 100 has no effect); with needRecycle true the
	 * bitmap is recycled, so the caller must not use it afterwards.
	 */
	public byte[] bitmapToBytes(Bitmap bmp,  boolean needRecycle) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();  
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
	    if (needRecycle) {
	    	bmp.recycle();
		}
	    byte[] byteArray = stream.toByteArray();
	    try {
	    	stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return byteArray;
	}
	
	/**
	 * Build transaction.
	 */
	private String buildTransaction(String type) {
		// A null type yields the bare millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}     
	
	//下载bitmap
	private Bitmap downloadBitmap(String url) {
        // Returns null for a malformed URL, an I/O failure or a stream that does not decode. It
        // runs on the calling thread, which is why share wraps it in an io-thread Maybe.
        URL picUrl = null;
        try {
        	picUrl = new URL(url);
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        	return null;
        }
        HttpURLConnection connection;
        Bitmap bitmap = null;
        try {
        	connection = (HttpURLConnection) picUrl.openConnection();
        	connection.setDoInput(true);
        	connection.connect();
        	InputStream inputStream = connection.getInputStream();
        	bitmap = BitmapFactory.decodeStream(inputStream);
        	inputStream.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return bitmap;
	}
}
