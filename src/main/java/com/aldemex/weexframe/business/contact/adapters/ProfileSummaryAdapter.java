/*
 * Adapts a list of profile summaries to rows of a list view, filling each row's round avatar and
 * name. getView reuses a recycled row and the ViewHolder stored in its tag when one is passed in.
 * Otherwise it inflates the layout given to the constructor and tags it with a new holder.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.inter.ProfileSummary;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.List;

/**
 * 联系人列表的简易适配器
 */

public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {

    private int resourceId;
    private View view;
    private ViewHolder viewHolder;

    public ProfileSummaryAdapter(Context context, int textViewResourceId,
                                 List<ProfileSummary> objects)
    {
        super(context, textViewResourceId, objects);
        // The same id drives inflation in getView, so that layout must contain avatar, name and
        // description views.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView != null) {
                view = convertView;
                // The tag set at inflation holds the holder, so recycled rows skip the
                // findViewById lookups.
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.des = (TextView) view.findViewById(R.id.description);
                view.setTag(viewHolder);

            }
            ProfileSummary profileSummary = getItem(position);
        GlideUtils.loadAvatarCircleImg(getContext(), profileSummary.getAvatarUrl(),viewHolder.avatar);
        viewHolder.name.setText(profileSummary.getName());


        return view;
    }


    public class ViewHolder{
        public ImageView avatar;
        public TextView name;
        public TextView des;
    }

}
