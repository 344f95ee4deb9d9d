/*
 * Chat settings for a one-to-one conversation with the user given by identify: name and avatar,
 * pin, do-not-disturb and clearing history. onCreate reads the friend and the saved conversation
 * setting from the local database. A toggle or the clear confirmation sends a change through
 * saveSetting, and on success an EventBus event tells other screens what changed. Subclasses reuse
 * all of this through start and override openDetail to change where the header row leads.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.event.DeleteUserMessageEvent;
import com.aldemex.weexframe.business.contact.event.NodisturbMessageEvent;
import com.aldemex.weexframe.business.contact.event.StickMessageEvent;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.bellelia.base.BaseActivity;
import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 单聊（好友）的聊天设置：对方资料入口、置顶、免打扰、清空聊天记录。
 * 设置存在服务端（dialogueInfo/updateByDialogue）与本地会话设置里，改动以事件通知会话列表与聊天页。
 */
public class OtherUserProfileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    protected static final String KEY_IDENTIFY = "identify";

    /**
     * Peer and conversation id from the intent. It is protected so subclasses can use it in
     * openDetail.
     */
    protected String identify;
    private CheckBox stickCb;
    private CheckBox noDisturbCb;

    public static void newInstance(Context context, String identify) {
        start(context, OtherUserProfileActivity.class, identify);
    }

    /**
     * A shared launcher, so subclasses open themselves with the same identify extra.
     */
    protected static void start(Context context, Class<?> activity, String identify) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(KEY_IDENTIFY, identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2c_chat_setting);
        identify = getIntent().getStringExtra(KEY_IDENTIFY);
        findViewById(R.id.c2c_setting_back_tv).setOnClickListener(v -> finish());
        findViewById(R.id.c2c_setting_user_lly).setOnClickListener(v -> openDetail());
        findViewById(R.id.c2c_setting_clear_tv).setOnClickListener(v ->
                showDefaultTitleDialog("清除聊天记录", "确定要清空聊天记录吗? \n聊天记录清空后无法找回", true, "取消", "确定", null, view -> clearMessage()));

        FriendInfoNet friend = FriendInfoNetUtil.queryData(identify, UserHelper.getUserId());
        // Falls back to the raw id when the peer is not a stored friend.
        String name = identify;
        if (friend != null) {
            // Remark, then user name, then alias.
            name = !TextUtils.isEmpty(friend.getRemark()) ? friend.getRemark()
                    : (TextUtils.isEmpty(friend.getUserName()) ? friend.getAliasName() : friend.getUserName());
            GlideUtils.loadAvatarCircleImg(this, friend.getHeadIconUrl(), (ImageView) findViewById(R.id.c2c_setting_avatar_iv));
        }
        ((TextView) findViewById(R.id.c2c_setting_name_tv)).setText(name);

        stickCb = findViewById(R.id.c2c_setting_stick_cb);
        noDisturbCb = findViewById(R.id.c2c_setting_no_disturb_cb);
        ConversationSetting setting = ConversationSettingUtil.queryData(identify, UserHelper.getUserId());
        if (setting != null) {
            // The checked states are restored before the listeners are attached below, so loading
            // saved values sends no request.
            stickCb.setChecked(setting.getStickied());
            noDisturbCb.setChecked(setting.getNoDisturb());
        }
        stickCb.setOnCheckedChangeListener(this);
        noDisturbCb.setOnCheckedChangeListener(this);
    }

    /**
     * 资料入口：好友的资料页
     */
    protected void openDetail() {
        ProfileActivityNew.navToProfile(this, identify);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes made from code while the button is not pressed, such as the revert in
        // onError, so a failed save does not start another request.
        if (!buttonView.isPressed()) {
            return;
        }
        final boolean stick = buttonView == stickCb;
        Map<String, Object> params = new HashMap<>();
        // Only the toggled flag is sent, and saveSetting adds the conversation keys.
        params.put(stick ? "stickied" : "noDisturb", isChecked);
        saveSetting(params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (!model.isSuccess()) {
                    // A response that arrives but reports failure takes the same path as a network
                    // error: a toast and a revert.
                    onError(model);
                    return;
                }
                if (stick) {
                    EventBus.getDefault().post(new StickMessageEvent(identify, isChecked));
                } else {
                    EventBus.getDefault().post(new NodisturbMessageEvent(identify, TIMConversationType.C2C, isChecked));
                }
            }

            @Override
            public void onError(ResponseModel model) {
                Toast.makeText(OtherUserProfileActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                // Puts the box back to its previous state, matching the value the server kept.
                buttonView.setChecked(!isChecked);
            }
        });
    }

    private void clearMessage() {
        Map<String, Object> params = new HashMap<>();
        // Local time is sent as the clear point.
        params.put("clearChatTime", System.currentTimeMillis());
        saveSetting(params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (!model.isSuccess()) {
                    onError(model);
                    return;
                }
                // Prefers the time the server returns. A null body falls back to the local clock,
                // and a body without the key yields 0 through getLongValue.
                long clearChatTime = model.getBody() == null ? System.currentTimeMillis()
                        : JSONObject.parseObject(model.getBody().toString()).getLongValue("clearChatTime");
                ConversationSetting setting = ConversationSettingUtil.queryData(identify, UserHelper.getUserId());
                // Creates the local row, keyed by peer id and current user id, when this
                // conversation has none yet.
                if (setting == null) {
                    setting = new ConversationSetting();
                    setting.setDialogueId(identify);
                    setting.setUuid(UserHelper.getUserId());
                }
                setting.setClearChatTime(clearChatTime);
                ConversationSettingUtil.insertOrUpdate(setting);
                // Posted only after the new clear time is stored locally.
                EventBus.getDefault().post(new DeleteUserMessageEvent(identify));
                Toast.makeText(OtherUserProfileActivity.this, "清空聊天记录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ResponseModel model) {
                Toast.makeText(OtherUserProfileActivity.this, "清空聊天记录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveSetting(Map<String, Object> params, HttpManager.HttpCallback callback) {
        params.put("dialogueId", identify);
        params.put("dialogue", false);
        // The request is asynchronous, so a toggled checkbox shows its new state until the server
        // answers.
        HttpManager.RequestAsyncManager.requestPostMap(this, URLConstants.UPDATE_STICK_DISTTURB_URL, params, String.class, callback);
    }
}
