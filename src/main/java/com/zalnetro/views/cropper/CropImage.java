package com.zalnetro.views.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry to the crop screen (CropImageActivity) and the result it returns.
 */
public class CropImage {
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";

    /**
     * Crops source into a square image written to the file of output.
     */
    public static Intent getIntent(Context context, Uri source, Uri output) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_OUTPUT, output);
        return intent;
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_SOURCE), (Uri) data.getParcelableExtra(EXTRA_OUTPUT));
    }

    public static class ActivityResult {
        private final Uri originalUri;
        private final Uri uri;

        ActivityResult(Uri originalUri, Uri uri) {
            this.originalUri = originalUri;
            this.uri = uri;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        /**
         * The file uri of the cropped image.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
