/*
 * Shows a swipeable run of full-screen images read from a resource array and closes when the user
 * taps the enter button, which appears only on the last page. onCreate first copies the array's
 * resource ids into pages, then sets the inner adapter, which builds one ImageView per id, and a
 * page-change listener that toggles the button. pages must be filled before the adapter is set,
 * because getCount and instantiateItem both read it.
 */
package com.aldemex.weexframe.guide;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldemex.weexframe.R;
import com.bellelia.base.BaseActivity;

/**
 * 引导页：左右滑动 R.array.guide_page 的图片，最后一页点“立即体验”关闭
 */
public class GuideActivity extends BaseActivity {
    /**
     * Drawable resource ids in array order; an entry that is not a resource becomes 0 through the
     * getResourceId default.
     */
    private int[] pages;

    @Override
    public boolean isShowCustomStatuBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        TypedArray array = getResources().obtainTypedArray(R.array.guide_page);
        pages = new int[array.length()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is released once the ids are copied out, so later code relies only on
        // pages.
        array.recycle();

        final View enterBtn = findViewById(R.id.guide_enter_btn);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.guide_view_pager);
        viewPager.setAdapter(new GuideAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the last index shows the button; with 3 pages only position 2 does.
                enterBtn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // onPageSelected does not fire for the initial page, so the starting state is set here: a
        // one-page guide shows the button at once, otherwise it stays hidden until the last page,
        // and with zero pages it never shows.
        enterBtn.setVisibility(pages.length == 1 ? View.VISIBLE : View.GONE);
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(pages[position]);
            // The view is added to the container before it is returned; destroyItem removes that
            // same view.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
