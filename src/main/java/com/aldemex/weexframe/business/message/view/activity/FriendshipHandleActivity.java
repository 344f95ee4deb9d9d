package com.aldemex.weexframe.business.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellelia.base.BaseActivity;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.mvp.FriendshipManagerPresenter;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.util.tencent.GlideUtils;

/**
 * 收到好友申请界面
 */
public class FriendshipHandleActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = FriendshipHandleActivity.class.getSimpleName();

    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvWord;
    private TextView tvReject;
    private TextView tvAgree;

    private String id;
    private String word;
    private String name;
    private String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendship_handle);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        word = getIntent().getStringExtra("word");
        avatarUrl = getIntent().getStringExtra("avatar");
        tvName = (TextView) findViewById(R.id.name);
        tvWord = (TextView) findViewById(R.id.word);
        tvName.setText(TextUtils.isEmpty(name)?"":name);
        tvWord.setText("申请信息："+(TextUtils.isEmpty(word)?"":word));

        ivAvatar = (CircleImageView) findViewById(R.id.avatar);
        tvReject = (TextView) findViewById(R.id.btnReject);
        tvAgree = (TextView) findViewById(R.id.btnAgree);

        tvReject.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        GlideUtils.loadAvatarCircleImg(this,avatarUrl,ivAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:// 跳转到个人信息界面
                if (TextUtils.isEmpty(id)) return;
                ProfileActivityNew.navToProfile(this, id);
                break;
            case R.id.btnAgree:// 通过
                // 同意好友
                showLoadingProgress();
                tvAgree.setClickable(false);
                tvReject.setClickable(false);
                FriendshipManagerPresenter.acceptFriendRequest(id, new TIMValueCallBack<TIMFriendResult>() {
                    @Override
                    public void onError(int i, String s) {
                        hideLoadingProgress();
                        tvAgree.setClickable(true);
                        tvReject.setClickable(true);
                        showToast("操作失败");
                    }

                    @Override
                    public void onSuccess(TIMFriendResult timFriendResult) {
                        ConversationTools.sendCustomMessage(id,name);
                        ConversationTools.sendTextMessageToSystemInform(name);
                        hideLoadingProgress();
                        Intent intent = new Intent();
                        intent.putExtra("operate",true);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                break;
            case R.id.btnReject:// 拒绝
                showLoadingProgress();
                tvReject.setClickable(false);
                tvAgree.setClickable(false);
                // 拒绝好友请求
                FriendshipManagerPresenter.refuseFriendRequest(id, new TIMValueCallBack<TIMFriendResult>() {
                    @Override
                    public void onError(int i, String s) {
                        hideLoadingProgress();
                        tvReject.setClickable(true);
                        tvAgree.setClickable(true);
                        showToast("操作失败");
                    }

                    @Override
                    public void onSuccess(TIMFriendResult timFriendResult) {
                        hideLoadingProgress();
                        Intent intent = new Intent();
                        intent.putExtra("operate",false);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                break;
            default:
                Logger.t(TAG).i("onClickListener----default");
                break;
        }
    }
}
