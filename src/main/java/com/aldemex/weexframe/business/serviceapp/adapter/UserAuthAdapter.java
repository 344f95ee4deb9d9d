/*
 * Adapter that lists plain strings, showing each as a bullet line in a single TextView.
 * setDataList replaces the list and redraws every row; a null list gives zero rows.
 */
package com.aldemex.weexframe.business.serviceapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.weexframe.R;

import java.util.ArrayList;
import java.util.List;

public class UserAuthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<String> dataList = new ArrayList<>();

    public UserAuthAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<String> getDataList() {
        return dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Null parent, so the root layout params from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_auth, null);
        return new ItemViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int curPosition) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        String model = dataList.get(curPosition);
        // String concatenation adds the bullet prefix: "Location" becomes "·  Location", and a
        // null entry shows "·  null".
        viewHolder.setTitle("·  "+model);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
        }

        void setTitle(String str) {
            titleTv.setText(str);
        }
    }
}
