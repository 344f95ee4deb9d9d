/*
 * An image carousel built from a ViewPager with a row of dots over its bottom edge. Callers chain
 * setters (loader, images, scale type, delay, gravity, listener) and then call start. start
 * rebuilds the dots and the pager adapter and schedules the auto-advance task. playTask reposts
 * itself on the main-thread handler until autoplay is off or there are fewer than two images.
 * Attaching to a window reschedules it and detaching cancels it.
 */
package com.aldemex.weexframe.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.widget.banner.other.HomeBannerImageLoader;
import com.aldemex.weexframe.widget.banner.other.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片由 HomeBannerImageLoader 显示，底部指示点（位置 5 左、6 中、7 右），可自动轮播，点击回调位置
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Holds whatever the loader accepts as an image source. Each entry is passed unchanged to
     * displayImage.
     */
    private final List<Object> images = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HomeBannerImageLoader imageLoader;
    private OnBannerListener onBannerListener;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private boolean autoPlay = true;
    /**
     * The auto-advance interval in milliseconds, used for the first post and for every repost.
     */
    private int delayTime = 2000;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1 && autoPlay) {
                // Wraps back to the first page: with 3 images, page 2 advances to page 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                // Reposting from inside the task keeps the loop going. Once the check above fails,
                // the task stops rescheduling itself.
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and auto-advance.
                selectIndicator(position);
            }
        });
    }

    public Banner setImageLoader(HomeBannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** 5 左、6 中、7 右 */
    public Banner setIndicatorGravity(int type) {
        // Values other than 5 and 7 fall back to centred.
        int horizontal = type == 5 ? Gravity.LEFT : type == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
        return this;
    }

    /**
     * Only replaces the stored list. Pages and dots stay as they are until start is called.
     */
    public Banner setImages(List<?> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        return this;
    }

    /** 按当前图片重建页面并开始轮播 */
    public Banner start() {
        // Removes any pending advance first, so calling start again does not run two loops at
        // twice the speed.
        handler.removeCallbacks(playTask);
        indicator.removeAllViews();
        // The size > 1 condition means a single image gets no dots.
        for (int i = 0; i < images.size() && images.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
        }
        // A new adapter makes the pager recreate every page from the current images. imageLoader
        // must be set before this, because instantiateItem calls it.
        viewPager.setAdapter(new BannerAdapter());
        selectIndicator(0);
        if (autoPlay) {
            handler.postDelayed(playTask, delayTime);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(playTask);
        // Resumes autoplay on reattach only after start has installed an adapter. Removing
        // callbacks first prevents a duplicate post.
        if (autoPlay && viewPager.getAdapter() != null) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler from advancing a pager that is no longer on screen.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Repaints every dot with a new drawable: the selected one is opaque white and the
            // others are translucent.
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Truncates toward zero, so at density 1.5, 3dp becomes 4px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the page view itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = imageLoader.createImageView(getContext());
            // round_iv is optional. A page layout without it still displays, but the scale type is
            // not applied.
            ImageView imageView = page.findViewById(R.id.round_iv);
            if (imageView != null) {
                imageView.setScaleType(scaleType);
            }
            imageLoader.displayImage(getContext(), images.get(position), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerListener != null) {
                        // position is the page index captured when the page was created, which is
                        // also the index into images.
                        onBannerListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
