/*
 * Hands straight over to a system content picker when created and turns the picker's answer into
 * this activity's own result. onCreate reads the video flag and the maximum from its intent to
 * build the GET_CONTENT request. onActivityResult reads them again, gathers the chosen uris,
 * copies each one through ImagePickerUtils.getPathFromIntent, and keeps at most max of them.
 */
package com.zalnetro.views.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.laojiang.imagepickers.data.MediaDataBean;

import java.util.ArrayList;

/**
 * The picker behind ImagePickerUtils.pickImages / pickVideo: opens the system's document picker
 * for images or videos (several) or one video, and returns the picked files as the "ImageBeans"
 * list (type 0 an image, 1 a video, by its MIME type; each a local copy's path).
 */
public class MediaPickActivity extends Activity {
    static final String EXTRA_VIDEO = "video";
    static final String EXTRA_MAX = "max";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation, the picker launched earlier is still open and its answer still comes
        // back through onActivityResult, so it is not launched a second time.
        if (savedInstanceState != null) {
            return;
        }
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(video ? "video/*" : "*/*");
        if (!video) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // Multiple selection is offered only for mixed picks with a maximum above 1. With max 1,
        // or in video mode, the picker returns a single item.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !video && getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press in the picker, or an answer with no intent, ends this screen cancelled as
        // well.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        // Video mode always keeps one item, whatever EXTRA_MAX says.
        int max = video ? 1 : getIntent().getIntExtra(EXTRA_MAX, 1);
        ArrayList<Uri> uris = new ArrayList<>();
        // Multi-select answers list their items in ClipData; a single pick may come only through
        // getData, so both are read.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<MediaDataBean> beans = new ArrayList<>();
        for (Uri uri : uris) {
            String path = ImagePickerUtils.getPathFromIntent(new Intent().setData(uri), this);
            String type = getContentResolver().getType(uri);
            // A uri whose copy fails is dropped and does not take a place. Example: with max 3 and
            // five picks where the second cannot be read, the first, third and fourth are kept.
            if (path != null && beans.size() < max) {
                // Mixed picks are typed by MIME: "video/" gives 1, and anything else, including an
                // unknown type, gives 0.
                beans.add(new MediaDataBean(video || type != null && type.startsWith("video/") ? 1 : 0, path));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", beans));
        finish();
    }
}
