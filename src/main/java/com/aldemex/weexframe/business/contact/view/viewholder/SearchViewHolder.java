/*
 * Holds the name text view and avatar image view of one list row, looked up once by id so that
 * binding code can set them directly.
 */
package com.aldemex.weexframe.business.contact.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;

/**
 * 同事搜索结果的一行：头像与姓名
 */
public class SearchViewHolder extends PageViewHolder {
    public TextView tvName;
    public ImageView ivHeader;

    public SearchViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_name);
        ivHeader = itemView.findViewById(R.id.iv_header);
    }
}
