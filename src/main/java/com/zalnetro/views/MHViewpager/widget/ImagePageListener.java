/*
 * Callbacks for binding each page's view and for reporting the selected page.
 */
package com.zalnetro.views.MHViewpager.widget;

import android.view.View;

public interface ImagePageListener<T> {
    void onPageSelected(int position);

    void onBindItem(View view, T item, int position);
}
