/*
 * Shows a group invitation that waits for the owner's approval and lets the owner confirm it.
 * onCreate reads a CustomUserActionBean and a done flag from the launching Intent. It fills the
 * header with the inviter's avatar and name, the invitee count and the quoted wording, and lists
 * the invitees in a four-column grid. Tapping the button posts the group id, the inviter's
 * identity id and every invitee's identity id to the approval endpoint. On success the button
 * switches to its confirmed look, and a message stored earlier through setConfirmationMessage gets
 * its custom int set to 1.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.CustomUserActionBean;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerView;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupOwnerConfirmationActivity extends BaseActivity implements View.OnClickListener {

    //群通过及验证消息
    private static TIMMessage confirmationMessage;

    /**
     * Passing null means a successful confirmation flags no message.
     */
    public static void setConfirmationMessage(TIMMessage confirmationMessage) {
        GroupOwnerConfirmationActivity.confirmationMessage = confirmationMessage;
    }

    /**
     * Binds each invitee to an item_invitation_member cell showing the alias name and a circular
     * avatar; clicks fall through to the base adapter.
     */
    private PageRecyclerViewAdapter<CustomUserActionBean.ChangeUserListBean, ViewHolder> mAdapter = new PageRecyclerViewAdapter<CustomUserActionBean.ChangeUserListBean, ViewHolder>(R.layout.item_invitation_member) {
        @Override
        protected PageViewHolder getViewHolder(View view, int viewType) {
            return new ViewHolder(view);
        }

        @Override
        protected void bindView(ViewHolder viewHolder, CustomUserActionBean.ChangeUserListBean data, int position, int viewIndex) {
            viewHolder.tvInvitationName.setText(data.getAliasName());
            GlideUtils.loadAvatarCircleImg(GroupOwnerConfirmationActivity.this, data.getHeadIconUrl(), viewHolder.imInvitation);
        }

        @Override
        protected void onItemClick(View convertView, CustomUserActionBean.ChangeUserListBean data, int pos) {
            super.onItemClick(convertView, data, pos);
        }
    };
    /**
     * Comes from the extra Action_Data. When it is absent, onCreate stops right after finding the
     * views, so the grid stays empty and the button gets no listener.
     */
    private CustomUserActionBean customUserActionBean;
    /**
     * Comes from the extra Action_Is_Over and is false when missing; true shows the button already
     * confirmed and not clickable.
     */
    private boolean actionIsOver;

    /*
    *title
    */

    private TextView tvInvitationUser;

    /*
    *用户头像
    */
    private CircleImageView ivAvatar;

    /*
    *被邀请用户数
    */
    private TextView tvInvitationNum;

    /*
    *验证词
    */
    private TextView tvInvitationWord;
    /*
    * bottom button
    * */
    private TextView tvInvitationAgree;

    private PageRecyclerView rv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_owner_confirmaction);
        customUserActionBean = (CustomUserActionBean) getIntent().getSerializableExtra("Action_Data");
        actionIsOver = getIntent().getBooleanExtra("Action_Is_Over", false);
        tvInvitationUser = (TextView) findViewById(R.id.tv_invitation_user);
        tvInvitationNum = (TextView) findViewById(R.id.tv_invitation_member_num);
        tvInvitationWord = (TextView) findViewById(R.id.tv_invitation_member_word);
        tvInvitationAgree = (TextView) findViewById(R.id.btnAgree);
        ivAvatar = (CircleImageView) findViewById(R.id.avatar);
        rv = (PageRecyclerView) findViewById(R.id.prv);

        if (customUserActionBean == null) {
            return;
        }

        // Four invitee cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv.init(gridLayoutManager, true, mAdapter);


        if (customUserActionBean != null && customUserActionBean.getOpUserInfo() != null
                && !TextUtils.isEmpty(customUserActionBean.getOpUserInfo().getHeadIconUrl())) {
            GlideUtils.loadAvatarCircleImg(this, customUserActionBean.getOpUserInfo().getHeadIconUrl(), ivAvatar);
        }
        tvInvitationUser.setText(customUserActionBean.getOpUserInfo().getAliasName());
        // The count is the size of the change-user list; for example, three invitees put 3 into
        // the resource's placeholder.
        tvInvitationNum.setText(String.format(getString(R.string.group_invitation_member_count),
                customUserActionBean.getChangeUserList().size()));
        // Non-empty wording is wrapped in curly quotation marks, while null or empty wording
        // leaves the field blank rather than showing bare quotes.
        tvInvitationWord.setText(TextUtils.isEmpty(customUserActionBean.getAddWording()) ? "" : "“" + customUserActionBean.getAddWording() + "”");

        // Only a pending action gets the click listener. The confirmed branch clears it so no
        // second request can be sent.
        if (!actionIsOver) {
            tvInvitationAgree.setBackgroundResource(R.drawable.bg_invitation_btn);
            tvInvitationAgree.setTextColor(Color.WHITE);
            tvInvitationAgree.setText("确认邀请");
            tvInvitationAgree.setOnClickListener(this);
        } else {
            tvInvitationAgree.setBackgroundResource(R.drawable.bg_invitation_over_btn);
            tvInvitationAgree.setTextColor(getResources().getColor(R.color.app_text_color_level3));
            tvInvitationAgree.setText("已确认");
            tvInvitationAgree.setOnClickListener(null);
        }
        mAdapter.list().addAll(customUserActionBean.getChangeUserList());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAgree) {
            showLoadingProgress();
            // Collects the identity id of every invitee, in list order, as the accounts to
            // approve.
            List<String> beDisposedAccountList = new ArrayList<>();
            for (CustomUserActionBean.ChangeUserListBean bean : customUserActionBean.getChangeUserList()) {
                beDisposedAccountList.add(bean.getIdentityId());
            }
            ownerAffirm(customUserActionBean.getOpUserInfo().getIdentityId(),
                    customUserActionBean.getGroupId(),
                    beDisposedAccountList,
                    customUserActionBean.getAddWording());
        }
    }


    /**
     * Builds a JSON body with groupId, inviterAccount and beDisposedAccountList and posts it
     * asynchronously. Both callbacks hide the loading indicator that onClick showed.
     */
    private void ownerAffirm(String inviterAccount, String groupId, List<String> beDisposedAccountList, String msg) {
        JSONObject request = new JSONObject();
        request.put("groupId", groupId);
        request.put("inviterAccount", inviterAccount);
        JSONArray array = new JSONArray();
        for (String id : beDisposedAccountList) {
            array.add(id);
        }
        request.put("beDisposedAccountList", array);
        String url = "https://api.example/imservice/groupApproval/ownerAffirm";
        HttpManager.RequestAsyncManager.requestPostString(this, url, request.toString(), String.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                // 确认邀请
                hideLoadingProgress();
                // A reply can arrive without error yet report failure. Only isSuccess switches the
                // button to the same confirmed look that onCreate uses for finished actions.
                if (model.isSuccess()) {
                    // 确认成功
                    tvInvitationAgree.setBackgroundResource(R.drawable.bg_invitation_over_btn);
                    tvInvitationAgree.setTextColor(getResources().getColor(R.color.app_text_color_level3));
                    tvInvitationAgree.setText("已确认");
                    tvInvitationAgree.setOnClickListener(null);
                    // Wraps the stored chat message so its custom int can be set to 1.
                    if (confirmationMessage != null) {
                        TIMMessageExt timMessageExt = new TIMMessageExt(confirmationMessage);
                        timMessageExt.setCustomInt(1);
                    }
                } else {
                    // 确认失败
                    Toast.makeText(GroupOwnerConfirmationActivity.this, "确认邀请失败", Toast.LENGTH_SHORT).show();
                }
            }

            // On an error the button keeps its listener, so the owner can tap again to retry.
            @Override
            public void onError(ResponseModel model) {
                // 确认失败
                hideLoadingProgress();
                Toast.makeText(GroupOwnerConfirmationActivity.this, "确认邀请失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private class ViewHolder extends PageViewHolder {

        TextView tvInvitationName;
        CircleImageView imInvitation;

        public ViewHolder(View itemView) {
            super(itemView);
            tvInvitationName = (TextView) itemView.findViewById(R.id.tv_invitation_name);
            imInvitation = (CircleImageView) itemView.findViewById(R.id.iv_invitation_avatar);
        }
    }
}
