/*
 * Shows the target's name with a prefilled greeting and, on send, posts a friend request through
 * VKFriendShipManager, then reads the AddFriendBean reply to pick a toast. The page closes after
 * any of the three success outcomes and stays open on failure so the user can send again.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.AddFriendBean;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.net.VKFriendShipManager;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;

/**
 * 好友验证：填写验证语后向对方发送好友申请。
 * 对方允许任何人添加或双方已是好友时直接成为好友（已是好友时补发成为好友的消息），否则等待对方验证。
 */
public class AddFriendActivity extends BaseActivity {
    /**
     * Extra keys shared by navAddFriend and onCreate; renaming one side alone leaves the fields
     * null.
     */
    private static final String KEY_IDENTITY_ID = "identityId";
    private static final String KEY_NAME = "name";

    private String identityId;
    private String name;
    private EditText wordingEt;

    public static void navAddFriend(Context context, String identityId, String name) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra(KEY_IDENTITY_ID, identityId);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        identityId = getIntent().getStringExtra(KEY_IDENTITY_ID);
        name = getIntent().getStringExtra(KEY_NAME);
        ((TextView) findViewById(R.id.add_friend_name_tv)).setText(TextUtils.isEmpty(name) ? "" : name);
        wordingEt = findViewById(R.id.add_friend_wording_et);
        // Prefills the wording with a fixed greeting prefix followed by the current user's name,
        // which the user may edit before sending.
        wordingEt.setText("我是" + UserHelper.getUserName(this));
        findViewById(R.id.add_friend_back_tv).setOnClickListener(v -> finish());
        findViewById(R.id.add_friend_send_tv).setOnClickListener(v -> sendRequest());
    }

    private void sendRequest() {
        showLoadingProgress();
        // Sends the wording with surrounding spaces trimmed, so an entry of only spaces goes out
        // empty.
        VKFriendShipManager.getInstance().addFriend(identityId, wordingEt.getText().toString().trim(), AddFriendBean.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                // The progress indicator is hidden first on every reply path, successful or not.
                hideLoadingProgress();
                if (!model.isSuccess()) {
                    // A failed model shows the server message, falling back to a fixed text when
                    // that message is empty, and keeps the page open.
                    Toast.makeText(AddFriendActivity.this, TextUtils.isEmpty(model.getErrorMessage()) ? "添加好友失败" : model.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                AddFriendBean addFriendBean = (AddFriendBean) model.getBody();
                if (addFriendBean == null) {
                    Toast.makeText(AddFriendActivity.this, "添加好友失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isAllowAny is tested before isFriend, so when both are true only the toast shows
                // and neither message is sent.
                if (addFriendBean.isIsAllowAny()) {
                    Toast.makeText(AddFriendActivity.this, getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                } else if (addFriendBean.isIsFriend()) {
                    Toast.makeText(AddFriendActivity.this, getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                    String friendName = TextUtils.isEmpty(name) ? "" : name;
                    // Sends the custom message to the friend and a text to the system inform
                    // conversation, using an empty name when none was passed in.
                    ConversationTools.sendCustomMessage(identityId, friendName);
                    ConversationTools.sendTextMessageToSystemInform(friendName);
                } else {
                    Toast.makeText(AddFriendActivity.this, getString(R.string.add_friend_succeed), Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onError(ResponseModel model) {
                hideLoadingProgress();
                // Unlike the failure branch above, no fallback text is used here, so an empty
                // server message gives an empty toast.
                Toast.makeText(AddFriendActivity.this, model.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
