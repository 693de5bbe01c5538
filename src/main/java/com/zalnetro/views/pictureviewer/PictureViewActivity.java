/*
 * Full-screen image viewer. start packs the URL list and the starting index into the Intent under
 * "images" and "index". onCreate reads them back, fills a LargePictureView, jumps to the starting
 * page and closes when any picture is clicked.
 */
package com.zalnetro.views.pictureviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetro.views.R;

import java.util.ArrayList;
import java.util.List;

public class PictureViewActivity extends Activity {
    private List<String> imageUrls;
    private int startIndex;
    private LargePictureView largePictureView;
    public static void start(Context context,List<String> imageUrls,int index){
        Intent intent = new Intent(context,PictureViewActivity.class);
        // The list must really be an ArrayList at runtime, because it is cast for the extra.
        intent.putStringArrayListExtra("images", (ArrayList<String>) imageUrls);
        intent.putExtra("index",index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayListExtra("images");
        // Defaults to the first page when no index was passed.
        startIndex = getIntent().getIntExtra("index",0);
        setContentView(R.layout.activity_picture_view_layout);
        largePictureView = (LargePictureView)findViewById(R.id.pic_scan);
        largePictureView.setImageUrls(imageUrls).show();
        largePictureView.setListener(new LargePictureView.OnPictureActionListener() {
            @Override
            public void onPictureClick(int index) {
                finish();
            }

            @Override
            public void onPictureLongClick(View parent, int index) {

            }
        });
        // Runs after show so the pager already has its adapter and pages.
        largePictureView.setPage(startIndex);
    }
}
