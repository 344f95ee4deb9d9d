/*
 * Full-screen black preview of one local image, with an original-size checkbox and a send button.
 * Send returns RESULT_OK with the same path and with isOri set from the checkbox. The image is
 * decoded downsampled so its longer side is at most PREVIEW_MAX_SIZE. Leaving without send sets no
 * result.
 */
package com.aldemex.weexframe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 发送前预览一张本地图片（extra "path"），可选原图。发送时返回 path 与 isOri。
 */
public class ImagePreviewActivity extends Activity {

    /** 预览图的最长边（像素），大图按比例缩小解码 */
    private static final int PREVIEW_MAX_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing path makes decode return null. The page then shows no image, and send still
        // returns a null path.
        final String path = getIntent().getStringExtra("path");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(decode(path));
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        final CheckBox original = new CheckBox(this);
        original.setText("原图");
        original.setTextColor(Color.WHITE);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("path", path);
            result.putExtra("isOri", original.isChecked());
            setResult(RESULT_OK, result);
            finish();
        });
        bar.addView(original, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the scaled longer side fits. For example, 5000 px: 5000/2=2500
        // is over 2048, 5000/4=1250 fits, so the sample is 4. Powers of two match how
        // BitmapFactory applies inSampleSize. An unreadable file reports a size of -1, so the loop
        // ends at 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > PREVIEW_MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
