/*
 * An image ViewPager whose own height follows each page's image aspect ratio. setData installs an
 * ImagePagerAdapter and a zeroed pageHeights array. After a page's bitmap loads, the caller passes
 * it to displayImage, which records that page's height; the first height for page 0 also becomes
 * fixedHeight and the pager's height. While the user swipes, a listener added in each constructor
 * blends the heights of the two neighbouring pages. Both constructors also swap in a
 * FixedSpeedScroller by reflection.
 */
package com.zalnetro.views.MHViewpager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.List;

public final class MHViewPager<T> extends ViewPager {
    /**
     * The height of page 0's first loaded image; it stays 0 until then, and while it is 0 no swipe
     * resizing happens.
     */
    private int fixedHeight;
    /**
     * One height per data item, where 0 means not yet known; null until setData receives a
     * non-empty list.
     */
    private int[] pageHeights;
    private ImagePageListener<T> pageListener;
    private ImagePagerAdapter<T> adapter;
    /**
     * Milliseconds per page change; the initializer has already run when the constructor body
     * reads it.
     */
    private int scrollDuration = 1000;

    /**
     * Static read access to the private state that the page-change listeners below use.
     */
    public static final int[] getPageHeights(MHViewPager pager) {
        return pager.pageHeights;
    }

    public static final int getFixedHeight(MHViewPager pager) {
        return pager.fixedHeight;
    }

    public static final ImagePageListener getPageListener(MHViewPager pager) {
        return pager.pageListener;
    }

    public MHViewPager(Context context) {
        super(context);

        if (scrollDuration > 0) {
            setScrollerSpeed(scrollDuration);
        }

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 根据滑动偏移在相邻两页的高度之间插值
                if (getPageHeights(MHViewPager.this) != null && position != getPageHeights(MHViewPager.this).length - 1 && getFixedHeight(MHViewPager.this) != 0) {
                    // The last page has no next page, so the check above skips it, and pages with
                    // no height yet fall back to fixedHeight. Example: heights 600 and 400 at
                    // offset 0.25 give 600*0.75 + 400*0.25 = 550.
                    int currentHeight = getPageHeights(MHViewPager.this)[position] == 0 ? getFixedHeight(MHViewPager.this) : getPageHeights(MHViewPager.this)[position];
                    int nextHeight = getPageHeights(MHViewPager.this)[position + 1] == 0 ? getFixedHeight(MHViewPager.this) : getPageHeights(MHViewPager.this)[position + 1];
                    int targetHeight = (int) (currentHeight * (1.0F - positionOffset) + nextHeight * positionOffset);
                    Log.e("height", "" + targetHeight);
                    // Setting the layout params on every scroll frame makes the pager lay out
                    // again at the blended height.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = targetHeight;
                    setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Forwards the selection to the listener given to setData; before setData, nothing
                // happens.
                ImagePageListener listener = getPageListener(MHViewPager.this);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Used when the pager is inflated from XML; it sets up the scroller and the same
     * height-blending listener as the other constructor.
     */
    public MHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (scrollDuration > 0) {
            setScrollerSpeed(scrollDuration);
        }

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 根据滑动偏移在相邻两页的高度之间插值
                if (getPageHeights(MHViewPager.this) != null && position != getPageHeights(MHViewPager.this).length - 1 && getFixedHeight(MHViewPager.this) != 0) {
                    int currentHeight = getPageHeights(MHViewPager.this)[position] == 0 ? getFixedHeight(MHViewPager.this) : getPageHeights(MHViewPager.this)[position];
                    int nextHeight = getPageHeights(MHViewPager.this)[position + 1] == 0 ? getFixedHeight(MHViewPager.this) : getPageHeights(MHViewPager.this)[position + 1];
                    int targetHeight = (int) (currentHeight * (1.0F - positionOffset) + nextHeight * positionOffset);
                    Log.e("height", ""+targetHeight);
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = targetHeight;
                    setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageSelected(int position) {
                ImagePageListener listener = getPageListener(MHViewPager.this);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public final int getScrollDuration() {
        return scrollDuration;
    }

    /**
     * Unlike the constructors, this does not check for a positive value; each call installs a new
     * FixedSpeedScroller.
     */
    public final void setScrollDuration(int value) {
        scrollDuration = value;
        setScrollerSpeed(scrollDuration);
    }

    /**
     * Adds rather than replaces, so the internal height listener survives and each call registers
     * one more listener.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    /**
     * data must be non-null, and an empty list changes nothing, so any earlier adapter stays. A
     * non-empty list resets every page height to 0 but leaves fixedHeight as it was, so page 0
     * does not resize the pager again after a later setData.
     */
    public final void setData(List<T> data, ImagePageListener<T> listener) {
        if (!data.isEmpty()) {
            this.adapter = new ImagePagerAdapter<>(data, listener);
            setAdapter(this.adapter);
            this.pageHeights = new int[data.size()];
            this.pageListener = listener;
        }

    }

    public final void displayImage(Bitmap loadedImage, int position, ImageView imageView, int maxHeight) {
        // Example: a bitmap 1000 wide and 500 high gives a ratio of 0.5; on a screen 1080 pixels
        // wide that is 540, which is then capped at maxHeight.
        float ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();

        Context context = getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int dstHeightWithNoLimit = (int) (ratio * displayMetrics.widthPixels);
        this.updateHeight(dstHeightWithNoLimit > maxHeight ? maxHeight : dstHeightWithNoLimit, position);
        imageView.setImageBitmap(loadedImage);
    }

    /**
     * Non-positive heights and positions outside pageHeights are
     * ignored. Only the first load of page 0 sets fixedHeight and resizes the pager. Later loads
     * only update the array, and the pager is resized again only while swiping.
     */
    private final void updateHeight(int height, int position) {
        if (height > 0) {
            int[] heights = this.pageHeights;
            // A missing or empty array means setData has not yet received data, so the height is
            // dropped.
            if ((heights != null ? heights.length : 0) > 0) {
                heights = this.pageHeights;
                if ((heights != null ? heights.length : 0) > position) {
                    this.pageHeights[position] = height;
                    if (position == 0 && this.fixedHeight == 0) {
                        this.fixedHeight = height;
                        // getLayoutParams is null until the view has a parent, so this step needs
                        // the pager to be in a layout already.
                        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                        layoutParams.height = height;
                        this.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * Puts a FixedSpeedScroller into ViewPager's private field "mScroller". Any failure is printed, and
     * the default scroller stays.
     */
    private final void setScrollerSpeed(int duration) {
        // 通过反射替换ViewPager内部的Scroller以固定滑动时长
        try {
            // The field is declared on ViewPager itself, so it is looked up there rather than on
            // this subclass.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Context context = this.getContext();
            Scroller scroller = new FixedSpeedScroller(context, duration);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
