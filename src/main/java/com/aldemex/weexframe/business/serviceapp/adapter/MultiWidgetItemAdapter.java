/*
 * RecyclerView adapter that shows one flat list of ThirdServiceInfo entries: entries with the
 * title flag become section header rows, and all others become service tiles with an icon, a name
 * and an optional add/done badge. setDataList supplies the list and refreshes either every row or
 * one index. The install list, the last-header height and the edit flag are set without any notify
 * call, so they take effect only when rows are next bound. getItemViewType picks type 0 or 1 from
 * the title flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * whichever holder it gets.
 */
package com.aldemex.weexframe.business.serviceapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bellelia.utils.DensityUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnThirdServiceItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MultiWidgetItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by either setDataList; getItemCount copes with null, but getItemViewType
     * and onBindViewHolder read it directly.
     */
    private List<ThirdServiceInfo> dataList = new ArrayList<>();
    /**
     * Services treated as already installed; they are compared by appId only while binding in edit
     * mode.
     */
    private List<ThirdServiceInfo> installList = new ArrayList<>();
    private boolean isCanEdit = false;
    private Context mContext;
    private OnThirdServiceItemClickListener mListener;
    /**
     * Pixel height given to a header row when it is the final entry of the list.
     */
    private int lastH;

    public MultiWidgetItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnWidgetItemClickListener(OnThirdServiceItemClickListener listener) {
        this.mListener = listener;
    }

    public void setDataList(List<ThirdServiceInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * No notify call here, so the new list matters only when tiles are bound again.
     */
    public void setInstallList(List<ThirdServiceInfo> installList) {
        this.installList = installList;
    }

    public void setLastHeight(int lastH) {
        this.lastH = lastH;
    }

    /**
     * Swaps in the whole list but redraws only the row at index; other rows show new contents only
     * when they are next bound.
     */
    public void setDataList(List<ThirdServiceInfo> dataList, int index) {
        this.dataList = dataList;
        notifyItemChanged(index);
    }

    public List<ThirdServiceInfo> getDataList() {
        return dataList;
    }

    /**
     * Like setInstallList, this changes no visible row until it is rebound.
     */
    public void canEdit(boolean flag) {
        isCanEdit = flag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is a header row and any other value is a service tile, matching
        // getItemViewType.
        if (viewType == 0) {
            // Inflated with a null parent, so root layout params from the XML are not applied;
            // header heights are set explicitly during binding.
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_item_multi_title, null);
            holder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_item_view, null);
            holder = new FunctionViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        ThirdServiceInfo model = dataList.get(position);
        if (model.isTitleFlag()) {
            return 0;
        } else {
            return 1;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int curPosition) {
        RecyclerView.ViewHolder viewHolder;
        if (getItemViewType(curPosition) == 0) {
            viewHolder = (TitleViewHolder) holder;
            ((TitleViewHolder) viewHolder).text.setText(dataList.get(curPosition).getName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A header that is the final entry acts as a trailing spacer with cleared text and
            // height lastH. Example: with lastH 300, a row currently 120 px tall is under 300, so
            // it becomes blank and 300 px; a recycled row whose params already hold 300 takes the
            // same path.
            if(curPosition==dataList.size()-1){
                if(((TitleViewHolder) viewHolder).rootLly.getHeight() <lastH || (lastH > 0 && ((TitleViewHolder) viewHolder).rootLly.getLayoutParams() != null && ((TitleViewHolder) viewHolder).rootLly.getLayoutParams().height == lastH)){
                    ((TitleViewHolder) viewHolder).text.setText("");
                    params.height = lastH;
                    ((TitleViewHolder) viewHolder).rootLly.setLayoutParams(params);
                }
            }else {
                ((TitleViewHolder) viewHolder).text.setText(dataList.get(curPosition).getName());
                // Headers that are not last get a fixed 35 dp height, which also resets a recycled
                // holder that was last used as the trailing spacer.
                params.height = DensityUtil.dip2px(mContext, 35);
                ((TitleViewHolder) viewHolder).rootLly.setLayoutParams(params);
            }
            return;
        } else {
            viewHolder = (FunctionViewHolder) holder;
        }

        ThirdServiceInfo model = dataList.get(curPosition);
        // Disabled services are dimmed: icon alpha 76 out of 255 (about 30%) and the lighter
        // level-3 text color.
        if (model.isServiceEnable()) {
            ((FunctionViewHolder) viewHolder).appIconView.setImageAlpha(255);
            ((FunctionViewHolder) viewHolder).appNameView.setTextColor(mContext.getResources().getColor(R.color.color_title));
        } else {
            ((FunctionViewHolder) viewHolder).appIconView.setImageAlpha(76);
            ((FunctionViewHolder) viewHolder).appNameView.setTextColor(mContext.getResources().getColor(R.color.app_text_color_level3));
        }
        ((FunctionViewHolder) viewHolder).setAppName(model.getName());
        ((FunctionViewHolder) viewHolder).setAppIcon(model.getIconLoc());
        // Both the click listener and the badge are set only when a listener exists; without one,
        // both are left as the holder last had them.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // curPosition is captured at bind time, so the callback reports the position
                    // from the last bind, paired with the entry bound then.
                    mListener.onItemClick(curPosition, model);
                }
            });
            if (isCanEdit) {
                // Entries marked top never show the badge, even in edit mode.
                if (model.isTop()) {
                    ((FunctionViewHolder) viewHolder).addOrDelView.setVisibility(View.GONE);
                } else {
                    ((FunctionViewHolder) viewHolder).addOrDelView.setVisibility(View.VISIBLE);
                    boolean needDel = false;
                    // Linear scan by appId: a match shows the done icon, and no match shows the
                    // add icon. A null or empty install list makes every non-top tile show add.
                    if(installList != null && installList.size() > 0){
                        for(int i=0;i<installList.size();i++){
                            if(installList.get(i).getAppId().equals(model.getAppId())){
                                needDel = true;
                                break;
                            }
                        }
                    }
                    if(needDel){
                        ((FunctionViewHolder) viewHolder).setAddOrDelDrawableIcon(R.drawable.widget_service_done);
                    }else {
                        ((FunctionViewHolder) viewHolder).setAddOrDelDrawableIcon(R.drawable.widget_service_add);
                    }
                }
            } else {
                ((FunctionViewHolder) viewHolder).addOrDelView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holder for header rows; rootLly is the layout whose height onBindViewHolder adjusts.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLly;
        private TextView text;

        public TitleViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            rootLly = itemView.findViewById(R.id.root_lly);
        }
    }

    /**
     * Holder for service tiles; addOrDelView is the badge that only edit mode shows.
     */
    private class FunctionViewHolder extends RecyclerView.ViewHolder {
        public TextView appNameView;
        public ImageView appIconView;
        private ImageButton addOrDelView;

        FunctionViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.market_item_text);
            appIconView = itemView.findViewById(R.id.market_item_image);
            addOrDelView = itemView.findViewById(R.id.market_item_app_point);
        }


        void setAddOrDelDrawableIcon(int drawableId) {
            addOrDelView.setImageResource(drawableId);
        }

        void setAppName(String name) {
            appNameView.setText(name);
        }

        /**
         * 设置应用图标
         */
        void setAppIcon(String iconLoc) {
            // Resource 0 is passed as both the placeholder and the error image, with center-crop
            // and high priority; Glide.with ties the load to mContext.
            RequestOptions options = new RequestOptions()
                    .placeholder(0)
                    .error(0)
                    .centerCrop()
                    .priority(Priority.HIGH);

            Glide.with(mContext)
                    .load(iconLoc)
                    .apply(options)
                    .into(appIconView);
        }
    }
}
