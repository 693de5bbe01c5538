/*
 * Builds the list divider decoration used in RecyclerViews: a light gray, fully opaque line of
 * dp0_5 thickness inset by dp15 on each side.
 */
package com.zalnetro.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class RecyclerDividerUtils {
	/**
	 * 分割线
	 */
	public static RecyclerView.ItemDecoration createDivider(Context context, boolean addTop) {
		com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder mDividerBuilder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
				.color(0xFFECECEC)
				.sizeResId(R.dimen.dp0_5)
				.marginResId(R.dimen.dp15, R.dimen.dp15);
		// When the flag is set, the builder also draws a divider after the last item.
		if (addTop)
			mDividerBuilder.showLastDivider();
		return mDividerBuilder.build();
	}
	
	
}
