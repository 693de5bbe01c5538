/*
 * Static identifiers for the WeChat and QQ share setup; QQ_OPEN_ID is read when the QQ share
 * screen creates its SDK instance.
 */
package com.zalnetro.share.bean;

public class ShareConstans {

	public static String WX_APP_ID = "YOUR_WX_APP_ID";			//填充自己申请的 WX_APP_ID
	
	public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	public static final String QQ_OPEN_ID = "YOUR_QQ_OPEN_ID";			//填充自己申请的 QQ_OPEN_ID
}
