/*
 * Pages are created and removed on demand by the adapter, and each page decodes its own file. The
 * position label is updated on every page change and once more after the starting page is set.
 */
package org.solmera.plugin.image.media;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.solmera.plugin.image.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页：左右翻看，从 currentItem 开始，标题显示 第几张/共几张
 */
public class PhotoPreviewActivity extends AppCompatActivity {

    private List<String> photos;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_preview);
        // A missing extra becomes an empty list, so the adapter and the label do not hit null.
        photos = getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        indexView = findViewById(R.id.preview_index);
        ViewPager pager = findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view for each page. FIT_CENTER shows the whole image scaled inside the
                // page.
                ImageView view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each entry is treated as a local file path.
                view.setImageURI(Uri.fromFile(new File(photos.get(position))));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes pages the pager no longer keeps.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The page is set without animation. ViewPager clamps an out-of-range index, so the label
        // reads getCurrentItem back instead of using current. When the index stays at 0 the
        // listener is not called, so the label is set here explicitly.
        int current = getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0);
        pager.setCurrentItem(current, false);
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Shows the position counted from one, e.g. index 2 of 5 photos passes 3 and 5 to the
        // format string.
        indexView.setText(getString(R.string.media_preview_index, position + 1, photos.size()));
    }
}
