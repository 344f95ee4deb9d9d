package com.aldemex.weexframe.business.contact.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;

/**
 * 搜索结果的一行：头像和名字
 */
public class SearchViewHolder extends PageViewHolder {
    public final TextView tvName;
    public final ImageView ivHeader;

    public SearchViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.name);
        ivHeader = itemView.findViewById(R.id.avatar);
    }
}
