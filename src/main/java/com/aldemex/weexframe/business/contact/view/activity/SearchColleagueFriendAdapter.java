/*
 * Binds each search result row to the user's name and a circular avatar, and decides what a tap on
 * the row does. A row with no identity id is treated as an unregistered person, and the tap offers
 * to invite them by SMS through the owning activity. A row whose identity id matches the logged-in
 * user shows a notice, and any other row opens that user's profile.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.text.TextUtils;
import android.view.View;

import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.SearchColleagueFriendBean;
import com.aldemex.weexframe.business.contact.view.viewholder.SearchViewHolder;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;
import com.aldemex.weexframe.util.tencent.GlideUtils;

class SearchColleagueFriendAdapter extends PageRecyclerViewAdapter<SearchColleagueFriendBean, SearchViewHolder> {

    /**
     * Serves as the Glide context, the host for the dialogs and the object that sends the
     * invitation SMS.
     */
    final SearchColleagueFriendDataActivity activity;

    SearchColleagueFriendAdapter(SearchColleagueFriendDataActivity activity, int itemLayout) {
        super(itemLayout);
        this.activity = activity;
    }

    @Override
    protected PageViewHolder getViewHolder(View view, int viewType) {
        return new SearchViewHolder(view);
    }

    @Override
    protected void bindView(SearchViewHolder holder, SearchColleagueFriendBean bean, int position, int viewType) {
        holder.tvName.setText(bean.getUserName());
        GlideUtils.loadAvatarCircleImg(activity, bean.getHeadIconUrl(), holder.ivHeader);
    }

    @Override
    protected void onItemClick(View view, SearchColleagueFriendBean bean, int position) {
        super.onItemClick(view, bean, position);
        // An empty identity id marks the person as unregistered, so no profile can be opened for
        // them.
        if (TextUtils.isEmpty(bean.getIdentityId())) {
            // The lambda passed last calls sendInvitationSMS with the row's name and mobile, and
            // that method stops with a toast when the mobile is empty.
            activity.showDefaultTitleDialog(bean.getUserName() + "尚未注册" + activity.getResources().getString(R.string.app_brand_name) + "，是否邀请进行注册？", "", true, "暂不邀请", "邀请", null
                    , view1 -> activity.sendInvitationSMS(bean.getUserName(), bean.getMobile()));
        } else {
            // Compares the row's identity id with the current user's, so that users cannot add
            // themselves as friends.
            if (bean.getIdentityId().equals(UserHelper.getUserIdentityId())) {
                activity.showTitleDialogNoCancelView("您不能添加自己为好友", "", true, "确定", null);
            } else {
                ProfileActivityNew.navToProfile(activity, bean.getIdentityId());
            }
        }
    }
}
