/*
 * Binds each adapter's rows by hand, with no RecyclerView, and checks what they load, which type
 * label they show and what their click listeners report. setUp turns on GIF and video display in
 * the static Setting and installs an ImageEngine that records each load as "photo" or "gif" plus
 * the path. tearDown resets those statics and empties StickerModel's shared text list, so one test
 * cannot leak into another.
 */
package com.huantansheng.easyphotos.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.models.sticker.StickerModel;
import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;
import com.huantansheng.easyphotos.setting.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library part: the app's own start-up plays no role
public class EasyPhotosAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> loads = new ArrayList<>();
    private final List<Object> clicks = new ArrayList<>();
    /**
     * The third argument is what a video row shows as its length: 65 000 here appears as "1:05".
     */
    private final ArrayList<Photo> photos = new ArrayList<>(Arrays.asList(
            new Photo("/sdcard/a.gif", "image/gif", 0),
            new Photo("/sdcard/b.mp4", "video/mp4", 65_000),
            new Photo("/sdcard/c.jpg", "image/jpeg", 0)));

    @Before
    public void setUp() {
        Setting.showGif = true;
        Setting.showVideo = true;
        // Records each call instead of loading an image, so the tests can see which method each
        // row chose.
        Setting.imageEngine = new ImageEngine() {
            @Override
            public void loadPhoto(Context c, String path, ImageView view) {
                loads.add("photo " + path);
            }

            @Override
            public void loadGif(Context c, String path, ImageView view) {
                loads.add("gif " + path);
            }
        };
    }

    @After
    public void tearDown() {
        Setting.showGif = false;
        Setting.showVideo = false;
        Setting.imageEngine = null;
        StickerModel.textDataList.clear();
    }

    /**
     * Creates a fresh holder for each position with view type 0 and a throwaway FrameLayout
     * parent, then binds it. The returned list is in adapter order.
     */
    private List<View> bindAll(RecyclerView.Adapter adapter) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String label(View row) {
        TextView type = row.findViewById(R.id.tv_type);
        // A hidden label counts as "", so rows without a label compare as empty.
        return type.getVisibility() == View.VISIBLE ? type.getText().toString() : "";
    }

    @Test
    public void selectorRowsShowGifVideoAndPhotoAndReportTheClickedPosition() {
        List<View> rows = bindAll(new PhotoSelectorAdapter(context, photos, clicks::add));
        // The GIF goes through loadGif. The video's own path and the JPEG both go through
        // loadPhoto.
        assertEquals(Arrays.asList("gif /sdcard/a.gif", "photo /sdcard/b.mp4", "photo /sdcard/c.jpg"), loads);
        // The GIF row shows "GIF", the 65 000 video shows "1:05", and the JPEG shows no label.
        assertEquals(Arrays.asList("GIF", "1:05", ""), Arrays.asList(label(rows.get(0)), label(rows.get(1)), label(rows.get(2))));
        rows.get(1).findViewById(R.id.iv_photo).performClick();
        // The click reports the adapter position, 1 for the video row.
        assertEquals(Arrays.asList((Object) 1), clicks);
    }

    @Test
    public void previewRowsReportTheDeletedPosition() {
        // With GIF display off, the GIF is loaded as a plain photo and its label is hidden.
        Setting.showGif = false;
        List<View> rows = bindAll(new PhotoPreviewAdapter(context, photos, clicks::add));
        assertEquals("photo /sdcard/a.gif", loads.get(0));
        assertEquals("", label(rows.get(0)));
        rows.get(2).findViewById(R.id.iv_delete).performClick();
        // The delete button on row 2 reports 2.
        assertEquals(Arrays.asList((Object) 2), clicks);
    }

    @Test
    public void stickerRowsAreHintDateThenUsedTextsAndGiveTheirValue() {
        // Each stored entry shows its first string as the row text and reports its second string
        // on click.
        StickerModel.textDataList.add(new TextStickerData("早安", "早安，世界"));
        List<View> rows = bindAll(new TextStickerAdapter(context, clicks::add));
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(((TextView) row.findViewById(R.id.puzzle)).getText().toString());
        }
        // Rows come as the hint row, then the date row, then one row per stored text.
        assertEquals(Arrays.asList(context.getString(R.string.text_sticker_hint_name_easy_photos),
                context.getString(R.string.text_sticker_date_easy_photos), "早安"), names);
        rows.get(1).performClick();
        rows.get(2).performClick();
        // The date row reports "-1" instead of a text; the stored row reports its full content
        // string.
        assertEquals(Arrays.asList((Object) "-1", "早安，世界"), clicks);
    }
}
