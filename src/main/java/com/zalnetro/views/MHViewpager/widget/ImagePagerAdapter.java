/*
 * Supplies one ImageView page per list item and leaves all image binding to an ImagePageListener.
 * Each page's view is also its key object, so adding, matching and removing pages all work on that
 * view.
 */
package com.zalnetro.views.MHViewpager.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public final class ImagePagerAdapter<T> extends PagerAdapter {
    /**
     * Held by reference, so getCount always reads the list's current size.
     */
    private final List<T> datas;
    private final ImagePageListener<T> listener;

    public ImagePagerAdapter(List<T> datas, ImagePageListener<T> listener) {
        super();
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding happens after the view has been added to the container.
        this.listener.onBindItem(imageView, this.datas.get(position), position);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }
}
