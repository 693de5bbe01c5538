/*
 * Starts the QQ or Qzone share screen, putting the share data and share type into the Intent under
 * the keys that TencentShareActivity reads back in onCreate.
 */
package com.zalnetro.share.qqshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalnetro.share.bean.ShareInfo;

public class QqShareLauncher {

	public static final String SHAREINFO_KEY = "SHAREINFO";
	public static final String SHARE_TYPE_KEY = "SHARETYPE";
	public static final String SHARE_TYPE_QQ = "QQ";

	public static void launch(final Context context, final ShareInfo shareInfo, String shareType) {
		Intent intent = new Intent(context,TencentShareActivity.class);
		intent.putExtra(SHAREINFO_KEY, shareInfo);
		intent.putExtra(SHARE_TYPE_KEY, shareType);
		if (!(context instanceof Activity)) {
			// A context that is not an Activity has no task for the new screen to join, so
			// NEW_TASK is required there or startActivity fails.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		context.startActivity(intent);
	}

}
