/*
 * Binds one search row to its views: main and sub text with an optional colored highlight, and an
 * icon loaded through Glide with placeholder, shape and fallback source taken from the item's
 * extra data. Views are looked up once in the constructor, and the sub text and icon views stay
 * null in layouts that lack them. getTopDividerMarginLeftRight works apart from binding and uses
 * only the previous row and dimension resources.
 */
package com.aldemex.weexframe.business.search.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModelExtraData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 搜索结果的行：标题行、数据行（图标、主副文本及高亮）、“显示全部”行
 */
public class SearchAdapterViewHolder extends RecyclerView.ViewHolder {
    private final TextView mainTv;
    private final TextView subTv;
    private final ImageView iconIv;

    public SearchAdapterViewHolder(@NonNull View itemView) {
        super(itemView);
        mainTv = itemView.findViewById(R.id.search_main_tv);
        subTv = itemView.findViewById(R.id.search_sub_tv);
        iconIv = itemView.findViewById(R.id.search_icon_iv);
    }

    /**
     * mainTv is used without a null check, so every row layout must contain search_main_tv.
     */
    public void bind(SearchItemModel item) {
        mainTv.setText(highlight(item.getMainContent(), item.getMainHighlightRange()));
        if (subTv != null) {
            subTv.setText(highlight(item.getSubContent(), item.getSubHighlightRange()));
            subTv.setVisibility(TextUtils.isEmpty(item.getSubContent()) ? View.GONE : View.VISIBLE);
        }
        if (iconIv != null) {
            bindIcon(item);
        }
    }

    /**
     * 图标：网络图片，没有时用联系人的本地头像或默认图；默认图同时是占位图，圆角或圆形由extra决定
     */
    private void bindIcon(SearchItemModel item) {
        SearchItemModelExtraData extra = item.getExtraData();
        Object source = item.getIconPath();
        RequestOptions options = new RequestOptions();
        if (extra != null) {
            int holder = extra.getIconDefaultHolderId();
            // Zero means no default image, so neither a placeholder nor an error image is set.
            if (holder != 0) {
                options = options.placeholder(holder).error(holder);
            }
            if (extra.isRoundIcon()) {
                float density = itemView.getResources().getDisplayMetrics().density;
                // The radius is scaled by screen density and kept at least 1 pixel: radius 4 at
                // density 2.0 gives 8 pixels, and radius 0 gives 1.
                options = options.transform(new RoundedCorners(Math.max(1, (int) (extra.getRoundRadius() * density))));
            } else {
                options = options.circleCrop();
            }
            // With null extra data the raw icon path goes to Glide unchanged. Otherwise the ids
            // are boxed as Integers so Glide loads them as resources, and source stays null if
            // neither id is set.
            if (TextUtils.isEmpty(item.getIconPath())) {
                int localIcon = extra instanceof SearchItemModelExtraData.ContactExtraData
                        ? ((SearchItemModelExtraData.ContactExtraData) extra).getLocalIconResId() : 0;
                source = localIcon != 0 ? Integer.valueOf(localIcon) : holder != 0 ? Integer.valueOf(holder) : null;
            }
        }
        // into replaces any earlier request on this ImageView, so a recycled holder does not keep
        // a previous row's icon.
        Glide.with(itemView.getContext()).load(source).apply(options).into(iconIv);
    }

    private CharSequence highlight(String text, int[] range) {
        // The range is {start, end} with end exclusive, and a malformed range returns the plain
        // text; for example "apple" with {1, 3} colors "pp".
        if (TextUtils.isEmpty(text) || range == null || range.length != 2 || range[1] <= range[0] || range[1] > text.length()) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.search_highlight)),
                range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 这一行上方细分割线的左右边距 {left, right}：数据行的线从文字起始处开始，“显示全部”行与上一行的线同宽
     *
     * @param prev 组内的上一行
     */
    public int[] getTopDividerMarginLeftRight(SearchItemModel prev) {
        int padding = itemView.getResources().getDimensionPixelSize(R.dimen.search_item_padding);
        if (prev == null || prev.isTitle()) {
            return new int[]{0, 0};
        }
        if (iconIv != null) {
            int icon = itemView.getResources().getDimensionPixelSize(R.dimen.search_icon_size);
            // With an icon the line starts under the text: padding 16 and icon 40 give a left
            // margin of 72 pixels, and the right margin is always zero.
            return new int[]{padding + icon + padding, 0};
        }
        return new int[]{padding, 0};
    }
}
