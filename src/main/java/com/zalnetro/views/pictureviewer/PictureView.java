/*
 * Shows a list of image URLs as pages of an MHViewPager with a "current/total" indicator.
 * setImageUrls stores the list and its size. show first creates an ImageView per URL and starts
 * loading it, GIF URLs with the default display and others fitted to the view. It then hands the
 * URL list to the pager, whose bind callback loads each page's bitmap and attaches click handlers.
 * Clicks and long clicks report the page index to an optional listener.
 */
package com.zalnetro.views.pictureviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.utils.DisplayUtils;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.MediaUtils;
import com.zalnetro.views.MHViewpager.widget.ImagePageListener;
import com.zalnetro.views.MHViewpager.widget.MHViewPager;
import com.zalnetro.views.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单页大图浏览
 */
public class PictureView extends FrameLayout implements ViewPager.OnPageChangeListener{
    private MHViewPager viewPager;
    private TextView indicatorView;
    private Context context;

    /**
     * Never changed, so resetViews always shows the first page against imageCount, e.g. "1/5".
     */
    private int currentPage = 1;
    private int imageCount;
    private List<String> imageUrls = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();


    private OnPictureActionListener listener;

    public void setListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.picture_view_layout, this, true);
        indicatorView = (TextView) view.findViewById(R.id.indicator);
        viewPager = (MHViewPager)view.findViewById(R.id.view_pager);
    }

    /**
     * The list must be non-null because size() is read here; returning this lets show() be
     * chained.
     */
    public PictureView setImageUrls(List<String> imageUrls){
        this.imageUrls = imageUrls;
        imageCount = imageUrls.size();
        return this;
    }

    public void show() {
        setImageList(imageUrls);
        setupPager();
    }


    private void setupPager(){
        // The URL list itself is the pager's data; each bound item arrives as Object and is cast
        // back to String, and each page view is cast to ImageView.
        viewPager.setData(imageUrls,new ImagePageListener() {

            @Override
            public void onPageSelected(int pos) {

            }

            // view and position are final so the asynchronous bitmap callback and the click
            // listeners can still use them.
            @Override
            public void onBindItem(final View view, Object item, final int position) {
                ImageLoader.loadBitmapInto((ImageView)view, (String) item, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // The height cap is three quarters of the screen height, truncated to int:
                        // a 1920-pixel screen gives 1440.
                        int maxHeight = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.75f);
                        viewPager.displayImage(bitmap,position,(ImageView)view,maxHeight);
                    }
                });

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPictureClick(position);
                        }
                    }
                });
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(listener != null)
                            listener.onPictureLongClick(PictureView.this,position);
                        // Returning false leaves the long press unconsumed, so the click listener
                        // also runs when the finger lifts.
                        return false;
                    }
                });
            }
        });
        viewPager.addOnPageChangeListener(this);
        // Starts on the first page; setPage can move to another page afterwards.
        viewPager.setCurrentItem(0);
    }

    public void setPage(int page){
        viewPager.setCurrentItem(page);
    }

    private void setImageList(List<String> imageUrls) {
        // On a null or empty list nothing is rebuilt, so earlier views and the indicator text stay
        // as they were.
        if (imageUrls == null || imageUrls.size() <= 0) {
            return;
        }
        resetViews();

        for (int i = 0; i < imageUrls.size(); i++) {
            View view = new ImageView(context);
            // A final copy of the loop counter, so each view's listeners report their own index.
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onPictureClick(index);
                    }
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null)
                        listener.onPictureLongClick(PictureView.this,index);
                    return false;
                }
            });
            pageViews.add(view);
            // GIF URLs use the default display, and all other URLs are fitted to the view.
            if(MediaUtils.isGifUrl(imageUrls.get(i))){
                ImageLoader.displayImageDefault((ImageView)view,imageUrls.get(i));
            }else{
                ImageLoader.displayImageFitView((ImageView)view,imageUrls.get(i));
            }
        }

    }

    private void resetViews() {
        pageViews.clear();
        indicatorView.setText(currentPage + "/" + imageCount);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions start at zero, and the int addition runs before concatenation: position 0 with
        // 3 images gives "1/3".
        indicatorView.setText(position + 1 + "/" + imageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    /**
     * The long-click callback also receives this view as parent.
     */
    public interface OnPictureActionListener{
        void onPictureClick(int index);
        void onPictureLongClick(View parent,int index);
    }
}
