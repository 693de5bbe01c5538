/*
 * Decodes the picture named by the source extra at a reduced scale and shows it. On the done
 * button it cuts the centred square, shrinks it to at most MAX_SIZE pixels a side, and writes it
 * as a JPEG to the file of the output uri. The bitmap field is set once in onCreate and read by
 * crop. If decoding gives nothing, the screen ends cancelled before either button is wired, so
 * crop only ever runs with a bitmap.
 */
package com.zalnetro.views.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalnetro.R;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the picture; "完成" writes its centre square (at most 800 px) as a JPEG to the output
 * file and returns it (extras: the source, the output and its "path").
 */
public class CropImageActivity extends Activity {
    /**
     * Longest side, in pixels, of the saved square. It is also the size that subsampling keeps the
     * decoded image's shorter side at or above, when the source is at least that large.
     */
    private static final int MAX_SIZE = 800;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image_layout);
        // A missing source extra and a failed decode both arrive here as null.
        bitmap = decode((Uri) getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE));
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private Bitmap decode(Uri source) {
        if (source == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads just the width and height without allocating pixels. It
            // consumes the stream, so the source is opened a second time for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int side = Math.min(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving would still leave the shorter side at
            // MAX_SIZE or more. Example: a shorter side of 3000 passes at 2 (1500 ≥ 800) and stops
            // at 4 (750 < 800), so the image decodes at half size with a shorter side near 1500.
            while (side / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(source);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (Exception e) {
            return null;
        }
    }

    private void crop() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square on the longer axis. Example: a 1500×2000 bitmap gives side
        // 1500, x 0 and y 250.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // This step only shrinks: a square of MAX_SIZE or less is saved at its own size.
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        try {
            FileOutputStream out = new FileOutputStream(output.getPath());
            // JPEG at quality 90. On a write failure the screen ends cancelled without a result
            // intent.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_SOURCE, (Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        result.putExtra(CropImage.EXTRA_OUTPUT, output);
        // Carries the output as a plain file path, so callers need not unpack the uri.
        result.putExtra("path", output.getPath());
        setResult(RESULT_OK, result);
        finish();
    }
}
