/*
 * ViewHolder that carries an extra clickView field and a generic findView helper that casts each
 * lookup to the caller's expected view type.
 */
package com.aldemex.weexframe.pagerv.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PageViewHolder extends RecyclerView.ViewHolder {
    View clickView;

    public PageViewHolder(View itemView) {
        super(itemView);
    }

    public <V> V findView(int id) {
        return (V)itemView.findViewById(id);
    }
}
