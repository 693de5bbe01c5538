/*
 * Shows a list of image URLs as swipeable pages with a "current/total" indicator. setImageUrls
 * stores the list and its size. show then builds one view per URL and binds them to the ViewPager
 * through an inner adapter that hands out those prebuilt views. GIF URLs get a plain ImageView and
 * other URLs a LargeImageView whose zoom is held between 1x and 4x. Clicks and long clicks on a
 * page pass the page index to an optional listener, and setPage is called after show so the pager
 * already has its adapter.
 */
package com.zalnetro.views.pictureviewer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.view.largeimage.LargeImageView;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.MediaUtils;
import com.zalnetro.views.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单页大图浏览
 */
public class LargePictureView extends FrameLayout implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private TextView indicatorView;
    private Context context;
    private ImagePagerAdapter adapter;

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

    public LargePictureView(Context context) {
        this(context, null);
    }

    public LargePictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargePictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.picture_view_layout, this, true);
        indicatorView = (TextView) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    /**
     * The list must be non-null because size() is read here; returning this lets show() be
     * chained.
     */
    public LargePictureView setImageUrls(List<String> imageUrls){
        this.imageUrls = imageUrls;
        imageCount = imageUrls.size();
        return this;
    }

    /**
     * Pages are built before the adapter is attached because the adapter's getCount reads
     * pageViews.
     */
    public void show() {
        setImageList(imageUrls);
        setupPager();
    }


    private void setupPager(){
        // The adapter is created once and reused on later calls.
        if(adapter == null)
            adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    public void setPage(int page){
        viewPager.setCurrentItem(page);
    }

    private void setImageList(List<String> imageUrls) {
        // On a null or empty list nothing is rebuilt, so earlier pages and the indicator text stay
        // as they were.
        if (imageUrls == null || imageUrls.size() <= 0) {
            return;
        }
        resetViews();

        for (int i = 0; i < imageUrls.size(); i++) {
            View view ;
            if(MediaUtils.isGifUrl(imageUrls.get(i))){
                view = new ImageView(context);
                ImageLoader.displayImageDefault((ImageView)view,imageUrls.get(i));
            }else{
                // The scale hook fixes zoom between 1x and 4x whatever the image and view sizes
                // are.
                view = new LargeImageView(context);
                ((LargeImageView)view).setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
                    @Override
                    public float getMinScale(LargeImageView view, int width, int viewWidth, float origin) {
                        return 1f;
                    }

                    @Override
                    public float getMaxScale(LargeImageView view, int height, int viewHeight, float origin) {
                        return 4f;
                    }
                });
                ImageLoader.loadLargeImage((LargeImageView)view,imageUrls.get(i));
            }
            // A final copy of the loop counter, so each page's listeners report their own index.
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
                    listener.onPictureLongClick(LargePictureView.this,index);
                    // Returning false leaves the long press unconsumed, so the click listener also
                    // runs when the finger lifts.
                    return false;
                }
            });
            pageViews.add(view);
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
        // Positions start at zero, and the int addition runs before string concatenation: position
        // 2 with 5 images gives "3/5".
        indicatorView.setText(position + 1 + "/" + imageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Returns the prebuilt view itself as the page key, so the same view objects are added and
         * removed as pages scroll rather than recreated.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }
    }

    /**
     * The long-click callback also receives this view as parent.
     */
    public interface OnPictureActionListener{
        void onPictureClick(int index);
        void onPictureLongClick(View parent,int index);
    }
}
