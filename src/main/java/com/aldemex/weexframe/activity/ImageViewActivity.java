/*
 * Shows one cached image full screen and closes when tapped anywhere. The "filename" extra is
 * resolved through FileUtil.getCacheFilePath and passed to getImage. getImage decodes once for
 * bounds only, picks a power-of-two sample size that fits about half the screen, decodes the
 * pixels and applies the EXIF rotation. If the file is missing, a toast is shown and the view
 * stays empty.
 */
package com.aldemex.weexframe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellelia.base.BaseActivity;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.utils.FileUtil;
import com.aldemex.weexframe.R;

import java.io.IOException;

public class ImageViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("filename");
        ImageView img = (ImageView) findViewById(R.id.image);
        Bitmap bitmap = getImage(FileUtil.getCacheFilePath(imagePath));
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }
    }

    private Bitmap getImage(String path) {
        Bitmap tempBitmap;
        // 创建一个只加载边界的Bitmap的选项对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated and the result is null; only
        // options.outWidth and outHeight are filled.
        tempBitmap = BitmapFactory.decodeFile(path, options); // 加载边界数据

        // 获取图片的宽高
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int viewWidth;
        int viewHeight;
        // The target box is half the screen along the image's longer side, with the other side
        // kept in proportion. For example, a 4000x3000 image on a 1080-wide screen gives viewWidth
        // 540 and viewHeight 405.
        if (outWidth > outHeight) {
            viewWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
            viewHeight = (viewWidth * outHeight) / outWidth;
        } else {
            viewHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            viewWidth = (outWidth * viewHeight) / outHeight;
        }
        // 计算缩放比例：超出显示范围时按2的倍数增大，直到宽或高的一半不再超出显示范围
        int sample = 1;
        if (outHeight > viewHeight || outWidth > viewWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            // Doubling stops once either half fits. Tracing 4000x3000 into 540x405: sample 1 gives
            // 2000 and 1500, so sample becomes 2; sample 2 gives 1000 and 750, so it becomes 4;
            // sample 4 gives 375, which is not above 405, so it stops. The decode is then
            // 1000x750.
            while (halfHeight / sample > viewHeight && halfWidth / sample > viewWidth) {
                sample *= 2;
            }
        }

        try {
            // 解析之前最先加载边界，方便计算自定义缩放比例，
            // 这里将模式切换为真正的加载模式
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            tempBitmap = BitmapFactory.decodeFile(path, options);
            // A null result means the file is missing or not decodable; the user gets a toast and
            // the caller shows nothing.
            if (tempBitmap == null) {
                YCCustomDialogUtils.showCustomToast(ImageViewActivity.this, "未找到文件，请稍后重试", YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL);
                return null;
            }
            int degree = 0;
            ExifInterface exif;
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 are rotated; every other orientation keeps degree 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

            }

            matrix.postRotate(degree);
            // A 90 or 270 degree rotation swaps the output's width and height.
            Bitmap temp = Bitmap.createBitmap(tempBitmap, 0, 0,
                    tempBitmap.getWidth(), tempBitmap.getHeight(), matrix,
                    true);
            return temp;
        } catch (IOException e) {
        }
        // Reached only when reading the EXIF data throws; the sampled bitmap is then returned
        // without rotation.
        return tempBitmap;
    }
}
