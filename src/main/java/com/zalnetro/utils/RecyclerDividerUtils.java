package com.zalnetro.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class RecyclerDividerUtils {
	/**
	 * 分割线
	 */
	public static RecyclerView.h createDivider(Context context, boolean addTop) {
		// The colour is ARGB, so the 0xFF prefix keeps the line fully opaque.
		com.yqritc.recyclerviewflexibledivider.b_2.a_2 mDividerBuilder = new com.yqritc.recyclerviewflexibledivider.b_2.a_2(context)
				.a(0xFFECECEC)
				.c(R.dimen.dp0_5)
				.b(R.dimen.dp15, R.dimen.dp15);
		if (addTop)
			mDividerBuilder.a();
		return mDividerBuilder.c();
	}
	
	
}
