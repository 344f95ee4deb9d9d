/*
 * Runs the chat screen for one IM conversation, one-to-one (C2C) or group, named by intent extras.
 * A ChatPresenter loads history and live messages and calls back through the ChatView methods.
 * showMessage wraps, filters and orders them oldest first in messageList, and refreshUI copies
 * that list into adapterMessageList, which backs the ChatAdapter. Outgoing content is built here
 * and passed to presenter.sendMessage, though stranger chats first check a server quota and
 * service-number chats first post the text over HTTP. EventBus handlers keep the title, friend
 * flags and group state current from registration late in onCreate until onDestroy unregisters.
 */
package com.aldemex.weexframe.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.hubert.ycguide.util.ScreenUtils;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.net.sign.MD5Util;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.FileUtil;
import com.bellelia.utils.KeyBoardUtil;
import com.bellelia.utils.SPManager;
import com.bellelia.utils.permission.PermissionManager;
import com.bellelia.widget.CustomDialog;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.ugc.TIMUGCElem;
import com.tencent.qcloud.ui.TemplateTitle;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.plugin.camera.CameraActivity;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.bean.AddFriendBean;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.bean.GroupDetailFromVK;
import com.aldemex.weexframe.business.contact.event.AddGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.AddOrDelFriendEvent;
import com.aldemex.weexframe.business.contact.event.AtFriendFromItem;
import com.aldemex.weexframe.business.contact.event.ChangeRemarkEvent;
import com.aldemex.weexframe.business.contact.event.DeleteGroupMessageEvent;
import com.aldemex.weexframe.business.contact.event.DeleteUserMessageEvent;
import com.aldemex.weexframe.business.contact.event.DissolveGroupEvent;
import com.aldemex.weexframe.business.contact.event.OfflineChatRecordEvent;
import com.aldemex.weexframe.business.contact.event.PreviewChatImageEvent;
import com.aldemex.weexframe.business.contact.event.QuitGroupEvent;
import com.aldemex.weexframe.business.contact.event.RemoveConversationEvent;
import com.aldemex.weexframe.business.contact.event.RemoveGroupMemberEvent;
import com.aldemex.weexframe.business.contact.view.activity.AtGroupMemberActivity;
import com.aldemex.weexframe.business.contact.view.activity.GroupProfileActivity;
import com.aldemex.weexframe.business.contact.view.activity.OtherUserProfileActivity;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.contact.view.activity.ServerImSettingActivity;
import com.aldemex.weexframe.business.contact.view.activity.SharePersonCardMessageActivity;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.message.AlarmReceiver;
import com.aldemex.weexframe.business.message.AlarmTools;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.MessageFactory;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.business.message.event.EditRevokeMessage;
import com.aldemex.weexframe.business.message.event.IMConversationEvent;
import com.aldemex.weexframe.business.message.event.MessageEvent;
import com.aldemex.weexframe.business.message.event.ModifyGroupNameEvent;
import com.aldemex.weexframe.business.message.event.StrangerAddFriendEvent;
import com.aldemex.weexframe.business.message.event.StrangerAddFriendResultEvent;
import com.aldemex.weexframe.business.message.event.WithdrawEvent;
import com.aldemex.weexframe.business.message.model.CompanyInfo;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.business.message.model.conversations.NomalConversation;
import com.aldemex.weexframe.business.message.model.messages.CustomMessage;
import com.aldemex.weexframe.business.message.model.messages.FileMessage;
import com.aldemex.weexframe.business.message.model.messages.GroupSystemMessage;
import com.aldemex.weexframe.business.message.model.messages.GroupTipMessage;
import com.aldemex.weexframe.business.message.model.messages.ImageMessage;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.business.message.model.messages.TextMessage;
import com.aldemex.weexframe.business.message.model.messages.UGCMessage;
import com.aldemex.weexframe.business.message.model.messages.VideoMessage;
import com.aldemex.weexframe.business.message.model.messages.VoiceMessage;
import com.aldemex.weexframe.business.message.presenter.ChatPresenter;
import com.aldemex.weexframe.business.message.view.ChatView;
import com.aldemex.weexframe.business.message.view.activity.PreviewMultimediaActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.business.user.login.bean.LoginUserDetailBean;
import com.aldemex.weexframe.db.RingMessageUtil;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.model.RingMessageInfo;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.net.VKFriendShipManager;
import com.aldemex.weexframe.net.response.ProfileInfo;
import com.aldemex.weexframe.util.MediaUtil;
import com.aldemex.weexframe.util.ViewUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.util.tencent.PushUtil;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.ChatInputNew;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.solmera.plugin.image.media.Matisse;
import org.solmera.plugin.image.media.MimeType;
import org.solmera.plugin.image.media.SelectionCreator;
import org.solmera.plugin.image.media.engine.impl.GlideEngine;
import org.solmera.plugin.image.widget.NotifySetPositioningDialog;

public class ChatActivity extends BaseActivity implements ChatView , ChatAdapter.ErrorOnClickListener {

    /**
     * Tag for the Logger calls in this class.
     */
    private static final String TAG = "devtag_" + ChatActivity.class.getSimpleName();
    /**
     * 弹出消息Menu
     */
    private static final int ITEM_TYPE_DEL = 0x01;
    /**
     * Together with ITEM_TYPE_DEL above, these are the item ids that onCreateContextMenu adds to a
     * row's long-press menu and onContextItemSelected switches on, so the values just need to stay
     * distinct from one another.
     */
    private static final int ITEM_TYPE_RESEND = 0x02;
    private static final int ITEM_TYPE_SAVE = 0x03;
    private static final int ITEM_TYPE_REVOKE = 0x04;
    private static final int ITEM_TYPE_COPY = 0x05;
    private static final int ITEM_TYPE_SEND_TO_FRIEND = 0x06;
    private static final int ITEM_TYPE_CHANGE_VOICE_PLAY_MODE = 0x07;

    /**
     * Permission request codes. onRequestPermissionsResult rechecks the permission set for the
     * matching code and, once it is held, carries on with the image picker, camera or voice
     * recorder that asked for it.
     */
    private static final int REQUEST_GET_SDCARD_PERMISSION = 1001;
    private static final int REQUEST_GET_CUSTOM_CAMERA_PERMISSION = 1002;
    private static final int REQUEST_GET_CUSTOM_RECORD_AUDIO_PERMISSION = 1003;
    /**
     * Picker results under this code go through uploadImage; openImagePicker itself asks for
     * REQUEST_IMAGE_VIDEO_PICKER.
     */
    private static final int REQUEST_IMAGE_PICKER = 101;
    /**
     * Result code of the @-member picker opened by onSelectedFriend; onActivityResult turns the
     * picked members into @ spans in the input box.
     */
    private static final int REQUEST_SELECT_SIGLE_FRIEND = 0x70;
    /**
     * Result code of the forward screen started through IMMessageUtil.transmitMessage. RESULT_OK
     * toasts success and RESULT_CODE_FAIL toasts failure, and both clear the message held by
     * TransmitMessageActivity.
     */
    private static final int REQUEST_CODE_SEND_MESSAGE = 0x461;

    /**
     * 拍照activity request code
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * 相机（拍照、录像）
     */
    private static final int REQUEST_TAKE_CAMERA = 102;
    /**
     * 请求选取多媒体（图片、视频）
     */
    private static final int REQUEST_IMAGE_VIDEO_PICKER = 103;
    /**
     * 存入客户端的图片
     */
    private static final int IMAGE_STORE = 200;
    /**
     * 文件选择
     */
    private static final int FILE_CODE = 300;
    /**
     * 预览图片
     */
    private static final int IMAGE_PREVIEW = 400;
    /**
     * 拍视频
     */
    private static final int VIDEO_RECORD = 500;
    /**
     * 转发失败的结果码
     */
    public static final int RESULT_CODE_FAIL = 3;
    /**
     * Title
     */
    private TemplateTitle mTitle;
    //单聊所传的ID为对方的id，群聊为群ID
    private String chatConversationId;
    //当前登录用户的 identityId
    private String currentUserIdentityId;
    /**
     * Working model of the conversation, oldest message first: history pages are inserted at index
     * 0 and live messages are appended. Changes here reach the screen when refreshUI copies the
     * list into adapterMessageList.
     */
    private List<Message> messageList = new ArrayList<>();
    /**
     * List the ChatAdapter was built with. refreshUI clears it and refills it through
     * adapter.addAll, so list-view positions index into this list rather than into messageList
     * whenever the two differ.
     */
    private List<Message> adapterMessageList = new ArrayList<>();
    /**
     * C2C or Group, read from the "chatType" extra. A null value finishes the screen in onCreate,
     * which is why later code uses it without null checks.
     */
    private TIMConversationType chatType;
    private ChatAdapter adapter;
    private ListView listView;
    private ChatPresenter presenter;
    private ChatInputNew inputFrame;
    /**
     * Created on the UI thread with the activity, so the runnables posted to it (the typing-title
     * reset and the delayed finish after a group is dissolved) run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Read back by the CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE result; while it is null that result
     * does nothing.
     */
    private File mTempFile = null;
    /**
     * Per-user local settings row for this conversation, or null when none is stored. Its
     * clear-chat time in milliseconds hides older history, its dissolve flag closes the screen on
     * entry, and clearAtMessage creates the row on demand.
     */
    private ConversationSetting conversationSetting;
    /**
     * The friend and colleague flags drive isStranger, the More action, which context-menu items
     * appear and whether forwarding is limited to a company. Local tables set them first; the
     * server replies in userDetailSuccess or groupDetailSuccess then replace them.
     */
    private boolean isC2CFriend = false;
    private boolean isColleague = false;
    /**
     * Avatar of the peer or group, passed to the card-sharing screen.
     */
    private String avatarUrl = "";
    /**
     * Set true in onResume and false in onPause. A ringing service card that arrives while it is
     * false stores a ring entry and starts the alarm receiver.
     */
    private boolean isForeground = true;                         //标记是否处于前台
    /**
     * Hidden business-card layout of the signed-in user. functionPersonCard fills these views and
     * renders rlUserCard to a PNG, which is then sent as an image message.
     */
    private RelativeLayout rlUserCard;
    private ImageView ivLoginUserAvatar;
    private ImageView ivLoginUserCompanyTag;
    private TextView tvLoginUserName;
    private TextView tvLoginUserCompany;
    private LinearLayout llJob;
    private TextView tvJob;
    private LinearLayout llPhone;
    private TextView tvPhone;
    private LinearLayout llLandLine;
    private TextView tvLoadLine;
    private LinearLayout llEmail;
    private TextView tvEmail;
    private LinearLayout llAddress;
    private TextView tvAddress;
    /**
     * Dialogs are kept in fields so that their own buttons, and a later call, can dismiss or
     * cancel the instance that is showing.
     */
    private CustomDialog companyForGroupDialog;
    private CustomDialog packetDialog;
    protected CustomDialog addFriendDialog;
    protected CustomDialog selectedPersonalCardDialog;
    /**
     * Id stored in the @ span when the member picker returns "select all"; sendText swaps it for
     * the group's member accounts before sending.
     */
    private static final String KEY_ALL_MEMBER = "allMember\u2004";
    /**
     * Intent extra keys: KEY_IDENTIFY carries the conversation id (peer id for C2C, group id for
     * groups) and KEY_USER_NAME the title shown before local data loads.
     */
    private static final String KEY_IDENTIFY = "identify";
    private static final String KEY_USER_NAME = "userName";
    /**
     * Red-packet bookkeeping filled while showMessage scans a history page. The key is the packet
     * message id read from a tip's "messageId" field, and the value maps opener id to that
     * opener's tip message. A page is scanned newest first, so tips are collected before the
     * packet they refer to is reached.
     */
    private Map<String,Map<String , Message>> openRedPacketTipS = new HashMap<>();
    private final String RED_PACKET_GRAB_OVER_CODE = "432001";
    /**
     * Member count shown as "(n)" beside the group title; it is updated from the local table, from
     * the server detail or through updateTitle.
     */
    private int groupMemberNum = 0;
    /**
     * Start from the "isShowMore" and "isShowInPut" extras (default true). initTitle applies them
     * to the More button and the input panel. They are cleared when the user is no longer in the
     * group or the group is dissolved, and set again when the user is re-added.
     */
    private boolean isShowMore = true;
    private boolean isShowInPut = true;
    /**
     * Company of a company group, taken from the local group table or the server detail. The media
     * preview passes them along, forwarding from a colleague chat uses them, and onDestroy passes
     * companyId when saving a C2C contact.
     */
    private String companyId = "";
    private String companyName = "";
    /**
     * Peer user id from the server profile. When known, it replaces the conversation id in the
     * shared-company lookup that runs before forwarding in a colleague chat.
     */
    private String friendUuid = "";

    /**
     * Reuses this screen for another conversation. Opening the same id again returns early and
     * keeps everything. A different id stops the old presenter and empties both lists before the
     * new presenter, title and first history page are set up; the group dissolve and quit checks
     * then run as in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without an intent there is no conversation to show.
        if (getIntent() == null) {
            finish();
            return;
        }
        // Empty when no chat was open yet, and then there is nothing to tear down.
        if (!TextUtils.isEmpty(chatConversationId)) {
            if (chatConversationId.equals(getIntent().getStringExtra(KEY_IDENTIFY))) {
                return;
            }
            if (presenter != null) {
                presenter.stop();
            }
            // Both lists and the adapter are emptied before the new presenter starts, so rows of
            // the previous chat do not appear under the new title.
            messageList.clear();
            adapterMessageList.clear();
            adapter.notifyDataSetChanged();
        }

        currentUserIdentityId = UserHelper.getUserIdentityId();
        chatConversationId = getIntent().getStringExtra(KEY_IDENTIFY);
        // A null type finishes here as well, after the previous chat has already been torn down.
        chatType = (TIMConversationType) getIntent().getSerializableExtra("chatType");

        if (chatType == null) {
            finish();
            return;
        }

        // Settings are looked up again for the new id, because showMessage and the scroll listener
        // filter history by its clear time.
        conversationSetting = ConversationSettingUtil.queryData(chatConversationId, UserHelper.getUserId());
        presenter = new ChatPresenter(this, chatConversationId, chatType);
        mTitle.setTitleText(TextUtils.isEmpty(getIntent().getStringExtra(KEY_USER_NAME)) ? "" : getIntent().getStringExtra(KEY_USER_NAME));
        // The presenter is started before the history request, in the same order as in onCreate.
        presenter.start();
        initTitle();
        presenter.getMessageFromIm(false, null);
        Logger.t(TAG).e("---onNewIntent--getIdentify---"+ getIntent().getStringExtra(KEY_IDENTIFY));
        if (!handleGroupDissolve()) {
            checkQuitGroup();
        }
    }

    /**
     * Builds the screen in a fixed order: card views, list and context menu, intent checks,
     * presenter, input panel, adapter and list listeners, title, then presenter start, draft,
     * settings, title flags, EventBus registration and the first history load. The title and input
     * frame must exist before initTitle runs, and the presenter before any listener that sends.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Registration happens once the screen is set up, further below. onDestroy still runs after
        // the early finish: it copes with a null presenter and a null inputFrame, and it unregisters.
        StatusBarUtil.setLightMode(ChatActivity.this);
        StatusBarUtil.setColor(ChatActivity.this, this.getResources().getColor(R.color.white), 0);
        // The keyboard stays hidden on entry; showDraft opens it later if a draft is restored.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initPersonCardView();

        // registerForContextMenu makes a long press on a row call onCreateContextMenu.
        listView = (ListView) findViewById(R.id.list);
        registerForContextMenu(listView);
        currentUserIdentityId = UserHelper.getUserIdentityId();
        chatConversationId = getIntent().getStringExtra(KEY_IDENTIFY);
        chatType = (TIMConversationType) getIntent().getSerializableExtra("chatType");

        // A null type, an empty conversation id or an empty signed-in identity ends the screen
        // here.
        if (chatType == null || TextUtils.isEmpty(chatConversationId) || TextUtils.isEmpty(currentUserIdentityId)) {
            finish();
            return;
        }

        isShowMore = getIntent().getBooleanExtra("isShowMore", true);
        isShowInPut = getIntent().getBooleanExtra("isShowInPut", true);
        boolean isShowDialog = getIntent().getBooleanExtra("isShowDialog", false);

        // With "isShowDialog" set, a confirmation dialog appears on entry; the listener passed to
        // it hides the keyboard and leaves through onBackPressed.
        if (isShowDialog) {
            showDefaultTitleDialog("已发送", "", true, "留在聊天页", "返回商圈", null, (view) -> {
                KeyBoardUtil.hide(ChatActivity.this);
                onBackPressed();
            });
        }

        // The presenter is built before the recorder callback below, which sends through it.
        presenter = new ChatPresenter(this, chatConversationId, chatType);

        inputFrame = (ChatInputNew) findViewById(R.id.input_panel);
        // The panel gets the conversation id and this activity as its ChatView, so its buttons
        // reach sendText, sendImage, sendVoice and the other send methods here.
        inputFrame.setIdentifyId(chatConversationId);
        inputFrame.setChatView(this);
        // Recorder callback: the duration is rounded to a whole number before the VoiceMessage is
        // built, e.g. 3.6 gives 4 and 3.4 gives 3, and the message goes straight to the presenter.
        inputFrame.setOnToolBoxVoiceRecorderFinishListener((duration, path) -> {
            int time = Math.round(duration);
            Logger.t(TAG).e("长度：" + time + "---文件路径：" + path);
            Message message = new VoiceMessage(time, path);
            presenter.sendMessage(message.getMessage());
        });
        // The adapter shares adapterMessageList; taps on a failed-send icon come back through
        // onClickListener.
        adapter = new ChatAdapter(this, R.layout.item_message, adapterMessageList);
        adapter.setErrorOnClickListener(this);
        listView.setAdapter(adapter);
        // Mode 1 is AbsListView.TRANSCRIPT_MODE_NORMAL: the list follows new rows to the bottom
        // when the last row was already visible, and otherwise stays where the user scrolled.
        listView.setTranscriptMode(1);
        // A finger down on the list collapses the input panel; returning false lets the list still
        // scroll and handle long presses.
        listView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                inputFrame.setInputMode(ChatInputNew.InputMode.NONE);
            }
            return false;
        });

        // Loads the previous page of history when scrolling stops with the first row visible.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last first-visible row reported by onScroll, read when scrolling stops.
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && firstItem == 0) {

                    if (ChatActivity.this.adapterMessageList != null && ChatActivity.this.adapterMessageList.size() > 0) {
                        // The clear time is stored in milliseconds while IM timestamps are
                        // seconds, hence the division. Example: a clear time of 90,000 ms gives 90
                        // s; if the oldest row has timestamp 95 more history is requested, and if
                        // it has 85 nothing is requested.
                        if(conversationSetting != null) {
                            long clearChatTime = conversationSetting.getClearChatTime();
                            long startTimeInSecond = clearChatTime / 1000;
                            if(startTimeInSecond <= ChatActivity.this.adapterMessageList.get(0).getMessage().timestamp()){
                                loadMoreMessage();
                            }
                        }else {
                            // With no stored setting there is no cut-off.
                            loadMoreMessage();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        // mTitle is bound here, after the early-finish check; onNewIntent and initTitle rely on it
        // being set.
        mTitle = (TemplateTitle) findViewById(R.id.chat_title);
        mTitle.setTitleTextStyle(0);
        mTitle.setMoreImg(R.drawable.ic_more_black);
        mTitle.setTitleText(TextUtils.isEmpty(getIntent().getStringExtra(KEY_USER_NAME)) ? "" : getIntent().getStringExtra(KEY_USER_NAME));
        // The back arrow hides the keyboard first so it does not stay open over the previous
        // screen.
        mTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtil.hide(ChatActivity.this);
                onBackPressed();
            }
        });

        // Start precedes showDraft and the history request, which both work on the presenter's
        // conversation.
        presenter.start();
        presenter.showDraft();
        // Loaded before initTitle and before the first history page arrives, since showMessage
        // filters by its clear time and handleGroupDissolve reads its dissolve flag.
        conversationSetting = ConversationSettingUtil.queryData(chatConversationId, UserHelper.getUserId());
        initTitle();
        // A pending sticky event is delivered during registration, so chatType, the views and the
        // title flags must already be set.
        EventBus.getDefault().register(this);
        // First page with isMore false: showMessage clears the model and scrolls to the bottom.
        presenter.getMessageFromIm(false, null);
        // A dissolved group closes the screen after a delay; otherwise the presenter is asked
        // whether the user has left the group.
        if (!handleGroupDissolve()) {
            checkQuitGroup();
        }
    }

    /**
     * ChatActivity 被系统摧毁时保存当前的会话Id
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "identify" is the same key as KEY_IDENTIFY, so the saved value matches what the intent
        // carried; the CHAT_SYSTEM_RECOVER flag is written alongside it.
        outState.putString("identify", chatConversationId);
        outState.putBoolean("CHAT_SYSTEM_RECOVER", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * ChatActivity 被系统摧毁后 从Bundle 中恢复 当前会话Id
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the saved id replaces the one onCreate read from the intent,
        // while the presenter built in onCreate keeps the id it was given.
        chatConversationId = savedInstanceState.getString("identify");
    }

    /**
     * ChatActivity 加载更多数据
     */
    private void loadMoreMessage(){
        // In a stranger chat showMessage puts a synthetic add-friend tip at index 0 of both lists.
        // It is removed first so the anchor passed to the presenter is the oldest real IM message;
        // the next showMessage call puts one tip back at the top, so a single copy remains after
        // each page.
        if(isStranger()) {
            if (messageList != null && messageList.size() > 0) {
                if (messageList.get(0) instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) messageList.get(0);
                    if (customMessage.getType() == CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP) {
                        messageList.remove(0);
                    }
                }
            }
            if (adapterMessageList != null && adapterMessageList.size() > 0) {
                if (adapterMessageList.get(0) instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) adapterMessageList.get(0);
                    if (customMessage.getType() == CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP) {
                        adapterMessageList.remove(0);
                    }
                }
            }
            // The anchor is the oldest shown message, or null when nothing is shown, and isMore
            // true makes showMessage prepend instead of replacing.
            presenter.getMessageFromIm(true, adapterMessageList.size() > 0 ? adapterMessageList.get(0).getMessage() : null);
        }else {
            presenter.getMessageFromIm(true, adapterMessageList.size() > 0 ? adapterMessageList.get(0).getMessage() : null);
        }
    }

    /**
     * 初始化当前用户的名片信息
     */
    private void initPersonCardView(){

        // Binds the hidden card views and fills them from UserHelper; functionPersonCard later
        // overwrites them with server data before rendering.
        rlUserCard = (RelativeLayout) this.findViewById(R.id.user_card_rl);
        ivLoginUserAvatar = (ImageView) this.findViewById(R.id.user_avatar_iv);
        ivLoginUserCompanyTag = (ImageView) this.findViewById(R.id.user_company_tag_iv);
        tvLoginUserName = (TextView) this.findViewById(R.id.user_name_tv);
        tvLoginUserCompany = (TextView) this.findViewById(R.id.user_company_tv);
        llJob = (LinearLayout) this.findViewById(R.id.user_job_ll);
        tvJob = (TextView) this.findViewById(R.id.user_job_tv);
        llPhone = (LinearLayout) this.findViewById(R.id.user_phone_ll);
        tvPhone = (TextView) this.findViewById(R.id.user_phone_tv);
        llLandLine = (LinearLayout) this.findViewById(R.id.user_land_line_ll);
        tvLoadLine = (TextView) this.findViewById(R.id.user_land_line_tv);
        llEmail = (LinearLayout) this.findViewById(R.id.user_email_ll);
        tvEmail = (TextView) this.findViewById(R.id.user_email_tv);
        llAddress = (LinearLayout) this.findViewById(R.id.user_address_ll);
        tvAddress = (TextView) this.findViewById(R.id.user_address_tv);

        GlideUtils.loadCircleImg(this,UserHelper.getUserHeadPhoto(),ivLoginUserAvatar,R.drawable.head_me , R.drawable.head_me);
        // Shows the real name when set, otherwise the user name.
        tvLoginUserName.setText(TextUtils.isEmpty(UserHelper.getUserReallyName()) ? UserHelper.getUserName(null) : UserHelper.getUserReallyName());
        if(TextUtils.isEmpty(UserHelper.getCompanyId())) {
            tvLoginUserCompany.setVisibility(View.GONE);
            ivLoginUserCompanyTag.setVisibility(View.GONE);
        }else {
            tvLoginUserCompany.setVisibility(View.VISIBLE);
            ivLoginUserCompanyTag.setVisibility(View.VISIBLE);
            tvLoginUserCompany.setText(UserHelper.getCompanyName());
        }
        if(TextUtils.isEmpty(UserHelper.getMobilePhone())) {
            llPhone.setVisibility(View.GONE);
        }else {
            tvPhone.setText(UserHelper.getMobilePhone());
        }
        // Job, landline, email and address rows stay hidden until functionPersonCard has data for
        // them.
        llJob.setVisibility(View.GONE);
        llLandLine.setVisibility(View.GONE);
        llEmail.setVisibility(View.GONE);
        llAddress.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.t(TAG).e("--------onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.t(TAG).e("--------onStart");
    }

    /**
     * Marks the screen as foreground and resets pending push state. For a group it zeroes the
     * counter stored under "<groupId>_<identityId>"; for a C2C chat it deletes stored ring entries
     * of this session. chatType is non-null here because a finish() inside onCreate skips
     * onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        Logger.t(TAG).e("--------onResume");
        PushUtil.getInstance().reset();
        if (chatType.equals(TIMConversationType.Group)) {
            String sendKey = chatConversationId + "_" + currentUserIdentityId;
            SPManager.getInstance().putInt(sendKey, 0);
        } else {
            RingMessageUtil.delDataBySessionId(chatConversationId);
        }
    }

    /**
     * On leaving the foreground the conversation is marked read, the draft is saved or cleared and
     * media playback stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        Logger.t(TAG).e("--------onPause");
        presenter.readMessages();
        draftProcess();
        MediaUtil.getInstance().stop();
    }

    /**
     * 离开房间时保存草稿
     */
    private void draftProcess() {
        // A visible, non-blank input box becomes a draft; a hidden or blank one makes the
        // presenter store a null draft. Runs from onPause and onDestroy, and the null checks cover
        // an onDestroy that follows an early finish in onCreate, when inputFrame and presenter
        // were never set.
        if (inputFrame != null && inputFrame.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputFrame.getText().toString().trim())) {
            TIMMessage message = createDraftMessage();
            // createDraftMessage returns null when an element cannot be added or the JSON fails;
            // then no draft call is made.
            if (presenter != null && message != null)
                presenter.saveDraft(message);
        } else if (presenter != null) {
            presenter.saveDraft(null);
        }
    }

    /**
     * Builds the draft in the same shape sendText sends. In a group with @ spans the message holds
     * a custom element carrying the @ data, followed by text and face elements cut around the
     * emoji ImageSpans. A group without @ spans and a C2C chat get a plain TextMessage; other
     * conversation types return null.
     */
    private TIMMessage createDraftMessage(){
        TIMMessage message = null;

        if (chatType.equals(TIMConversationType.Group)) {
            message = new TIMMessage();

            //获取文本框位置及所对应的 Member 对象
            List<String> allUserIdentifyList = inputFrame.getEditText().getAtUserIds();
            List<String> allUserNameList = inputFrame.getEditText().getAtUserNickNames();

            // getAtUserIds and getAtUserNickNames are read index by index, so they have to be the
            // same length and in the same order.
            if (allUserIdentifyList.size() > 0) {
                JSONObject jsonObject0 = new JSONObject();
                try {
                    // 根据 userAction 的值进行 @一类消息 的分发
                    jsonObject0.put("userAction", 20);
                    JSONObject jsonObject = new JSONObject();
                    for (int index = 0; index < allUserIdentifyList.size(); index++) {
                        jsonObject.put(allUserIdentifyList.get(index), allUserNameList.get(index));
                    }
                    // customInfo maps each @ id to its nickname plus "content" with the whole
                    // input text, and is wrapped next to userAction 20.
                    jsonObject.put("content", inputFrame.getText());
                    jsonObject0.put("customInfo", jsonObject);

                    TIMCustomElem customElem = new TIMCustomElem();
                    // The custom element carries the JSON as UTF-8 data, and the plain text both
                    // as its description and as UTF-8 ext bytes.
                    customElem.setData(jsonObject0.toString().getBytes(StandardCharsets.UTF_8));
                    customElem.setDesc(inputFrame.getText().toString());
                    customElem.setExt(inputFrame.getText().toString().getBytes(StandardCharsets.UTF_8));

                    // addElement returns 0 on success; a failure abandons the draft rather than
                    // storing half a message.
                    if(message.addElement(customElem) != 0) {
                        return null;
                    }

                    //获取文本内容及我们所放置的ImageSpan占位图
                    int index = 0;
                    Editable editable = inputFrame.getText();

                    ImageSpan[] emotionSpans = editable.getSpans(0,  editable.length(),  ImageSpan.class);

                    List<ImageSpan> outputSortList = sortByIndex(editable,emotionSpans);
                    for (ImageSpan emotionSpan : outputSortList) {
                        int start = editable.getSpanStart(emotionSpan);
                        int end = editable.getSpanEnd(emotionSpan);
                        if (index < start) {
                            //这段中间有文本
                            TIMTextElem textElem = new TIMTextElem();
                            textElem.setText(editable.subSequence(index, start).toString());
                            message.addElement(textElem);
                        }
                        //添加表情
                        TIMFaceElem faceElem = new TIMFaceElem();
                        // The face data is the span's underlying characters encoded with the
                        // platform default charset.
                        faceElem.setData(editable.subSequence(start, end).toString().getBytes());
                        message.addElement(faceElem);
                        index = end;
                    }
                    if (index < editable.length()) {
                        //最后一段文本
                        TIMTextElem textElem = new TIMTextElem();
                        textElem.setText(editable.subSequence(index, editable.length()).toString());
                        message.addElement(textElem);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            } else {
                TextMessage textMessage = new TextMessage(inputFrame.getText());
                message = textMessage.getMessage();
            }
        }else if (chatType.equals(TIMConversationType.C2C)){
            TextMessage textMessage = new TextMessage(inputFrame.getText());
            message = textMessage.getMessage();
        }else {
            return message;
        }
        return message;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.t(TAG).e("--------onStop");
    }

    /**
     * Teardown. A C2C chat showing at least one row is saved to contacts with companyId; the draft
     * is stored, the presenter stopped, the conversation list told to refresh, the EventBus
     * registration dropped and the input panel's listeners cleared before the base class runs. The
     * null checks allow for an early finish in onCreate.
     */
    @Override
    protected void onDestroy() {
        Logger.t(TAG).e("--------onDestory");
        if (chatType == TIMConversationType.C2C
                && adapter != null && adapter.getCount() > 0) {
            presenter.saveUser2Contact(chatConversationId, companyId);
        }
        draftProcess();
        if (presenter != null) {
            // Logs how many observers MessageEvent holds before the presenter stops.
            Logger.t(TAG).e("messageevent:订阅着数量：" + MessageEvent.getInstance().countObservers());
            presenter.stop();
        }

        // Posted before unregistering; subscribers such as the conversation list refresh on it.
        EventBus.getDefault().post(new IMConversationEvent("聊天页面关闭，退回到 会话列表。刷新"));
        EventBus.getDefault().unregister(this);

        if (inputFrame != null) {
            inputFrame.setListenerToNUll();
        }

        // listView is bound before the early-finish check in onCreate, so it is set here.
        unregisterForContextMenu(listView);

        super.onDestroy();
    }

    /**
     * Title for service numbers: a local alias, when present, replaces the intent title and the
     * stored avatar is kept. Both flags are reset to false, showTitleRight points More at the
     * settings screen, and getC2CDetail asks the server, whose answer arrives in
     * userDetailSuccess.
     */
    private void managerSpecialServiceNumC2CTitle() {
        ProfileInfo profileInfo = ProfileInfoUtil.queryData(chatConversationId);
        if (profileInfo == null || TextUtils.isEmpty(profileInfo.getAliasName())) {

        } else {
            mTitle.setTitleText(profileInfo.getAliasName());
        }
        if (profileInfo != null) {
            avatarUrl = profileInfo.getHeadIconUrl();
        }
        isC2CFriend = false;
        isColleague = false;
        presenter.setColleague(false);
        showTitleRight(isC2CFriend, isColleague, false);
        presenter.getC2CDetail(this, chatConversationId);
    }

    /**
     * Ordinary C2C title: the friend table is tried first and the profile table is the fallback,
     * then the More action is set and server details are requested to confirm the flags.
     */
    private void managerNormalC2CTitle() {
        boolean isFriend = managerNormalFriendC2CTitle();
        if (!isFriend) {
            managerNormalNoFriendC2CTitle();
        }
        showTitleRight(isC2CFriend, isColleague, false);
        presenter.getC2CDetail(this, chatConversationId);
    }

    /**
     * Returns true when a friend row exists for this peer and the signed-in user. A non-empty
     * userName marks the peer as a colleague, which also sets FLAG_SECURE so the window is kept
     * out of screenshots and screen recordings; this class does not clear that flag again.
     */
    private boolean managerNormalFriendC2CTitle() {
        FriendInfoNet friendInfoNet = FriendInfoNetUtil.queryData(chatConversationId, UserHelper.getUserId());

        boolean isFriend = friendInfoNet != null;
        if (isFriend) {
            isC2CFriend = true;
            isColleague = TextUtils.isEmpty(friendInfoNet.getUserName()) ? false : true;
            if (isColleague) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            presenter.setColleague(isColleague);
            // Title precedence is remark, then userName, then aliasName. Example: remark empty,
            // userName "U" and alias "A" give "U".
            mTitle.setTitleText(TextUtils.isEmpty(friendInfoNet.getRemark())
                    ? (TextUtils.isEmpty(friendInfoNet.getUserName()) ? friendInfoNet.getAliasName() : friendInfoNet.getUserName())
                    : friendInfoNet.getRemark());
            avatarUrl = friendInfoNet.getHeadIconUrl();
        }
        return isFriend;
    }

    /**
     * Fallback for a peer who has no friend row; isC2CFriend is left as it was, and the same
     * colleague, title and avatar rules apply to the local profile row.
     */
    private void managerNormalNoFriendC2CTitle() {
        ProfileInfo profileInfo = ProfileInfoUtil.queryData(chatConversationId);
        if (profileInfo != null) {
            isColleague = TextUtils.isEmpty(profileInfo.getUserName()) ? false : true;
            if (isColleague) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            presenter.setColleague(isColleague);
            mTitle.setTitleText(TextUtils.isEmpty(profileInfo.getRemark())
                    ? (TextUtils.isEmpty(profileInfo.getUserName()) ? profileInfo.getAliasName() : profileInfo.getUserName())
                    : profileInfo.getRemark());
            avatarUrl = profileInfo.getHeadIconUrl();
        }
    }

    /**
     * Group title from the local group table: the name if set, the member count when the stored
     * member list is non-empty, and colleague mode when groupType is "company".
     * getGroupMemberFromVk then asks the server, whose reply lands in groupDetailSuccess and can
     * overwrite these values.
     */
    private void managerGroupTitle() {
        GroupProfileInfo groupProfileInfo = GroupUtil.queryGroupProfileInfo(chatConversationId);
        if (groupProfileInfo != null) {

            if (!TextUtils.isEmpty(groupProfileInfo.getName())) {
                mTitle.setTitleText(groupProfileInfo.getName());
            }

            if (groupProfileInfo.getGroupMembers() != null && groupProfileInfo.getGroupMembers().size() > 0) {
                groupMemberNum = groupProfileInfo.getGroupMembers().size();
                mTitle.setTitleNum("(" + groupMemberNum + ")");
            }
            avatarUrl = groupProfileInfo.getFaceurl();
            isColleague = (!TextUtils.isEmpty(groupProfileInfo.getGroupType())) && groupProfileInfo.getGroupType().equals("company");
            companyId = TextUtils.isEmpty(groupProfileInfo.getCompanyId()) ? "" : groupProfileInfo.getCompanyId();
            companyName = TextUtils.isEmpty(groupProfileInfo.getCompanyName()) ? "" : groupProfileInfo.getCompanyName();
            if (isColleague) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            presenter.setColleague(isColleague);
        }
        showTitleRight(isC2CFriend, isColleague, false);
        presenter.getGroupMemberFromVk(chatConversationId);
    }

    /**
     * Rebuilds the title, the more button and the friend or colleague flags from local tables,
     * then asks the presenter for fresh details. It runs after every membership change and after
     * each typing-title reset; the input panel shows as isShowInPut says.
     */
    private void initTitle() {
        // The count is hidden first; managerGroupTitle shows it again for groups with known
        // members.
        mTitle.setTitleNumGone();
        inputFrame.setVisibility(isShowInPut ? View.VISIBLE : View.GONE);
        mTitle.setMoreImgVisibility(isShowMore ? View.VISIBLE : View.GONE);
        if (chatType == TIMConversationType.C2C) {

            if (ConversationTools.isServiceProviderServiceNumber(chatConversationId)
                    || ConversationTools.isPlatformServiceNumber(chatConversationId)) {
                managerSpecialServiceNumC2CTitle();
            } else {
                managerNormalC2CTitle();
            }
        } else if (chatType == TIMConversationType.Group) {
            managerGroupTitle();
        }
    }

    /**
     * 自己退出群聊，或者将自己踢出群，则关闭页面，否则刷新一下数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitGroupEvent(QuitGroupEvent event) {
        if (event == null) {
            return;
        }

        // The group id must match this chat; the operator list then has to be non-empty and
        // contain the signed-in identity for the screen to close, and any other membership change
        // here rebuilds the title and count.
        if (chatConversationId.equals(event.getGroupId())) {
            if (event.getOpUserIdS() != null
                    && event.getOpUserIdS().size() > 0
                    && event.getOpUserIdS().contains(currentUserIdentityId)) {
                finish();
            } else {
                initTitle();
            }
        }
    }

    /**
     * 群聊添加成员时刷新一下数据，被邀请的是自己时恢复输入框和更多按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupMemberEvent(AddGroupMemberEvent event) {
        // Additions in other groups are ignored. The flags are set before initTitle because
        // initTitle is what applies them to the input panel and More button.
        if (event.getGroupId().equals(chatConversationId)) {
            if (event.getAddMembers() != null) {
                for (String member : event.getAddMembers()) {
                    if (currentUserIdentityId.equals(member)) {
                        isShowMore = true;
                        isShowInPut = true;
                        break;
                    }
                }
            }
            initTitle();
        }
    }

    /**
     * On a friend deletion for this session, if the peer is now a stranger, the add-friend tip is
     * put back at the top of the model unless it is already there. The insertion happens only when
     * the model has rows; the refresh happens either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStrangerAddFriendResultEvent(StrangerAddFriendResultEvent event) {
        if (!TextUtils.isEmpty(event.getSessionId()) && event.getSessionId().equals(chatConversationId)
                && event.getActionType() == StrangerAddFriendResultEvent.StrangerAddFriendResultType.DEL) {//删除好友

            if (isStranger()) {//确认不是好友
                if (messageList != null && messageList.size() > 0) {
                    if (!(messageList.get(0) instanceof CustomMessage)
                            || ((CustomMessage) messageList.get(0)).getType() != CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP) {
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("tip", getResources().getString(R.string.strangers_adding_friend_tips));
                        jsonObject.put("sessionId", chatConversationId);
                        messageList.add(0, new CustomMessage(CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP, jsonObject.toJSONString()));
                    }
                }
                refreshUI();
            }
        }
    }

    /**
     * Adding this peer as a friend points More at the user profile; deleting them closes the chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrDelFriendEvent(AddOrDelFriendEvent event) {
        if (!TextUtils.isEmpty(event.getIdentifyId()) && event.getIdentifyId().equals(chatConversationId)) {
            if (event.getActionType() == AddOrDelFriendEvent.FriendActionType.ADD) {
                mTitle.setMoreImgAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtherUserProfileActivity.newInstance(ChatActivity.this, chatConversationId);
                    }
                });
            } else if (event.getActionType() == AddOrDelFriendEvent.FriendActionType.DEL) {
                finish();
            }
        }
    }

    /**
     * @人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtFriendFromItem(AtFriendFromItem item) {
        // Inserts an @ span for the tapped member; a null event is ignored.
        if (item != null) {
            inputFrame.getEditText().addAtSpan("@", item.getUserName(), item.getIdentifyId());
        }
    }

    /**
     * 处理 聊天消息撤回。收到消息后，更新输入框。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditRevokeMessage(EditRevokeMessage message) {
        // Appends the revoked text to whatever the box already holds, so the sender can edit and
        // resend it.
        Editable editable = inputFrame.getText();
        editable.append(message.message);
    }

    /**
     * 陌生人会话中请求添加好友
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStrangerAddFriendEvent(StrangerAddFriendEvent event) {
        // Opens the add-friend dialog for a request raised in this session; events without a
        // session id or for another session are dropped.
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getSessionId())) {
            return;
        }
        if (!event.getSessionId().equals(chatConversationId)) {
            return;
        }

        showAddFriendDialog(chatConversationId);
    }

    /**
     * User info changed elsewhere, so the rows are redrawn and names and avatars update.
     * onImLoginSuccess subscribes to the same event type and filters on its own action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(YCEvent data) {
        if (data.actionType == YCEvent.ACTION_CHANGE_USER_INFO) {
            refreshData();
        }
    }

    /**
     * 修改群名
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModifyGroupNameEvent event) {
        // The name comes from the event. The count comes from the local table, the previous count
        // is kept when the table has no member list, and a count of zero hides the number.
        if (chatType.equals(TIMConversationType.Group)
                && chatConversationId.equals(event.getGroupId())) {
            GroupProfileInfo groupProfileInfo = GroupUtil.queryGroupProfileInfo(chatConversationId);
            mTitle.setTitleText(event.getGroupName());
            if (groupProfileInfo != null && groupProfileInfo.getGroupMembers() != null) {
                groupMemberNum = groupProfileInfo.getGroupMembers().size();
            }
            mTitle.setTitleNum(groupMemberNum == 0 ? "" : "(" + groupMemberNum + ")");
        }
    }

    /**
     * 删除群成员事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelGroupMemberEvent(RemoveGroupMemberEvent event) {
        // A removal that includes the current user is left to the quit-group path; other removals
        // rebuild the title and count.
        if (event.getGroupId().equals(chatConversationId)) {
            if (!event.getDelMembers().contains(currentUserIdentityId)) {
                initTitle();

            }
        }
    }

    /**
     * 清除群聊天的历史记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteGroupMessageEvent event) {
        // Only the model is cleared; refreshUI then copies the empty list into the adapter.
        if (chatType.equals(TIMConversationType.Group)
                && chatConversationId.equals(event.getGroupId())) {
            messageList.clear();
            refreshUI();
        }
    }

    /**
     * 清除好友（单聊）的历史记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteUserMessageEvent event) {
        if (chatType.equals(TIMConversationType.C2C)
                && chatConversationId.equals(event.getUserId())) {
            messageList.clear();
            refreshUI();
        }
    }

    /**
     * 图片预览
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PreviewChatImageEvent event) {
        // Opens the multimedia preview for a tapped image or video. Revoked, failed and
        // still-sending rows are skipped, and image, service-image, short-video and video messages
        // each add one entry to the parallel lists photos, msgTypes, dataUrls and dataMessageS
        // when they yield a usable path or URL. Example: rows [text, image A, tapped video B,
        // image C] give A, B, C with index 1.
        int index = 0;
        ArrayList<String> photos = new ArrayList<>();
        ArrayList<String> msgTypes = new ArrayList<>();
        ArrayList<String> dataUrls = new ArrayList<>();
        ArrayList<Message> dataMessageS = new ArrayList<>();
        int cursor = 0;

        for (int i = 0; i < adapterMessageList.size(); i++) {
            Message message = adapterMessageList.get(i);

            if (message.getMessage().status() == TIMMessageStatus.HasRevoked
                    || message.getMessage().status() == TIMMessageStatus.SendFail
                    || message.getMessage().status() == TIMMessageStatus.Sending) {
                continue;
            }

            boolean coditionImg = message instanceof ImageMessage;

            boolean coditionUGC = message instanceof UGCMessage;

            boolean condition = message instanceof CustomMessage
                    && ((CustomMessage) message).getType() == CustomMessage.Type.TYPE_SERVICE_IM_IMG_MESSAGE;

            boolean coditionVideo = message instanceof VideoMessage;

            if (coditionImg || condition || coditionUGC || coditionVideo) {
                TIMMessage timMessage = message.getMessage();

                if (event.getMsgId().equals(timMessage.getMsgId())) {
                    // cursor counts entries added so far, so it equals the position the tapped
                    // message is about to take.
                    index = cursor;
                }

                if (coditionImg) {
                    String fullPhoto = "";
                    // Original wins over the other sizes; otherwise the first non-empty URL among
                    // them is kept. Example: [Thumb t, Large l] gives t, and adding Original o
                    // gives o.
                    TIMImageElem elem = (TIMImageElem) timMessage.getElement(0);
                    for (TIMImage timImage : elem.getImageList()) {
                        if (timImage.getType() == TIMImageType.Original) {
                            fullPhoto = timImage.getUrl();
                        } else if (timImage.getType() == TIMImageType.Large) {
                            if (TextUtils.isEmpty(fullPhoto)) {
                                fullPhoto = timImage.getUrl();
                            }
                        } else {
                            if (TextUtils.isEmpty(fullPhoto)) {
                                fullPhoto = timImage.getUrl();
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(fullPhoto)){
                        cursor += 1;
                        photos.add(fullPhoto);
                        msgTypes.add("IMG");
                        dataUrls.add(fullPhoto);
                        dataMessageS.add(message);
                    }
                }

                if (condition) {
                    CustomMessage customMessage = (CustomMessage) message;
                    // Service images carry their URL in the "content" field of the custom JSON.
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(customMessage.getData());
                    String content = object.getString("content");
                    if (!TextUtils.isEmpty(content)){
                        cursor += 1;
                        photos.add(content);
                        msgTypes.add("IMG");
                        dataUrls.add(content);
                        dataMessageS.add(customMessage);
                    }
                }

                if (coditionUGC) {
                    UGCMessage ugcMessage = (UGCMessage) message;
                    TIMUGCElem elem = (TIMUGCElem) timMessage.getElement(0);
                    if (elem != null) {
                        // The local cover path is preferred for display and the network cover is
                        // the fallback; the data URL is the network video URL, or "" when that is
                        // null.
                        String videoPath = elem.getCoverPath();
                        String netPhoto = elem.getCover().getUrl();
                        String videoNetUrl = elem.getVideo().getUrl();

                        if (!TextUtils.isEmpty(videoPath)) {
                            cursor += 1;
                            photos.add(videoPath);
                            msgTypes.add("VIDEO");
                            dataUrls.add(videoNetUrl == null ? "" : videoNetUrl);
                            dataMessageS.add(ugcMessage);
                        } else if (!TextUtils.isEmpty(netPhoto)){
                            cursor += 1;
                            photos.add(netPhoto);
                            msgTypes.add("VIDEO");
                            dataUrls.add(videoNetUrl == null ? "" : videoNetUrl);
                            dataMessageS.add(ugcMessage);

                        }
                    }
                }

                if (coditionVideo) {
                    VideoMessage videoMessage = (VideoMessage) message;
                    TIMVideoElem elem = (TIMVideoElem) timMessage.getElement(0);
                    if (elem != null) {
                        // A plain video uses its local path both for display and as its data URL;
                        // a video without a local path adds no entry.
                        String videoPath = elem.getVideoPath();
                        if (!TextUtils.isEmpty(videoPath)) {
                            cursor += 1;
                            photos.add(videoPath);
                            msgTypes.add("VIDEO");
                            dataUrls.add(videoPath);
                            dataMessageS.add(videoMessage);
                        }
                    }
                }
            }
        }

        if (photos.size() > 0) {
            Intent intent = new Intent(this, PreviewMultimediaActivity.class);
            intent.putExtra("current_item", index);
            intent.putStringArrayListExtra("photos", photos);
            intent.putExtra("show_delete", false);
            intent.putStringArrayListExtra("MESSAGE_TYPE", msgTypes);
            intent.putExtra("SESSION_ID", chatConversationId);
            intent.putStringArrayListExtra("DATA_URL", dataUrls);
            // Non-colleague chats may forward previewed media to anyone; colleague chats pass the
            // company so targets are limited to it.
            intent.putExtra("sendAnyOne", !isColleague);
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            // The message objects go through a static setter because the intent carries just
            // strings.
            PreviewMultimediaActivity.setDataMessageS(dataMessageS);
            startActivity(intent);
        }
    }

    /**
     * Sticky record of the latest chat messages, delivered as soon as register runs in onCreate.
     * It is removed at once so a later ChatActivity does not receive it again, and it is applied
     * like a first page (isMore false) when its type and friend id match this chat.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onOfflineChatRecordEvent(OfflineChatRecordEvent data) {
        if (data == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(data);
        if (chatType.equals(data.getChatType())
                && (data.getChatFriendIdentify().equals(chatConversationId))) {
            // Logs the record count, 0 for a null list; showMessage answers a null list by
            // redrawing.
            Logger.t(TAG).e("加载离线数据 size:" + (data.getLastChatRecordList() == null ? 0 : data.getLastChatRecordList().size()));
            showMessage(false, data.getLastChatRecordList());
        }
    }

    /**
     * Live message callback. null means an existing message changed, so rows are just redrawn.
     * Otherwise MessageFactory wraps the IM message and it is routed by kind: custom messages by
     * their type, group system messages to handleGroupSystemMessage, group tip messages dropped,
     * and the rest appended through haveMessageRefresh.
     */
    @Override
    public void showMessage(TIMMessage message) {

        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(this , message);
            if (mMessage == null) {
                return;
            }
            if (mMessage instanceof CustomMessage) {
                CustomMessage mCustomMessage = (CustomMessage) mMessage;
                switch (mCustomMessage.getType()) {
                    // The title shows a typing notice. Removing the pending resetTitle before
                    // reposting makes initTitle run 3000 ms after the latest typing signal rather
                    // than after the first one.
                    case TYPING://正在输入...
                        mTitle.setTitleText("对方正在输入...");
                        handler.removeCallbacks(resetTitle);
                        handler.postDelayed(resetTitle, 3000);
                        break;
                    case TYPE_AT_FRIEND://@某人
                        haveMessageRefresh(mMessage);
                        break;
                    case TYPE_MODIFY_BASE_INFO://修改群名
                        // The new group name goes to the title, with the count refreshed from the
                        // local table when it has members; the message is appended either way.
                        GroupProfileInfo groupProfileInfo = GroupUtil.queryGroupProfileInfo(chatConversationId);
                        if (!TextUtils.isEmpty(mCustomMessage.groupName())) {
                            mTitle.setTitleText(mCustomMessage.groupName());
                            if (groupProfileInfo != null && groupProfileInfo.getGroupMembers() != null) {
                                groupMemberNum = groupProfileInfo.getGroupMembers().size();
                            }
                            mTitle.setTitleNum(groupMemberNum == 0 ? "" : "(" + groupMemberNum + ")");

                        }
                        haveMessageRefresh(mMessage);
                        break;
                    case TYPE_CREATE_GORUP://创建群聊成功，创建者发送一条创建成功消息
                    case TYPE_MODIFY_APP_JOIN_OPTION://修改入群方式
                        haveMessageRefresh(mMessage);
                        break;
                    case TYPE_DEL_GROUP_MEMBER://踢群成员
                        haveMessageRefresh(mMessage);
                        break;
                    case TYPE_QUIT_GROUP://退群消息，仅群主可见
                        // Quit notices appear for the group owner, and for them only when the
                        // message lists at least one departing member.
                        if (!TextUtils.isEmpty(mCustomMessage.getGroupOwnerAccount())
                                && mCustomMessage.getGroupOwnerAccount().equals(currentUserIdentityId)
                                && (mCustomMessage.changeUserIdentityIdList() != null && mCustomMessage.changeUserIdentityIdList().size() > 0)) {
                            haveMessageRefresh(mMessage);
                        }
                        break;
                    case TYPE_INVITATION_MEMBER_NEED_PERMISSION://群邀请成员，需要群主同意消息
                        // Non-owners stop here; for the owner the case falls through to the shared
                        // append below.
                        if (!mCustomMessage.getGroupOwnerAccount().equals(currentUserIdentityId)) {
                            break;
                        }
                    case TYPE_INVITATION_MEMBER_SUCCESS://群主同意邀请群消息
                    case TYPE_SERVICE_IM_IMG_MESSAGE:
                    case TYPE_SEND_MESSAGE_STRANGER_TIP://陌生人消息提示
                    case TYPE_SEND_ADD_FRIEND_STRANGER_TIP://陌生人加好友提示
                    case TYPE_TO_DO_TASK_MESSAGE://待办任务消息
                    case TYPE_GROUP_OWNER_TRANSFER_MESSAGE://转让群主消息
                    case TYPE_SHOP_INTERNAL_SHARE_MESSAGE://商圈内部分享消息
                    case TYPE_PERSONAL_BUSINESS_CARD_MESSAGE://名片消息
                    case TYPE_ADD_FRIEND_AGREE://同意好友申请消息
                    case TYPE_RED_PACKET_MESSAGE://红包消息
                    case TYPE_RED_PACKET_OPEN_TIP_MESSAGE:
                        haveMessageRefresh(mMessage);
                        break;
                    case TYPE_SERVICE_IM_CARD_MESSAGE:
                        haveMessageRefresh(mMessage);
                        // A non-empty business type marks a card that rings. In the background, a
                        // ring entry keyed by sender, message id and user is stored and
                        // AlarmReceiver is scheduled through AlarmTools; onResume of a C2C chat
                        // deletes this session's entries.
                        boolean isRing = !TextUtils.isEmpty(mCustomMessage.getBusinessType()) ? true : false;
                        if (isRing) {
                            if (!isForeground) {
                                String businessType = mCustomMessage.getBusinessType();
                                String ringName = mCustomMessage.getPromptToneName();
                                String ringUrl = mCustomMessage.getPromptTone();

                                RingMessageInfo model = new RingMessageInfo();
                                String sessionId = mCustomMessage.getMessage().getSender();
                                String messageId = mCustomMessage.getMessage().getMsgId();
                                model.setBusinessType(businessType);
                                model.setMessageId(messageId);
                                model.setSessionId(sessionId);
                                model.setUuid(UserHelper.getUserId());
                                RingMessageUtil.insertOrUpdate(model);
                                AlarmTools.startReceiver(this, 5, AlarmReceiver.class);
                            }
                        }
                        break;
                    default:
                        Logger.t(TAG).e("未知的自定义消息类型");
                        break;
                }
            } else if (mMessage instanceof GroupSystemMessage) {
                handleGroupSystemMessage((GroupSystemMessage) mMessage);
            } else if (mMessage instanceof GroupTipMessage) {
                return;
            } else {
                haveMessageRefresh(mMessage);
            }
        }
    }

    /**
     * Appends one live message. setHasTime receives the previous last message, or null for an
     * empty list, so the adapter can decide whether this row gets a time header. A
     * friend-request-accepted notice in a C2C chat also removes the stranger tips, and the list
     * then scrolls to the last row.
     */
    private void haveMessageRefresh(Message mMessage) {
        if (messageList.size() == 0) {
            mMessage.setHasTime(null);
        } else {
            Message lastMessage = messageList.get(messageList.size() - 1);
            mMessage.setHasTime(lastMessage.getMessage());
        }
        messageList.add(mMessage);
        refreshUI();

        if (mMessage instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) mMessage;
            if (customMessage.getType() == CustomMessage.Type.TYPE_ADD_FRIEND_AGREE
                    && chatType == TIMConversationType.C2C) {

                // The iterator's own remove lets the list change while it is walked without a
                // ConcurrentModificationException.
                if (messageList != null) {
                    Iterator<Message> iterator = messageList.iterator();
                    while (iterator.hasNext()) {
                        Message tempMessage = iterator.next();
                        if (tempMessage instanceof CustomMessage) {
                            CustomMessage tempCustomMessage = (CustomMessage) tempMessage;
                            if (tempCustomMessage.getType() == CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP) {
                                iterator.remove();
                            }
                        }
                    }
                }
                refreshUI();
            }
        }

        scrollListViewBottom(adapter.getCount() - 1);
    }

    private void handleGroupSystemMessage(GroupSystemMessage data) {
    }

    /**
     * History page callback: isMore false replaces the model, true prepends an older page. The
     * page is taken as newest first, so inserting each kept message at index 0 leaves messageList
     * oldest first, and each time header is judged against the next, older page entry. Messages
     * before the clear time, unconvertible, deleted, typing, invalid, group tip and group system
     * ones are skipped, as are custom types failing the rules below; red-packet tips are folded
     * into their packets, and a stranger chat gets the add-friend tip on top.
     */
    @Override
    public void showMessage(boolean isMore, List<TIMMessage> msgList) {

        if (!isMore) {
            clearAllMessage();
        }

        if (msgList == null) {
            refreshUI();
            return;
        }

        // Clear time in seconds; it stays 0 without a setting, so the time filter then removes
        // nothing.
        long conversationClearChatTime =  0;
        if(conversationSetting != null){
            conversationClearChatTime = conversationSetting.getClearChatTime();
            conversationClearChatTime = conversationClearChatTime / 1000;
        }

        int addNum = 0;
        for (int i = 0; i < msgList.size(); i++) {
            // Example: a clear time of 90,000 ms becomes 90, so a message with timestamp 85 is
            // dropped and one at 95 is kept.
            if(msgList.get(i).timestamp() < conversationClearChatTime){//筛选 消息，将时间小于设置的消息过滤
                continue;
            }
            Message message = MessageFactory.getMessage(this,msgList.get(i));

            if (message == null) {
                continue;
            }

            // Deleted messages still come back from the IM store with this status and are skipped.
            if(msgList.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }

            // Typing signals and invalid custom messages get no row in the list.
            if(message instanceof CustomMessage
                    && (((CustomMessage) message).getType() == CustomMessage.Type.TYPING
                    || ((CustomMessage) message).getType() == CustomMessage.Type.INVALID)) {
                continue;
            }

            // Group tips and group system messages are left out of history, as the live path drops
            // tips too.
            if(message instanceof GroupTipMessage
                    || message instanceof GroupSystemMessage) {
                continue;
            }

            if(message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message ;
                CustomMessage.Type type = customMessage.getType();
                if(type == null) {
                    continue;
                }
                // Member-removal notices are kept without further conditions.
                if(type.equals(CustomMessage.Type.TYPE_DEL_GROUP_MEMBER)) {
                }else if(type.equals(CustomMessage.Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION)) {
                    // Invitation-approval requests are kept for the group owner and skipped for
                    // everyone else.
                    boolean needAdd = false;
                    if(!TextUtils.isEmpty(customMessage.getGroupOwnerAccount())
                            && customMessage.getGroupOwnerAccount().equals(currentUserIdentityId)) {
                        needAdd = true;
                    }
                    if(!needAdd) {
                        continue;
                    }
                }else if(type.equals(CustomMessage.Type.TYPE_QUIT_GROUP)) {
                    boolean needAdd = false;
                    if(!TextUtils.isEmpty(customMessage.getGroupOwnerAccount())
                            && customMessage.changeUserIdentityIdList() != null && customMessage.changeUserIdentityIdList().size() > 0
                            && customMessage.getGroupOwnerAccount().equals(currentUserIdentityId)) {
                        needAdd = true;
                    }
                    if(!needAdd) {
                        continue;
                    }
                }else if(type.equals(CustomMessage.Type.TYPE_GROUP_OWNER_TRANSFER_MESSAGE)) {
                    // Owner-transfer notices are kept when the message itself says its tip should
                    // show.
                    if(!customMessage.showTransferGroupTip()) {
                        continue;
                    }
                }else if(type.equals(CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP)) {
                    boolean needAdd = false;
                    // A stranger tip stored in history is shown while the peer is neither friend
                    // nor colleague.
                    if(!isC2CFriend && !isColleague) {
                        needAdd = true;
                    }
                    if(!needAdd) {
                        continue;
                    }
                }else if(type.equals(CustomMessage.Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE)) {
                    // 红包领取提示：按红包消息 id 收集领取者
                    TIMMessageExt ext = new TIMMessageExt(message.getMessage());
                    // Custom int 4 marks a tip already folded into its packet; such tips stay
                    // visible but are not collected again. Example: tips from u1 and u2 for packet
                    // P give {P: {u1: tip1, u2: tip2}}, and a second tip from u1 for P is ignored.
                    if(ext.getCustomInt() != 4) {// 确认群tip 消息，是不是已经被处理
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(((CustomMessage) message).getData());
                            String redPacketUserId = jsonObject.getString("messageId");
                            String userId = jsonObject.getString("openPacketUserIdentifyId");

                            Map<String , Message> tips = openRedPacketTipS.get(redPacketUserId);
                            if(tips == null){
                                tips = new HashMap<>();
                            }
                            if(!tips.containsKey(userId)){
                                tips.put(userId , message);
                                openRedPacketTipS.put(redPacketUserId , tips);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if(type.equals(CustomMessage.Type.TYPE_RED_PACKET_MESSAGE)) {
                    // 把领取者记入红包消息的自定义字段，并标记对应的领取提示为已处理
                    String messageId = message.getMessage().getMsgId();
                    if(openRedPacketTipS.containsKey(messageId)){
                        TIMMessageExt ext = new TIMMessageExt(message.getMessage());

                        // The packet's custom string holds a JSON array of opener ids. Example: a
                        // stored ["u1"] plus collected tips from u1 and u2 gives ["u1","u2"],
                        // which is written back, and both tips are marked with 4.
                        List<String>  customList =  com.alibaba.fastjson.JSONObject.parseArray(ext.getCustomStr(), String.class);
                        if(customList == null) {
                            customList = new ArrayList<>();
                        }
                        Map<String , Message> tips =  openRedPacketTipS.get(message.getMessage().getMsgId());
                        for (String userId : tips.keySet()){

                            if(!customList.contains(userId)){
                                customList.add(userId);
                            }
                            new TIMMessageExt( tips.get(userId).getMessage()).setCustomInt(4);
                        }
                        if(customList.size() > 0){
                            ext.setCustomStr(JSONArray.parseArray(JSON.toJSONString(customList)).toJSONString() );
                        }
                    }
                }
            }

            // addNum counts kept messages and later sets the scroll position for an older page.
            addNum ++;
            // The next raw entry is the older neighbour; the oldest message of the page gets null
            // and so is judged on its own.
            if (i != msgList.size() - 1) {
                message.setHasTime(msgList.get(i + 1));
                messageList.add(0, message);
            }else{
                message.setHasTime(null);
                messageList.add(0, message);
            }
        }
        // The tip is inserted on each stranger load; loadMoreMessage removes the previous one
        // before requesting a page, so a single tip stays at the top.
        if(isStranger()) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("tip", getResources().getString(R.string.strangers_adding_friend_tips));
            jsonObject.put("sessionId", chatConversationId);
            messageList.add(0, new CustomMessage(CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP, jsonObject.toJSONString()));
        }
        refreshUI();
        // A first page scrolls to the last row. An older page selects row addNum-1, close to where
        // the new rows meet the rows already read, and no scroll happens when the page makes up
        // the whole list. Example: 20 kept messages in 41 rows select row 19.
        if (!isMore) {
            int count = adapter.getCount();
            if (count > 0) {
                int pos = count - 1;
                scrollListViewBottom(pos);
            }
        }else if (addNum >= adapter.getCount() ) {

        }else {
            int pos = addNum -1;
            if(pos >= 0) {

                scrollListViewBottom(pos);
            }
        }
    }

    /**
     * A C2C peer who is neither friend nor colleague and not a service number; this gates the
     * add-friend tip and the quota check in sendText.
     */
    private boolean isStranger(){
        return chatType == TIMConversationType.C2C
                && !isC2CFriend && !isColleague
                && !ConversationTools.isServiceProviderServiceNumber(chatConversationId)
                && !ConversationTools.isPlatformServiceNumber(chatConversationId);
    }

    /**
     * True when the given id is the signed-in identity.
     */
    private boolean isManager(String identify) {
        return currentUserIdentityId.equals(identify);
    }

    /**
     * For each shown message matching the locator the rows are redrawn and a WithdrawEvent
     * carrying this conversation id is posted.
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        for (Message message : adapterMessageList) {
            if (new TIMMessageExt(message.getMessage()).checkEquals(locator)) {
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new WithdrawEvent(locator, chatConversationId));
            }
        }
    }

    /**
     * Called by showMessage before a first page. Service-number chats, recognised by "service-im-"
     * in the id, also rebuild their title here.
     */
    @Override
    public void clearAllMessage() {
        if (chatConversationId.contains("service-im-")) {
            initTitle();
        }
        messageList.clear();
    }

    /**
     * Service-number chats keep their scroll position; other chats jump to the last row after a
     * successful send.
     */
    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        if (chatConversationId.contains("service-im-")) {
            return;
        }
        scrollListViewBottom(adapter.getCount() - 1);
    }

    private void scrollListViewBottom(int position) {
        listView.setSelection(position);
    }

    /**
     * Finds the failed message by unique id. Code 80001 labels it as containing sensitive words
     * and rebuilds the adapter list, -20015 adds no label, and in every case the rows are redrawn
     * at the end so the failed state appears.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        long msgUniqueId = message.getMsgUniqueId();
        for (Message uiMessage : messageList) {
            if (uiMessage.getMessage().getMsgUniqueId() == msgUniqueId) {
                if(code != -20015) {
                    if (code == 80001) {
                        uiMessage.setDesc("内容含有敏感词");
                        refreshUI(true);
                    }
                }
            }
        }

        refreshUI(false);
    }

    /**
     * From Android M on, storage must be granted at runtime before the picker opens; a failed
     * check requests it, and onRequestPermissionsResult opens the picker once it is granted. Older
     * versions open it directly.
     */
    @Override
    public void sendImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(getApplicationContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                openImagePicker();
            } else {
                PermissionManager.getInstance().requestDevicesPermissions(ChatActivity.this, "发送图片需要读写存储卡权限", PermissionManager.STORAGE_PERMISSIONS,
                        REQUEST_GET_SDCARD_PERMISSION);
            }
        } else {
            openImagePicker();
        }

    }

    /**
     * Same pattern for the camera; CameraActivity answers in onActivityResult under
     * REQUEST_TAKE_CAMERA with a photo or a video.
     */
    @Override
    public void sendPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(this, PermissionManager.SINGLE_CAMERA_PERMISSIONS)) {
                CameraActivity.newInstance(this, 1, 15, REQUEST_TAKE_CAMERA);
            } else {
                PermissionManager.getInstance().requestDevicesPermissions(ChatActivity.this, "拍照需要获取您的相机权限",
                        PermissionManager.SINGLE_CAMERA_PERMISSIONS, REQUEST_GET_CUSTOM_CAMERA_PERMISSION);
            }
        } else {
            CameraActivity.newInstance(this, 1, 15, REQUEST_TAKE_CAMERA);
        }
    }

    /**
     * Voice needs microphone plus read and write storage. When they are held the input panel
     * switches to voice mode; otherwise they are requested under
     * REQUEST_GET_CUSTOM_RECORD_AUDIO_PERMISSION.
     */
    @Override
    public void sendVoice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE})) {
                inputFrame.updateVoiceView(ChatInputNew.InputMode.VOICE);
            } else {
                PermissionManager.getInstance().requestDevicesPermissions(ChatActivity.this, "发送语音需要获取您的麦克风权限",
                        new String[]{Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_GET_CUSTOM_RECORD_AUDIO_PERMISSION);
            }
        } else {
            inputFrame.updateVoiceView(ChatInputNew.InputMode.VOICE);
        }
    }

    /**
     * Shown when someone without a company tries to send their own card. The confirm action opens
     * the enterprise-auth page for the selected park; with no park selected it does nothing.
     */
    @Override
    public void displayEnterpriseCertification() {
        showDefaultTitleDialog(getString(R.string.str_user_enterprise_authentication_prompt),"",false,"暂不认证","去认证",null,(view) -> {
            ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
            if(parkModule != null){
                YCWeexJump.toWeexPageFromContext(ChatActivity.this,"views/enterpriseAuth/index.js?parkId="+parkModule.getCode());
            }
        });
    }
    /**
     * 按起始位置升序排列
     */
    private List<ImageSpan> sortByIndex(final Editable input, ImageSpan[] array) {
        // Arrays.asList is backed by the span array, so the sort reorders it in place. The
        // subtraction cannot overflow because both starts lie within the text bounds. Example:
        // spans starting at 9 and 2 come out as 2, 9.
        List<ImageSpan> outputSortList = Arrays.asList(array);
        Collections.sort(outputSortList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan imageSpan, ImageSpan imageSpan2) {
                int start1 = input.getSpanStart(imageSpan);
                int start2 = input.getSpanStart(imageSpan2);
                return start1 - start2;//按照起始位置升序排列
            }
        });
        return outputSortList;
    }

    /**
     * 去掉 list 中重复项
     */
    private List<String> removeDuplicate(List<String> list) {
        // Clears and refills the list passed in and returns that same list; HashSet does not keep
        // the original order.
        Set<String> set = new HashSet<String>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Sends the input box. Group text containing "@" takes the @ path below; other group text and
     * friend or colleague C2C text go out as a TextMessage and the box is cleared. Service-number
     * chats go through sedMessageToService and strangers through sendMessageToStranger, whose
     * callbacks do the clearing.
     */
    @Override
    public void sendText() {
        Logger.t(TAG).i("聊天页面，发送文本消息");

        if (chatType.equals(TIMConversationType.Group)) {
            // A typed "@" without a picked member leaves the id list empty and ends in the
            // plain-text branch below.
            if (inputFrame.getText().toString().trim().contains("@")) {

                TIMMessage message = new TIMMessage();

                //获取文本框位置及所对应的 Member 对象
                List<String> allUserIdentifyList = inputFrame.getEditText().getAtUserIds();
                List<String> allUserNameList = inputFrame.getEditText().getAtUserNickNames();

                // The select-all span holds KEY_ALL_MEMBER with the name "ALL"; removing both by
                // value keeps the two lists aligned before the member accounts, minus the sender
                // and any empty accounts, are added.
                if (allUserIdentifyList.contains(KEY_ALL_MEMBER)) {
                    allUserIdentifyList.remove(KEY_ALL_MEMBER);
                    allUserNameList.remove("ALL");
                    GroupProfileInfo groupProfileInfo = GroupUtil.queryGroupProfileInfo(chatConversationId);
                    List<String> oldAllUserNameList = new ArrayList<>();
                    List<String> oldAllUserIdentifyList = new ArrayList<>();

                    if (groupProfileInfo != null && groupProfileInfo.getGroupMembers() != null && groupProfileInfo.getGroupMembers().size() > 0) {
                        List<GroupMemberProfileInfo> groupMemberProfileInfoS = groupProfileInfo.getGroupMembers();
                        //去除自己
                        for (GroupMemberProfileInfo groupMemberProfileInfo : groupMemberProfileInfoS) {
                            if (groupMemberProfileInfo != null && !TextUtils.isEmpty(groupMemberProfileInfo.getMemberAccount())) {
                                if (groupMemberProfileInfo.getMemberAccount().equals(currentUserIdentityId)) {
                                    continue;
                                }
                                oldAllUserNameList.add(groupMemberProfileInfo.getAliasName());
                                oldAllUserIdentifyList.add(groupMemberProfileInfo.getMemberAccount());
                            }
                        }
                        allUserIdentifyList.addAll(oldAllUserIdentifyList);
                        allUserNameList.addAll(oldAllUserNameList);
                    }
                }

                // Ids are de-duplicated with their names, so that each id keeps its own name.
                Map<String, String> atUsers = new java.util.LinkedHashMap<>();
                for (int i = 0; i < allUserIdentifyList.size(); i++) {
                    atUsers.put(allUserIdentifyList.get(i), allUserNameList.get(i));
                }
                // A repeated id keeps its first position but takes the name of its last
                // occurrence. Example: spans [ALL, u1 "n1"] in a group of me, u1 "a1" and u2 "a2"
                // give ids [u1, u1, u2], which become u1 "a1" and u2 "a2".
                allUserIdentifyList = new ArrayList<>(atUsers.keySet());
                allUserNameList = new ArrayList<>(atUsers.values());

                // The map stays empty when "ALL" was the sole pick in a group without stored
                // members, and the text then goes out plain.
                if (allUserIdentifyList.size() > 0) {
                    JSONObject jsonObject0 = new JSONObject();
                    try {
                        // 根据 userAction 的值进行 @一类消息 的分发
                        jsonObject0.put("userAction", 20);
                        JSONObject jsonObject = new JSONObject();
                        for (int index = 0; index < allUserIdentifyList.size(); index++) {
                            jsonObject.put(allUserIdentifyList.get(index), allUserNameList.get(index));
                        }
                        jsonObject.put("content", inputFrame.getText());
                        jsonObject0.put("customInfo", jsonObject);

                        TIMCustomElem customElem = new TIMCustomElem();
                        customElem.setData(jsonObject0.toString().getBytes(StandardCharsets.UTF_8));
                        customElem.setDesc(inputFrame.getText().toString());
                        customElem.setExt(inputFrame.getText().toString().getBytes(StandardCharsets.UTF_8));

                        // A failed add returns with the box untouched, so nothing typed is lost.
                        if(message.addElement(customElem) != 0) {
                            return;
                        }

                        //获取文本内容及我们所放置的ImageSpan占位图
                        int index = 0;
                        Editable editable = inputFrame.getText();

                        ImageSpan[] emotionSpans = editable.getSpans(0,  editable.length(),  ImageSpan.class);

                        List<ImageSpan> outputSortList = sortByIndex(editable,emotionSpans);
                        for (ImageSpan emotionSpan : outputSortList) {
                            int start = editable.getSpanStart(emotionSpan);
                            int end = editable.getSpanEnd(emotionSpan);
                            if (index < start) {
                                //这段中间有文本
                                TIMTextElem textElem = new TIMTextElem();
                                textElem.setText(editable.subSequence(index, start).toString());
                                message.addElement(textElem);
                            }
                            //添加表情
                            TIMFaceElem faceElem = new TIMFaceElem();
                            faceElem.setData(editable.subSequence(start, end).toString().getBytes());
                            message.addElement(faceElem);
                            index = end;
                        }
                        if (index < editable.length()) {
                            //最后一段文本
                            TIMTextElem textElem = new TIMTextElem();
                            textElem.setText(editable.subSequence(index, editable.length()).toString());
                            message.addElement(textElem);
                        }
                        //通知业务服务端 @ 消息
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("dialogueId",chatConversationId);
                        jsonObject2.put("dialogue",1);
                        jsonObject2.put("at",1);
                        org.json.JSONArray identifyIdList = new org.json.JSONArray();
                        for (int i = 0 ; i < allUserIdentifyList.size() ; i++) {
                            identifyIdList.put(allUserIdentifyList.get(i));
                        }
                        jsonObject2.put("identifyIdList",identifyIdList);
                        // The server is told about the @ recipients (dialogueId plus the id list)
                        // before the IM send; a JSONException anywhere above returns with the box
                        // unchanged.
                        presenter.sendAtMessageToVkService(jsonObject2.toString());
                        presenter.sendMessage(message);
                        inputFrame.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                } else {
                    TextMessage textMessage = new TextMessage(inputFrame.getText());
                    presenter.sendMessage(textMessage.getMessage());
                    inputFrame.setText("");
                }
            } else {
                Message message = new TextMessage(inputFrame.getText());
                presenter.sendMessage(message.getMessage());
                inputFrame.setText("");
            }
        } else if (chatType.equals(TIMConversationType.C2C)) {
            // Service-number text is posted over HTTP first; the IM send and the clearing happen
            // in the callback.
            if (chatConversationId.contains("service-im-")) {
                TextMessage textMessage = new TextMessage(inputFrame.getText());
                String message = textMessage.getSummary().toString();
                sedMessageToService(message, chatConversationId);
                return;
            }
            // Stranger text passes the quota check first; the box is cleared in the callback when
            // the message goes out.
            if (isStranger()) {
                Message message = new TextMessage(inputFrame.getText());
                sendMessageToStranger(message);
            } else {
                Message message = new TextMessage(inputFrame.getText());
                presenter.sendMessage(message.getMessage());
                inputFrame.setText("");
            }
        }
    }

    public void sedMessageToService(String message, String imId) {
        // Posts the text and the IM id. On success, the input box content is sent through IM and
        // cleared when it still holds this text; otherwise the posted text itself is sent.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("message", message);
        jsonObject.put("imId", imId);
        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.chatservice.example/openservice/api/serviceMessageInfo/sendMessage", jsonObject.toString(), null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    TextMessage inputMessage = new TextMessage(inputFrame.getText());
                    if (inputMessage.getSummary().toString().equals(message)) {
                        presenter.sendMessage(inputMessage.getMessage());
                        inputFrame.setText("");
                    } else {
                        presenter.sendMessage(new TextMessage(new SpannableStringBuilder(message)).getMessage());
                    }
                } else {
                    Toast.makeText(ChatActivity.this, model.getResMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ResponseModel model) {
                // The input box keeps its text so the user can try again.
                Toast.makeText(ChatActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 陌生人 发送消息
     */
    public void sendMessageToStranger(Message message) {
        // Asks the server how many messages may still go to this stranger; the body is a JSON
        // string with remainMessageCount. A negative count keeps the message locally with a limit
        // tip, while zero or more sends it through IM and clears the box. An empty body or a
        // failed call shows a toast and keeps the box.
        presenter.canSendStrangerMsgNum(this, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    String result = (String) model.getBody();
                    if (!TextUtils.isEmpty(result)) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            int remainMsgCount = jsonObject.getIntValue("remainMessageCount");
                            // Example: -1 stores the text locally and adds the
                            // residual_message_num_max tip; 0 and 3 both send.
                            if (remainMsgCount < 0) {
                                //提示
                                saveIMMessage2Local(message);
                                saveIMMessage2Local(new CustomMessage(CustomMessage.Type.TYPE_SEND_MESSAGE_STRANGER_TIP, getResources().getString(R.string.residual_message_num_max)));
                            } else if (remainMsgCount == 0) {
                                presenter.sendMessage(message.getMessage());
                                inputFrame.setText("");
                            } else {
                                presenter.sendMessage(message.getMessage());
                                inputFrame.setText("");
                            }
                        }
                    } else {
                        Toast.makeText(ChatActivity.this, model.getResMessage(), Toast.LENGTH_SHORT).show();
                        Logger.t(ChatActivity.TAG).e("data解析失败：");
                    }
                } else {
                    Toast.makeText(ChatActivity.this, model.getResMessage(), Toast.LENGTH_SHORT).show();
                    Logger.t(ChatActivity.TAG).e("获取---可发送给陌生人消息数失败：" + model.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                Toast.makeText(ChatActivity.this, model.getErrorMessage(), Toast.LENGTH_SHORT).show();
                Logger.t(ChatActivity.TAG).e("获取---可发送给陌生人消息数error：" + model.getErrorMessage());
            }
        });
    }

    /**
     * Writes a message into the local IM store without sending it. Text gets the current time in
     * seconds and custom int -101, the local-only marker sendAgain checks; it is shown, the box is
     * cleared and the conversation preview updated. The two stranger tip types are stored and
     * shown without the marker and leave the box alone; other types are ignored.
     */
    private void saveIMMessage2Local(Message message) {
        if (message instanceof TextMessage) {
            TIMConversationExt conversationExt = new TIMConversationExt(presenter.getConversation());
            TIMMessageExt messageExt = new TIMMessageExt(message.getMessage());
            messageExt.setTimestamp(System.currentTimeMillis() / 1000);
            messageExt.setCustomInt(-101); //标记为仅保存在本地的陌生人消息
            //存本地
            conversationExt.importMsg(Collections.singletonList(message.getMessage()));
            showMessage(message.getMessage());
            inputFrame.setText("");
            updateConversationLastMessage();
        } else if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            if (customMessage.getType() == CustomMessage.Type.TYPE_SEND_MESSAGE_STRANGER_TIP) {
                TIMConversationExt conversationExt = new TIMConversationExt(presenter.getConversation());
                TIMMessageExt messageExt = new TIMMessageExt(message.getMessage());
                messageExt.setTimestamp(System.currentTimeMillis() / 1000);
                conversationExt.importMsg(Collections.singletonList(message.getMessage()));
                showMessage(message.getMessage());
                updateConversationLastMessage();
            } else if (customMessage.getType() == CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP) {
                TIMConversationExt conversationExt = new TIMConversationExt(presenter.getConversation());
                TIMMessageExt messageExt = new TIMMessageExt(message.getMessage());
                messageExt.setTimestamp(System.currentTimeMillis() / 1000);
                conversationExt.importMsg(Collections.singletonList(message.getMessage()));
                showMessage(message.getMessage());
                updateConversationLastMessage();
            }
        }
    }

    @Override
    public void sendFile() {
        if(FastClickUtil.isFastClick()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        startActivityForResult(i, FILE_CODE);
    }

    /**
     * Same double-tap guard, then the card-type sheet.
     */
    @Override
    public void sendPersonalCard() {
        if(FastClickUtil.isFastClick()) {
            return;
        }
        //发送名片
        selectedCardTypeDialog();
    }

    /**
     * Video path from the input panel, sent as a VideoMessage.
     */
    @Override
    public void sendVideo(String path) {
        Message message = new VideoMessage(path);
        presenter.sendMessage(message.getMessage());
    }

    /**
     * Typing signal for C2C chats, sent through sendOnlineMessage; on the receiving side
     * showMessage turns a TYPING message into the typing title. Groups send nothing.
     */
    @Override
    public void sending() {
        if (chatType == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    /**
     * Summary of the last restored draft, set in showDraft.
     */
    SpannableStringBuilder draftStr;

    /**
     * Restores a saved draft. A draft whose summary is just "@" becomes "@ " in the box; any other
     * draft is rebuilt with its spans by recoveryMessage and the keyboard opens, while one that
     * cannot be rebuilt leaves the box empty.
     */
    @Override
    public void showDraft(TIMMessageDraft timMessageDraft) {
        inputFrame.getEditText().setText("");
        draftStr = TextMessage.getString(timMessageDraft.getElems(), 15, IMMessageUtil.EMOJI_SHOW_SIZE);
        if (draftStr.toString().trim().equals("@")) {
            draftStr.clear();
            draftStr.append("@ ");
            inputFrame.getText().append(draftStr);
        } else {
            SpannableStringBuilder builder = IMMessageUtil.recoveryMessage(timMessageDraft.getElems(), false);
            if (builder != null) {
                inputFrame.getEditText().setText(builder);
                showKeys();
            } else {
                inputFrame.getEditText().setText("");
            }
        }
    }

    /**
     * Focuses the box, then opens the keyboard 200 ms later through a post on the EditText.
     */
    private void showKeys(){
        inputFrame.getEditText().setFocusable(true);
        inputFrame.getEditText().setFocusableInTouchMode(true);
        inputFrame.getEditText().requestFocus();
        inputFrame.getEditText().postDelayed(() -> ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(inputFrame.getEditText(), 0), 200);
    }

    @Override
    public void clearInput() {
        inputFrame.getEditText().setText("");
    }

    @Override
    public void showToast(int text) {
        Toast.makeText(this, getString(text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemarkNameUpdate() {
        if (chatType.equals(TIMConversationType.C2C)) {
            initTitle();
        }
    }

    @Override
    public void onConversationDel() {
        finish();
    }

    /**
     * In groups this opens the member picker; its result comes back as REQUEST_SELECT_SIGLE_FRIEND
     * and becomes @ spans.
     */
    @Override
    public void onSelectedFriend(String identify) {
        if (chatType.equals(TIMConversationType.Group)) {
            AtGroupMemberActivity.newInstance(this, chatConversationId, "atMember", REQUEST_SELECT_SIGLE_FRIEND, null);
        }
    }

    /**
     * Stores the flags and points More at the right screen: service numbers open their settings,
     * friends the friend profile, other C2C peers the general profile, and groups the group
     * profile. In C2C chats the input panel learns whether the peer is a friend or colleague. Each
     * of these actions drops rapid repeat taps.
     */
    @Override
    public void showTitleRight(boolean isC2CFriend, boolean isColleague, boolean needJudgeGroup) {
        this.isC2CFriend = isC2CFriend;
        this.isColleague = isColleague;

        mTitle.setMoreImgVisibility(isShowMore ? View.VISIBLE : View.GONE);

        if (chatType == TIMConversationType.C2C) {
            inputFrame.setFriend(isC2CFriend || isColleague);
            if (ConversationTools.isServiceProviderServiceNumber(chatConversationId)
                    || ConversationTools.isPlatformServiceNumber(chatConversationId)) {
                // 服务号：更多 进入设置页，而不是个人主页
                mTitle.setMoreImgAction(v -> {
                    if(FastClickUtil.isFastClick()) {
                        return;
                    }
                    ServerImSettingActivity.newInstance(ChatActivity.this,chatConversationId);
                });
            } else if (isC2CFriend) {
                mTitle.setMoreImgAction(v -> {
                    if(FastClickUtil.isFastClick()) {
                        return;
                    }
                    OtherUserProfileActivity.newInstance(ChatActivity.this, chatConversationId);
                });
            } else {
                mTitle.setMoreImgAction(v -> {
                    if(FastClickUtil.isFastClick()) {
                        return;
                    }
                    ProfileActivityNew.navToProfile(ChatActivity.this, chatConversationId);
                });
            }
        } else {
            mTitle.setMoreImgAction(v -> {
                if(FastClickUtil.isFastClick()) {
                    return;
                }
                GroupProfileActivity.navToProfile(ChatActivity.this, chatConversationId);
            });
        }
    }

    /**
     * Rebuilds the title after the typing notice; showMessage posts and cancels it.
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
            initTitle();
        }
    };

    /**
     * Redraws rows from the current adapter list without copying messageList.
     */
    @Override
    public void refreshData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 群详情加载失败
     */
    @Override
    public void groupDetailFailed(Object vData) {

    }

    /**
     * vk 接口获取群详情 成功
     */
    @Override
    public void groupDetailSuccess(Object vData) {

        // Server group detail. A "company" groupType switches on colleague mode and FLAG_SECURE,
        // and other types leave isColleague as it was. Title, count, avatar and company fields are
        // then overwritten with the server values; a reply without a member list changes nothing.
        GroupDetailFromVK groupDetailFromVK = (GroupDetailFromVK) vData;

        if(groupDetailFromVK != null && groupDetailFromVK.getMemberList() != null) {

            companyId = TextUtils.isEmpty(groupDetailFromVK.getCompanyId()) ? "" : groupDetailFromVK.getCompanyId();
            companyName = TextUtils.isEmpty(groupDetailFromVK.getCompanyName()) ? "" :  groupDetailFromVK.getCompanyName();
            if( !TextUtils.isEmpty(groupDetailFromVK.getGroupType()) && groupDetailFromVK.getGroupType().equals("company") ){
                isColleague = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            presenter.setColleague(isColleague);
            showTitleRight(isC2CFriend, isColleague, false);
            mTitle.setTitleText(groupDetailFromVK.getGroupName());
            groupMemberNum =groupDetailFromVK.getMemberList() == null ? 0 : groupDetailFromVK.getMemberList().size();
            mTitle.setTitleNum( "(" + groupMemberNum + ")");
            avatarUrl = groupDetailFromVK.getFaceurl();

        }

    }

    /**
     * 获取单聊用户详情-加载成功
     */
    @Override
    public void userDetailSuccess(Object vData) {
        // The server profile replaces the local flags. When either flag turns from false to true
        // the stranger tip is removed, e.g. a peer stored as a stranger but reported as a friend
        // loses the tip. The title again uses remark, then userName, then aliasName.
        if (vData instanceof  ProfileInfo) {
            boolean oldColleague =isColleague;
            ProfileInfo profileInfo = (ProfileInfo) vData;
            isColleague = profileInfo.getIsColleague();
            boolean oldFriend =isC2CFriend;
            isC2CFriend = profileInfo.getIsFriend();

            if((isC2CFriend && oldFriend!=isC2CFriend) ||
                    (isColleague && oldColleague != isColleague )) {
                removeNoFriendTip();
            }
            presenter.setColleague(isColleague);
            showTitleRight(isC2CFriend, isColleague, false);
            friendUuid = profileInfo.getUserId();
            mTitle.setTitleText(TextUtils.isEmpty(profileInfo.getRemark())
                    ? (TextUtils.isEmpty(profileInfo.getUserName()) ? profileInfo.getAliasName() : profileInfo.getUserName())
                    : profileInfo.getRemark());

            avatarUrl = profileInfo.getHeadIconUrl();
        }
    }

    /**
     * Removes the first add-friend tip found in the model from both lists by reference and
     * redraws.
     */
    private void removeNoFriendTip(){
        CustomMessage removeCustomMessage = null;
        //删除 陌生人消息
        for(int i = 0 ;  i < messageList.size();i ++) {
            Message message = messageList.get(i);
            if(message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                if(customMessage.getType() == CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP) {
                    removeCustomMessage = customMessage;
                    break;
                }
            }
        }

        if(removeCustomMessage != null) {
            messageList.remove(removeCustomMessage);
            adapterMessageList.remove(removeCustomMessage);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 获取单聊用户详情-加载失败
     */
    @Override
    public void userDetailFailed(String vData) {
        showToast(vData);
    }

    /**
     * Continues the own-card flow started in selectedCardTypeDialog. Approval records with status
     * "end_review" count as usable companies: none shows a failure toast, one renders the card
     * from data as it stands, and several open the company chooser, which sets the chosen record
     * on data before rendering.
     */
    @Override
    public void loginUserDetailSuccess(LoginUserDetailBean data) {

        hideLoadingProgress();

        if (data == null || data.getCompanyStaffApprovals() == null || data.getCompanyStaffApprovals().isEmpty() ){
            return;
        }

        List<CompanyInfo> companyList = new ArrayList<>();
        for ( CompanyInfo approvalsAccountBean : data.getCompanyStaffApprovals()){

            // Null records are skipped.
            if (approvalsAccountBean != null && "end_review".equals(approvalsAccountBean.getApprovalsStatus())){
                companyList.add(approvalsAccountBean);
            }
        }

        if (companyList.isEmpty()){
            showToast("发送失败");
            return;
        }else if (companyList.size() == 1) {
            functionPersonCard(data);
        } else {
            selectedCompanyForGroupDialog(this, companyList, data, null , SelectedCompanyBusinessType.PERSON_CARD);
        }

    }

    /**
     * Fills the hidden card from server data, renders it to a PNG and sends it as an image. The
     * file name is the MD5 of the identity id joined with the shown fields, so an unchanged card
     * reuses its stored file while a changed field gives a new name and a fresh render.
     */
    private void functionPersonCard(LoginUserDetailBean data) {
        View rootView = rlUserCard;
        showLoadingProgress();

        try {
            String imageName = "" + (TextUtils.isEmpty(currentUserIdentityId) ? System.currentTimeMillis() : currentUserIdentityId);
            if (data != null) {
                if (!TextUtils.isEmpty(data.getHeadIconUrl()) && !data.getHeadIconUrl().equals(UserHelper.getUserHeadPhoto())) {
                    GlideUtils.loadCircleImg(this, data.getHeadIconUrl(), ivLoginUserAvatar, R.drawable.head_me, R.drawable.head_me);
                }
                imageName += TextUtils.isEmpty(data.getHeadIconUrl()) ? "" : data.getHeadIconUrl();
                if( !TextUtils.isEmpty(data.getUserName()) || !TextUtils.isEmpty(data.getAliasName()) ){
                    tvLoginUserName.setText(TextUtils.isEmpty(data.getUserName()) ? data.getAliasName() : data.getUserName());
                }

                imageName += TextUtils.isEmpty(tvLoginUserName.getText().toString().trim())? "" : tvLoginUserName.getText().toString().trim();

                //单个 审核业务帐号数据
                if (data.getApprovalsBaseInfoList() != null ){
                    ivLoginUserCompanyTag.setVisibility( TextUtils.isEmpty( "" + data.getApprovalsBaseInfoList().getCompanyId()) ? View.GONE : View.VISIBLE);
                    tvLoginUserCompany.setVisibility( TextUtils.isEmpty( data.getApprovalsBaseInfoList().getCompanyName()) ? View.GONE : View.VISIBLE);
                    tvLoginUserCompany.setText(data.getApprovalsBaseInfoList().getCompanyName());

                    imageName +=TextUtils.isEmpty(data.getApprovalsBaseInfoList().getCompanyName()) ? "" : data.getApprovalsBaseInfoList().getCompanyName();

                    String orgName = data.getApprovalsBaseInfoList().getOrgName();
                    String post = data.getApprovalsBaseInfoList().getJob();
                    // Department and job are joined with "-": "Sales" and "Lead" give
                    // "Sales-Lead", and "Sales" with no job gives "Sales".
                    String companyAndPost = TextUtils.isEmpty( orgName) ? "" +"" : orgName;
                    companyAndPost =  TextUtils.isEmpty( post) ? "" +companyAndPost : companyAndPost+"-"+post;
                    llJob.setVisibility(TextUtils.isEmpty( companyAndPost) ?  View.GONE : View.VISIBLE);
                    tvJob.setText(companyAndPost);

                    imageName +=TextUtils.isEmpty(orgName) ? "" : orgName;
                    imageName +=TextUtils.isEmpty(post) ? "" : post;

                    llPhone.setVisibility(TextUtils.isEmpty(data.getApprovalsBaseInfoList().getPhone()) ?  View.GONE : View.VISIBLE);
                    tvPhone.setText(data.getApprovalsBaseInfoList().getPhone());

                    imageName +=TextUtils.isEmpty(data.getApprovalsBaseInfoList().getPhone()) ? "" : data.getApprovalsBaseInfoList().getPhone();

                    llLandLine.setVisibility(TextUtils.isEmpty(data.getApprovalsBaseInfoList().getTelephone()) ?  View.GONE : View.VISIBLE);
                    tvLoadLine.setText(data.getApprovalsBaseInfoList().getTelephone());

                    imageName +=TextUtils.isEmpty(data.getApprovalsBaseInfoList().getTelephone()) ? "" : data.getApprovalsBaseInfoList().getTelephone();

                    llEmail.setVisibility(TextUtils.isEmpty(data.getApprovalsBaseInfoList().getEmail()) ?  View.GONE : View.VISIBLE);
                    tvEmail.setText(data.getApprovalsBaseInfoList().getEmail());

                    imageName +=TextUtils.isEmpty(data.getApprovalsBaseInfoList().getEmail()) ? "" : data.getApprovalsBaseInfoList().getEmail();


                    llAddress.setVisibility(TextUtils.isEmpty(data.getApprovalsBaseInfoList().getAddress()) ?  View.GONE : View.VISIBLE);
                    tvAddress.setText(data.getApprovalsBaseInfoList().getAddress());

                    imageName +=TextUtils.isEmpty(data.getApprovalsBaseInfoList().getAddress()) ? "" : data.getApprovalsBaseInfoList().getAddress();
                }
            }

            if (TextUtils.isEmpty(imageName)) {
                imageName = getString(R.string.str_chat_personal_card_file_name_start)+ System.currentTimeMillis();
            }
            String encryptImageName = MD5Util.encryptToStr(imageName);
            // The plain name is used if hashing gives an empty string.
            String fileName = (TextUtils.isEmpty(encryptImageName) ? imageName : encryptImageName) + ".png";

            if (FileUtil.isCacheFileExist(fileName)) {
                uploadSingleImage(FileUtil.getCacheFilePath(fileName));
            } else {
                // ViewUtil.saveView renders rlUserCard into the file before it is sent.
                ViewUtil.saveView(this, rootView, FileUtil.getCacheFilePath(fileName));
                uploadSingleImage(FileUtil.getCacheFilePath(fileName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.str_chat_personal_card_send_failed));
        }
        // The loading state set at the start is cleared on success and after a caught failure
        // alike.
        hideLoadingProgress();
    }

    /**
     * Without server data the card is rendered from the views as they stand, under a name made of
     * the card-name resource plus the identity id, or the current time when the id is empty; a
     * stored file with that name is reused.
     */
    @Override
    public void loginUserDetailFailed(String errorMessage) {
        hideLoadingProgress();
        View rootView = rlUserCard;
        try {
            String fileName = "";
            if (TextUtils.isEmpty(currentUserIdentityId)) {
                fileName = getString(R.string.str_chat_personal_card_file_name_start) + (System.currentTimeMillis()) + ".png";
            }else {
                fileName = getString(R.string.str_chat_personal_card_file_name_start) + currentUserIdentityId + ".png";
            }
            if (FileUtil.isCacheFileExist(fileName)) {
                uploadSingleImage(FileUtil.getCacheFilePath(fileName));
            } else {
                ViewUtil.saveView(this, rootView, FileUtil.getCacheFilePath(fileName));
                uploadSingleImage(FileUtil.getCacheFilePath(fileName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.str_chat_personal_card_send_failed));
        }
    }

    /**
     * 清除@消息
     */
    @Override
    public void clearAtMessage() {
        // Clears the pending-@ flag for this conversation, creating and storing a settings row if
        // none exists, then refreshes the conversation's list entry.
        if (conversationSetting == null) {
            // The new row is keyed by conversation id and user id, the same pair queryData looks
            // up.
            conversationSetting = new ConversationSetting();
            conversationSetting.setDialogueId(chatConversationId);
            conversationSetting.setUuid(UserHelper.getUserId());
        }

        conversationSetting.setAt(false);
        ConversationSettingUtil.insertOrUpdate(conversationSetting);
        Conversation conversation = IMConversationChatManager.getInstance()
                .getConversationByIdentifyId(chatConversationId);
        // Other conversation kinds are not refreshed here.
        if (conversation instanceof NomalConversation) {
            IMConversationChatManager.getInstance().updateSingleConversation(conversation);
        }
    }

    /**
     * Presenter-driven title: C2C hides the count, groups show "(memberNum)".
     */
    @Override
    public void updateTitle(String nick, int memberNum) {
        if (chatType == TIMConversationType.C2C) {
            mTitle.setTitleText(nick);
            mTitle.setTitleNumGone();
        } else if (chatType == TIMConversationType.Group) {
            mTitle.setTitleText(nick);
            groupMemberNum = memberNum;
            mTitle.setTitleNum("(" + groupMemberNum + ")");
        }
    }

    /**
     * Builds the long-press menu. Revoked messages and system or tip custom types get no menu.
     * Copy appears for text and @ messages outside colleague chats; send-to-friend for text, short
     * video, image and service image; a speaker or earpiece toggle for sent voice; then delete;
     * resend for failed non-red-packet messages; revoke for own sent non-red-packet messages under
     * two minutes old; save for image, file and service image outside colleague chats.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final Message message = messageList.get(info.position);
        if (message == null || message.getMessage() == null
                || message.getMessage().status() == TIMMessageStatus.HasRevoked) {
            return;
        }

        boolean isCustomRedPacketMessage = false;

        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;

            CustomMessage.Type type = customMessage.getType();

            if (type == CustomMessage.Type.TYPE_MODIFY_BASE_INFO
                    || type == CustomMessage.Type.TYPE_CREATE_GORUP
                    || type == CustomMessage.Type.TYPE_ADD_FRIEND_AGREE
                    || type == CustomMessage.Type.TYPE_DEL_GROUP_MEMBER
                    || type == CustomMessage.Type.TYPE_MODIFY_APP_JOIN_OPTION
                    || type == CustomMessage.Type.TYPE_INVITATION_MEMBER_NEED_PERMISSION
                    || type == CustomMessage.Type.TYPE_INVITATION_MEMBER_SUCCESS
                    || type == CustomMessage.Type.TYPE_QUIT_GROUP
                    || type == CustomMessage.Type.TYPE_QR_CODE_IN_GROUP
                    || type == CustomMessage.Type.TYPE_FEED_BACK_REPORT
                    || type == CustomMessage.Type.TYPE_SEND_MESSAGE_STRANGER_TIP
                    || type == CustomMessage.Type.TYPE_GROUP_OWNER_TRANSFER_MESSAGE
                    || type == CustomMessage.Type.TYPE_SEND_ADD_FRIEND_STRANGER_TIP
                    || type == CustomMessage.Type.TYPE_RED_PACKET_OPEN_TIP_MESSAGE) {
                return;
            }
            //是否为红包消息 --> 较特殊处理
            if ( type == CustomMessage.Type.TYPE_RED_PACKET_MESSAGE) {
                isCustomRedPacketMessage = true;
            }

        }

        boolean copyMenu = false;
        if (message instanceof TextMessage) {
            copyMenu = true;
        } else if (message instanceof CustomMessage
                && ((CustomMessage) message).getType() == CustomMessage.Type.TYPE_AT_FRIEND) {
            copyMenu = true;
        }

        if (copyMenu && !isColleague) {
            menu.add(0, ITEM_TYPE_COPY, Menu.NONE, "复制");
        }

        boolean pictureMenu = false;
        if (message instanceof TextMessage) {
            pictureMenu = true;
        } else if (message instanceof UGCMessage) {
            pictureMenu = true;
        } else if (message instanceof ImageMessage) {
            pictureMenu = true;
        } else if (message instanceof CustomMessage
                && ((CustomMessage) message).getType() == CustomMessage.Type.TYPE_SERVICE_IM_IMG_MESSAGE) {
            pictureMenu = true;
        }

        if (pictureMenu) {
            menu.add(0, ITEM_TYPE_SEND_TO_FRIEND, Menu.NONE, "发送给朋友");
        }

        if (message instanceof VoiceMessage
                && message.getMessage().status() == TIMMessageStatus.SendSucc) {
            Logger.t("voice_mode").e(IMMessageUtil.VOICE_MESSAGE_PLAY_MODE + currentUserIdentityId);
            // The label follows the stored play-mode preference for this identity, true by
            // default: true offers the speaker option and false the earpiece option.
            menu.add(0, ITEM_TYPE_CHANGE_VOICE_PLAY_MODE, Menu.NONE, SPManager.getInstance().getBoolean(IMMessageUtil.VOICE_MESSAGE_PLAY_MODE + currentUserIdentityId, true)
                    ? getString(R.string.chat_voice_play_mode_speaker)
                    : getString(R.string.chat_voice_play_mode_receiver));
        }

        menu.add(0, ITEM_TYPE_DEL, Menu.NONE, getString(R.string.chat_del));

        if (message.isSendFail()) {
            //红包发送失败 不可重发
            if(!isCustomRedPacketMessage) {
                menu.add(0, ITEM_TYPE_RESEND, Menu.NONE, getString(R.string.chat_resend));
            }

        } else {
            //只能撤回当前用户发送的的消息
            if (message.getMessage().isSelf() && System.currentTimeMillis() / 1000 - message.getMessage().timestamp() < 2 * 60
                    && message.getMessage().status() == TIMMessageStatus.SendSucc) {//2分钟以内的消息才能撤回
                //红包消息 不可撤回
                if(!isCustomRedPacketMessage) {
                    menu.add(0, ITEM_TYPE_REVOKE, Menu.NONE, "撤回");
                }
            }
        }

        boolean savePictureMenu = false;
        if (message instanceof ImageMessage) {
            savePictureMenu = true;
        } else if (message instanceof FileMessage) {
            savePictureMenu = true;
        } else if (message instanceof CustomMessage
                && ((CustomMessage) message).getType() == CustomMessage.Type.TYPE_SERVICE_IM_IMG_MESSAGE) {
            savePictureMenu = true;
        }

        if (savePictureMenu && !isColleague) {
            menu.add(0, ITEM_TYPE_SAVE, Menu.NONE, getString(R.string.chat_save));
        }
    }


     /** boolean on
     * 改变音频输出
     * 1 扬声器 :true
     * 2 听筒 :false
     */
    public void setSpeakerphoneOn(boolean on) {
        // true routes sound to the loudspeaker; false turns it off and sets MODE_IN_COMMUNICATION
        // so playback uses the earpiece. Without an AudioManager a failure toast is shown.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (on) {
                am.setSpeakerphoneOn(true);
            } else {
                // 关闭扬声器，设定为通话模式，从听筒输出
                am.setSpeakerphoneOn(false);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {
            showToast(R.string.change_voice_failed);
        }
    }

    /**
     * Companies shared with a colleague peer: exactly one forwards with that company, other counts
     * open the chooser.
     */
    @Override
    public void queryC2CIntersectCompanySuccess(List<CompanyInfo> companyInfoS, Message message) {

        hideLoadingProgress();

        // An empty list also opens the chooser, which then shows no rows.
        if(companyInfoS.size() == 1) {
            transmitMessageFunction(companyInfoS.get(0).getCompanyId(),companyInfoS.get(0).getCompanyName(), message);
        }else {
            selectedCompanyForGroupDialog(this , companyInfoS, null, message  ,SelectedCompanyBusinessType.TRANSMIT);
        }
    }

    @Override
    public void queryC2CIntersectCompanyFailed(String errorMessage) {
        hideLoadingProgress();
        showToast(errorMessage);
    }

    /**
     * Handles a picked item for the pressed row. A message revoked since the menu opened gets a
     * toast and nothing else; otherwise the item id selects revoke, delete, resend, save, copy,
     * forward or the voice-mode toggle.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Message message = adapterMessageList.get(info.position);

        if (message != null && message.getMessage().status() == TIMMessageStatus.HasRevoked) {
            showToast(R.string.revoke_success);
            return super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {
            case ITEM_TYPE_REVOKE:
                presenter.revokeMessage(message.getMessage());
                break;
            case ITEM_TYPE_DEL:
                delMessage(message,info.position);
                break;
            case ITEM_TYPE_RESEND:
                sendAgain(info.position);
                break;
            case ITEM_TYPE_SAVE:
                // requestStorage starts a permission request and returns false when storage is not
                // granted, so the save is skipped and a hint toast appears.
                if(!requestStorage(this, "保存图片需要存储卡权限")) {
                    showToast(R.string.open_storage_permissions_tip);
                }else {
                    message.save();
                }
                break;
            case ITEM_TYPE_COPY:
                if (message instanceof TextMessage) {
                    TextMessage textMessage =(TextMessage)message;
                    presenter.copyMessage(this, textMessage.getSummary());
                }

                if(message instanceof CustomMessage
                        && ((CustomMessage) message).getType() ==CustomMessage.Type.TYPE_AT_FRIEND) {
                    presenter.copyMessage(this, message.getSummary());
                }
                break;
            case ITEM_TYPE_SEND_TO_FRIEND:
                // Forwarding from a colleague C2C chat first asks which companies the two users
                // share, using friendUuid when known; the answer comes to
                // queryC2CIntersectCompanySuccess or queryC2CIntersectCompanyFailed.
                if(isColleague && TIMConversationType.C2C.equals(chatType)) {

                    showLoadingProgress();
                    presenter.queryCompanyIntersectInfo(this, TextUtils.isEmpty(friendUuid) ? chatConversationId : friendUuid, message);

                }else {
                    transmitMessageFunction(companyId,companyName , message);
                }
                break;
            case ITEM_TYPE_CHANGE_VOICE_PLAY_MODE :
                // Flips the preference: stored true switches to the speaker and stores false,
                // stored false switches to the earpiece and stores true.
                if (SPManager.getInstance().getBoolean(IMMessageUtil.VOICE_MESSAGE_PLAY_MODE + currentUserIdentityId, true)) {
                    showToast(R.string.change_voice_speaker_success);
                    SPManager.getInstance().putBoolean(IMMessageUtil.VOICE_MESSAGE_PLAY_MODE + currentUserIdentityId, false);
                    setSpeakerphoneOn(true);
                } else {
                    showToast(R.string.change_voice_receiver_success);
                    SPManager.getInstance().putBoolean(IMMessageUtil.VOICE_MESSAGE_PLAY_MODE + currentUserIdentityId, true);
                    setSpeakerphoneOn(false);
                }
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Media forwards need storage permission first. Non-colleague chats forward without a company
     * and may reach anyone; colleague chats pass the company to restrict targets. The result
     * returns under REQUEST_CODE_SEND_MESSAGE.
     */
    private void transmitMessageFunction(String companyId ,String companyName, Message message) {

        if(message instanceof ImageMessage
                || message instanceof UGCMessage
                || message instanceof FileMessage
                || (message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.TYPE_SERVICE_IM_IMG_MESSAGE)) {
            if(!requestStorage(this, "转发消息需要存储卡权限")) {
               showToast(R.string.open_storage_permissions_tip);
                return;
            }
        }

        // The company arguments become empty strings outside colleague chats.
        IMMessageUtil.transmitMessage(this , !isColleague ,  !isColleague ? "" : companyId, !isColleague ? "" : companyName, message, REQUEST_CODE_SEND_MESSAGE);

    }

    /**
     * Removes the message from the IM store, drops the model entry at position, rebuilds the
     * adapter list and updates the conversation preview.
     */
    private void delMessage(Message message , int position) {
        message.remove();
        messageList.remove(position);
        refreshUI(true);
        updateConversationLastMessage();
    }

    /**
     * The conversation list entry shows the last message of messageList, or none when it is empty.
     */
    private void updateConversationLastMessage(){
        Conversation conversation = IMConversationChatManager.getInstance().getConversationByIdentifyId(chatConversationId);
        if (conversation != null) {
            int size = messageList.size();
            if (conversation instanceof NomalConversation) {
                ((NomalConversation) conversation)
                        .setLastMessage(size == 0 ? null : messageList.get(messageList.size() - 1));
            }
        }
    }

    /**
     * Returns true when storage is granted or the device is below Android M. Otherwise it requests
     * storage under code 10001 and returns false, and the caller shows a hint instead of going on.
     */
    private boolean requestStorage(Activity targetAty, String tip) {
        if (afterM()) {
            if(!PermissionManager.getInstance().checkPermissions(targetAty, PermissionManager.STORAGE_PERMISSIONS)){
                PermissionManager.getInstance().requestDevicesPermissions(targetAty,
                        tip,
                        PermissionManager.STORAGE_PERMISSIONS,
                        10001);
                return false;
            }
        }
        return true;
    }

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Dispatches results from the pickers, camera, preview screen, member picker and forward
     * screen; among non-OK results a forwarding failure is the one acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            boolean condition = false;
            switch (requestCode) {
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The captured photo goes through the preview screen before it is sent.
                    if (mTempFile != null) {
                        showImagePreview(mTempFile.getAbsolutePath());
                    }
                    break;
                case IMAGE_PREVIEW:
                    if (data != null) {
                        // isOri is the preview's original-image choice. A file counts as valid
                        // when it is non-empty or its bounds decode to a non-zero width, and
                        // anything over 10 * 1024 * 1024 = 10,485,760 bytes is refused.
                        boolean isOri = data.getBooleanExtra("isOri", false);
                        String path = data.getStringExtra("path");
                        File file = new File(path);
                        boolean legalFile = false;
                        if (file.exists()) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            // inJustDecodeBounds reads the image header without allocating pixels,
                            // so the check stays light even for large files.
                            BitmapFactory.decodeFile(path, opts);
                            if (file.length() != 0 || opts.outWidth != 0) {
                                legalFile = true;
                            }

                        } else {
                            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                            break;
                        }

                        if (legalFile) {
                            if (file.length() > 10 * 1024 * 1024) {
                                Toast.makeText(this, getString(R.string.chat_image_too_large), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Message message = new ImageMessage(this, path, isOri);
                            presenter.sendMessage(message.getMessage());
                        } else {
                            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        }


                    }
                    break;
                case FILE_CODE:
                    if (data != null) {
                        // Videos are refused here, images go through uploadSingleImage, and other
                        // files through sendFile, which checks type and size.
                        if (FileUtil.isVideoFile(FileUtil.getFilePath(this, data.getData()))) {
                            Toast.makeText(this, "发送失败，不支持该类型的文件", Toast.LENGTH_SHORT).show();
                        } else if (FileUtil.isImageFile(FileUtil.getFilePath(this, data.getData()))) {
                            uploadSingleImage(FileUtil.getFilePath(this, data.getData()));
                        } else {
                            sendFile(FileUtil.getFilePath(this, data.getData()));
                        }
                    }
                    break;
                case IMAGE_STORE:
                    if (data != null) {
                        showImagePreview(FileUtil.getFilePath(this, data.getData()));
                    }
                    break;
                case REQUEST_IMAGE_PICKER:
                    // Matisse.obtainPathResult reads the selected paths from the result intent.
                    uploadImage(Matisse.obtainPathResult(data));
                    break;
                case REQUEST_IMAGE_VIDEO_PICKER:
                    selectImageVideo(Matisse.obtainPathResult(data));
                    break;
                case REQUEST_TAKE_CAMERA:
                    if (data == null) {
                        return;
                    }
                    //有视频则发送 UGC 消息，否则发送图片

                    String videoPath = data.getStringExtra("intent_extra_video_path");
                    String coverPath = data.getStringExtra("intent_extra_image_path");
                    long coverTime = data.getLongExtra("intent_extra_video_time", 0);

                    // A video path with a non-zero duration is sent as a UGC message with its
                    // cover; otherwise the cover alone goes out as a photo, e.g. a video path with
                    // duration 0 sends just the cover.
                    if (!TextUtils.isEmpty(videoPath) && coverTime != 0) {
                        Message message = new UGCMessage(videoPath, coverPath, coverTime);
                        presenter.sendMessage(message.getMessage());
                    } else {
                        uploadSingleImage(coverPath);
                    }

                    break;
                case VIDEO_RECORD:
                    if (data != null) {
                        String vPath = data.getStringExtra("videoPath");
                        String cPath = data.getStringExtra("coverPath");
                        long time = data.getLongExtra("duration", 0);
                        Message message = new UGCMessage(vPath, cPath, time);
                        presenter.sendMessage(message.getMessage());
                    }
                    break;
                case REQUEST_SELECT_SIGLE_FRIEND:
                    List<GroupMemberProfileInfo> contactList = data.getParcelableArrayListExtra("key_select_user");
                    condition = data.getBooleanExtra("Selected_All", false);
                    String identifyId;
                    // With no contacts picked the method returns without opening the keyboard.
                    if (contactList == null || contactList.size() == 0) {
                        return;
                    }

                    // Select-all inserts one "ALL" span holding KEY_ALL_MEMBER; otherwise one span
                    // per contact is inserted, the first with a null prefix and later ones with
                    // "@".
                    if (condition) {
                        identifyId = KEY_ALL_MEMBER;
                        inputFrame.getEditText().addAtSpan(null, "ALL", identifyId);
                    } else {
                        for (int i = 0; i < contactList.size(); i++) {
                            String name = contactList.get(i).getAliasName();
                            identifyId = contactList.get(i).getMemberAccount();
                            inputFrame.getEditText().addAtSpan(i == 0 ? null : "@", name, identifyId);
                        }
                    }
                    showKeys();
                    break;
                case REQUEST_CODE_SEND_MESSAGE:
                    // Forward succeeded, and the pending forward message is released.
                    Toast.makeText(getApplicationContext(),"已发送",Toast.LENGTH_SHORT).show();
                    TransmitMessageActivity.setTransmitMessage(null);
                    break;
                default:
                    Logger.t(TAG).i("onActivityResult 回调结束");
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_SEND_MESSAGE:
                    // RESULT_CODE_FAIL comes from the forward screen.
                    if (resultCode == RESULT_CODE_FAIL) {
                        Toast.makeText(getApplicationContext(),"发送失败",Toast.LENGTH_SHORT).show();
                        TransmitMessageActivity.setTransmitMessage(null);
                    }
                    break;
            }
        }
    }

    /**
     * 跳转到图片预览界面
     *
     * @param path 图片在本地的位置
     */
    private void showImagePreview(String path) {
        // Opens the preview screen; its answer returns under IMAGE_PREVIEW and is sent from there.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW);
    }

    /**
     * 发送文件
     *
     * @param path 文件路径
     */
    private void sendFile(String path) {
        // Accepts spreadsheet, PDF, presentation and word-processor files up to 25 MB. The
        // extension is the part from the last "." lower-cased: "Report.DOCX" gives ".docx", which
        // contains "doc", while a name without a dot is tested whole.
        if (path == null) {
            Toast.makeText(this, R.string.chat_file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);

        String fileType;
        int typeIndex;
        String filePath = file.getName();

        typeIndex = filePath.lastIndexOf(".");
        typeIndex = typeIndex == -1 ? 0 : typeIndex;
        fileType = filePath.substring(typeIndex).toLowerCase();

        // Example: ".xlsx" passes through "xls", ".txt" is refused.
        if (!fileType.contains("xls") && !fileType.contains("pdf") && !fileType.contains("ppt") && !fileType.contains("doc")) {
            Toast.makeText(this, "发送失败，不支持该类型的文件", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        // 25 * 1024 * 1024 = 26,214,400 bytes.
        if (file.length() > 25 * 1024 * 1024) {
            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            return;
        }
        Message message = new FileMessage(path);
        presenter.sendMessage(message.getMessage());

    }

    /**
     * 打开图片选择界面（不含 GIF）
     */
    private void openImagePicker() {
        // Static images except GIF, up to nine per pick, without the original option; the result
        // returns under REQUEST_IMAGE_VIDEO_PICKER and goes through selectImageVideo.
        Set<MimeType> mimeTypes = MimeType.ofImage();
        mimeTypes.remove(MimeType.GIF);
        SelectionCreator creator = Matisse.from(this)
                .choose(mimeTypes, false)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .maxSelectable(9)
                .originalEnable(false)
                .imageEngine(new GlideEngine());
        creator.forResult(1,REQUEST_IMAGE_VIDEO_PICKER);
    }

    /**
     * Rechecks the permission set for the request code instead of reading grantResults, then
     * resumes the picker, camera or voice mode, or shows a hint toast.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_SDCARD_PERMISSION:
                if(PermissionManager.getInstance().checkPermissions(getApplicationContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                    openImagePicker();
                } else {
                    showToast(R.string.open_storage_permissions_tip);
                }
                break;
            case REQUEST_GET_CUSTOM_CAMERA_PERMISSION :
                if(PermissionManager.getInstance().checkPermissions(getApplicationContext(), PermissionManager.SINGLE_CAMERA_PERMISSIONS)) {
                    CameraActivity.newInstance(this, 1, 15, REQUEST_TAKE_CAMERA);
                } else {
                    showToast(R.string.open_camera_permissions_tip);
                }
                break;
            case REQUEST_GET_CUSTOM_RECORD_AUDIO_PERMISSION :
                if(PermissionManager.getInstance().checkPermissions(getApplicationContext(), new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    inputFrame.updateVoiceView(ChatInputNew.InputMode.VOICE);
                } else {
                    showToast(R.string.open_voice_permissions_tip);
                }
                break;
        }
    }

    /**
     * 提示去系统设置中开启权限的对话框
     */
    private void openNotifySetPositioningPermissionsDialog(Activity activity ,  String tip) {
        // Dialog whose button opens the system permission settings for the activity; touches
        // outside do not close it.
        NotifySetPositioningDialog notifySetPositioningDialog = new NotifySetPositioningDialog(activity , R.style.image_notify_positioning_dialog_style, new NotifySetPositioningDialog.OnClickSettingPermissionsListener() {
            @Override
            public void onClickSettingPermissions() {
                PermissionManager.toSettingPermission(activity);
            }
        });
        notifySetPositioningDialog.setNoticeContent(tip);
        notifySetPositioningDialog.setCanceledOnTouchOutside(false);
        notifySetPositioningDialog.show();
    }


    /**
     * 上传图片
     */
    private void uploadImage(List<String> path) {
        // Sends the paths one after another through uploadSingleImage.
        for (String url :  path) {
            uploadSingleImage(url);
        }
    }

    /**
     * 上传单张图片
     */
    private void uploadSingleImage(String path) {
        // Sends one local image. A file that does not exist, or one with zero length and
        // undecodable bounds, is dropped without a message; one over 10,485,760 bytes shows a
        // too-large toast.
        File file = new File(path);
        boolean legal = false;
        if (file.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (file.length() != 0 || opts.outWidth != 0) {
                legal = true;
            }

        } else {
            return;
        }
        if (legal) {
            if (file.length() > 10 * 1024 * 1024) {
                Toast.makeText(this, getString(R.string.chat_image_too_large), Toast.LENGTH_SHORT).show();
            }else {
                Message message = new ImageMessage(this, path, false);
                presenter.sendMessage(message.getMessage());
            }
        } else {
            return;
        }
    }

    /**
     * 发送选中的图片，视频不支持发送
     */
    private void selectImageVideo(List<String> paths) {
        // A null or empty selection does nothing; each video path shows a toast and images are
        // sent one by one.
        if( (paths == null ? 0 : paths.size()) == 0 ){
           return;
        }

        for (int i = 0 ; i < paths.size() ; i++){
            String path = paths.get(i);
            // FileUtil.isVideoFile decides by path.
            if (FileUtil.isVideoFile(path)) {
                Toast.makeText(this, "发送失败，不支持该类型的文件", Toast.LENGTH_SHORT).show();
            } else {
                uploadSingleImage(path);
            }
        }

    }

    /**
     * 刷新列表
     */
    private void refreshUI() {
        // Copies messageList into adapterMessageList through the adapter; changes to messageList
        // reach the screen through this copy.
        adapterMessageList.clear();
        adapter.addAll(messageList);
    }

    /**
     * @param notifyAdapter true 时重新加载 adapter 中的 list数据，否则只通知界面刷新
     */
    private void refreshUI(boolean notifyAdapter) {
        // true copies the model again; false just redraws from the current adapter list.
        if (notifyAdapter) {
            refreshUI();
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * After an IM login the old presenter is stopped and a new one is built for the same
     * conversation, which reloads the first page. onMainPageEvent subscribes to the same type and
     * filters its own action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLoginSuccess(YCEvent data) {
        if (data == null) {
            return;
        }

        if (data.actionType != YCEvent.ACTION_IM_LOGIN_SUCCESS) {
            return;
        }

        if (presenter != null) {
            presenter.stop();
        }

        presenter = new ChatPresenter(this, chatConversationId, chatType);
        presenter.start();
        presenter.getMessageFromIm(false, null);
    }

    /**
     * 点击发送失败图标：确认后重发该消息
     */
    @Override
    public void onClickListener(int adapterListPosition) {
        // Tapping a failed-send icon asks for confirmation before resending the row at that
        // position.
        showDefaultTitleDialog("重发该消息？", "", true, "取消", "重发", null, (view) -> sendAgain(adapterListPosition));
    }

    /**
     * 重发消息
     */
    private void sendAgain(int adapterListPosition) {
        // Resends by copying the message, deleting the original and sending the copy.
        // Service-number text is resent through the HTTP path, while a non-text service message is
        // deleted without a resend. In friend or colleague chats, the entry after a local-only
        // original (custom int -101) moves up to the same position after the first delete, so
        // deleting that position again removes it too.
        if (adapterMessageList.size() <= 0
                || adapterListPosition < 0) {
            return;
        }

        Message message = messageList.get(adapterListPosition);
        //重发：先删除原消息，再发送它的副本
        Message copyMessage = IMMessageUtil.copyMessage(this, message);

        // A message that cannot be copied stays where it is.
        if (copyMessage == null || copyMessage.getMessage() == null)
            return;


        delMessage(message, adapterListPosition);

        if (chatType.equals(TIMConversationType.C2C)) {
            if (chatConversationId.contains("service-im-")) {//服务号消息
                if (copyMessage instanceof TextMessage) {
                    String msg = copyMessage.getSummary().toString();
                    sedMessageToService(msg, chatConversationId);
                }
                return;
            }

            if (isC2CFriend || isColleague) {
                TIMMessageExt timMessageExt = new TIMMessageExt(message.getMessage());
                if(timMessageExt.getCustomInt() == -101) {
                    //如果为陌生人消息，同时移除其后的提示消息
                    if(adapterListPosition < messageList.size()) {
                        delMessage(messageList.get(adapterListPosition), adapterListPosition);
                    }
                }
                presenter.sendMessage(copyMessage.getMessage());
            } else {//陌生人
                // For strangers, the entry after a local-only original is deleted too, and the copy
                // goes back through the quota check.
                if(new TIMMessageExt(message.getMessage()).getCustomInt() == -101
                        && adapterListPosition < messageList.size()) {
                    delMessage(messageList.get(adapterListPosition), adapterListPosition);
                }
                sendMessageToStranger(copyMessage);
            }
        } else if (chatType.equals(TIMConversationType.Group)) {
            presenter.sendMessage(copyMessage.getMessage());
        }
    }


    /**
     * Bottom sheet to choose which card to send. My card needs a company, otherwise the
     * certification prompt appears, and storage; then the presenter fetches the login user's
     * detail, answered in loginUserDetailSuccess or loginUserDetailFailed. The friend option opens
     * the card-sharing screen with session type, avatar and current title.
     */
    protected void selectedCardTypeDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_selected_person_card,null);

        TextView myCardTv = (TextView) contentView.findViewById(R.id.card_type_my_tv);
        TextView friendCardTv = (TextView) contentView.findViewById(R.id.card_type_friend_tv);
        TextView cancelTv = (TextView) contentView.findViewById(R.id.cancel_tv);

        builder.setContentView(contentView)
                .setWidthPercentage(1f)
                .setWindowGravity(Gravity.BOTTOM)
                .setDialogCancelable(false);
        selectedPersonalCardDialog = builder.create();

        myCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( selectedPersonalCardDialog != null && selectedPersonalCardDialog.isShowing() ) {
                    selectedPersonalCardDialog.dismiss();
                }
                if(TextUtils.isEmpty(UserHelper.getCompanyId())){
                    //请先进行企业认证
                    displayEnterpriseCertification();
                }else {
                    if(!requestStorage(ChatActivity.this, "发送自己的名片需要存储卡权限")) {
                        showToast(R.string.open_storage_permissions_tip);
                        return;
                    }
                    try {
                        showLoadingProgress();
                        presenter.getLoginUserDetail();
                    } catch (Exception e) {
                        hideLoadingProgress();
                        e.printStackTrace();
                        showToast(getString(R.string.str_chat_personal_card_send_failed));
                    }
                }
            }
        });

        friendCardTv.setOnClickListener( v -> {
            if( selectedPersonalCardDialog != null && selectedPersonalCardDialog.isShowing() ) {
                selectedPersonalCardDialog.dismiss();
            }
            String sessionType = TIMConversationType.Group == chatType ? "Group" : "C2C";
            SharePersonCardMessageActivity.navToSharePersonCardMessageActivity(this, chatConversationId,sessionType,avatarUrl,mTitle.getTitleText());
        });

        cancelTv.setOnClickListener( v -> {
            if( selectedPersonalCardDialog != null && selectedPersonalCardDialog.isShowing() ) {
                selectedPersonalCardDialog.cancel();
            }
        });

        selectedPersonalCardDialog.show();
    }




    /**
     * Friend-verification dialog for this peer. Send trims the leave-message box and calls
     * addFriend; the input panel is collapsed before the dialog shows.
     */
    private void showAddFriendDialog(String identifyId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDialogCancelable(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_stronger_add_friend, null);
        TextView titleTV = (TextView) contentView.findViewById(R.id.title_tv);
        TextView contentTv = (TextView) contentView.findViewById(R.id.content_tv);
        EditText leavingMessageEt = (EditText) contentView.findViewById(R.id.et_leaving_message);
        titleTV.setText("好友验证");
        contentTv.setText("你需要发送验证申请，对方通过后你才能添加其为好友。");

        TextView sendTV = (TextView) contentView.findViewById(R.id.tv_send);//确定
        sendTV.setText("确定");
        View lineView = contentView.findViewById(R.id.un_certified_settled_line);//中间线条
        TextView cancelTV = (TextView) contentView.findViewById(R.id.tv_cancel);//取消
        cancelTV.setText("取消");

        builder.setContentView(contentView);
        addFriendDialog = builder.create();

        sendTV.setBackgroundResource(R.drawable.item_bg_default_for_right_bottom_corners);


        sendTV.setOnClickListener(v -> {
            if (addFriendDialog != null && addFriendDialog.isShowing()) {
                addFriendDialog.dismiss();
            }
            String locationMessage = TextUtils.isEmpty(leavingMessageEt.getText().toString().trim()) ? "" : leavingMessageEt.getText().toString().trim();
            addFriend(identifyId, locationMessage);
        });

        cancelTV.setOnClickListener(v -> {
            if (addFriendDialog != null && addFriendDialog.isShowing()) {
                addFriendDialog.dismiss();
            }
        });

        inputFrame.setInputMode(ChatInputNew.InputMode.NONE);
        addFriendDialog.show();

    }

    /**
     * Sends a friend request with a leave message. With isIsAllowAny set the flag turns to friend
     * and history reloads; with isIsFriend set the same happens after a custom notice and a
     * system-inform text are sent. Otherwise a toast from add_friend_succeed appears.
     */
    private void addFriend(String identifyId, String leaveMsg) {
        VKFriendShipManager.getInstance().addFriend(identifyId, leaveMsg, AddFriendBean.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    Logger.e("addFriend-Success：" + model.getBody());
                    AddFriendBean addFriendBean = (AddFriendBean) model.getBody();
                    if (addFriendBean != null) {
                        if (addFriendBean.isIsAllowAny()) {
                            Toast.makeText(ChatActivity.this, ChatActivity.this.getResources().getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                            ChatActivity.this.isC2CFriend = true;
                            ChatActivity.this.presenter.getMessageFromIm(false , null);
                        }else if (addFriendBean.isIsFriend()) {
                            Toast.makeText(ChatActivity.this, ChatActivity.this.getResources().getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                            ConversationTools.sendCustomMessage(ChatActivity.this.chatConversationId, TextUtils.isEmpty(ChatActivity.this.mTitle.getTitleText())  ? "" : ChatActivity.this.mTitle.getTitleText());
                            ConversationTools.sendTextMessageToSystemInform(TextUtils.isEmpty(ChatActivity.this.mTitle.getTitleText()) ? "" : ChatActivity.this.mTitle.getTitleText());
                            ChatActivity.this.isC2CFriend = true;
                            ChatActivity.this.presenter.getMessageFromIm(false , null);
                        } else {
                            Toast.makeText(ChatActivity.this, ChatActivity.this.getResources().getString(R.string.add_friend_succeed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ChatActivity.this, "添加好友失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(!TextUtils.isEmpty(model.getResMessage())) {
                        Toast.makeText(ChatActivity.this, model.getResMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(ResponseModel model) {
                Toast.makeText(ChatActivity.this, model.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 选择公司的对话框，用于转发消息或发送个人名片
     */
    private void selectedCompanyForGroupDialog(Activity activity, List<CompanyInfo> companyInfos, LoginUserDetailBean data, Message message , SelectedCompanyBusinessType businessType) {

        // Any open company dialog is cancelled first, so only one is ever showing. data is null
        // for forwarding and message is null for cards.
        if(companyForGroupDialog != null && companyForGroupDialog.isShowing()) {
            companyForGroupDialog.cancel();
        }

        if(activity == null) {
            return;
        }

        // Builds a bottom sheet listing the given companies. Tapping a row cancels the sheet, then
        // forwards the message with that company or sets that company on data and builds the card.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_selected_company,null);

        LinearLayout companyDataLayout = (LinearLayout) contentView.findViewById(R.id.company_data_ll);
        LinearLayout.LayoutParams dataLLParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(activity , 54));
        LinearLayout.LayoutParams lineLLParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.divider));

        int textColor  = getResources().getColor(R.color.app_text_color_level1);
        // One 54 dp row per company with a divider after it; the first row uses a top-rounded
        // background.
        for (int num = 0 ; num <companyInfos.size(); num++) {
            final int position = num;
            TextView companyTv = new TextView(activity);
            companyTv.setText(companyInfos.get(num).getCompanyName());
            companyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            companyTv.setTextColor(textColor);
            companyTv.setGravity(Gravity.CENTER);
            companyTv.setBackgroundResource(num == 0 ? R.drawable.item_bg_default_for_top_corners : R.drawable.item_bg_default );
            companyTv.setSingleLine(true);
            companyTv.setEllipsize(TextUtils.TruncateAt.END);
            companyTv.setPadding( ScreenUtils.dp2px(activity , 16), 0, ScreenUtils.dp2px(activity , 16), 0);
            companyTv.setLayoutParams(dataLLParam);
            // position is a final copy of num, so each row's click reads its own company.
            companyTv.setOnClickListener(v -> {

                if(companyForGroupDialog != null && companyForGroupDialog.isShowing()) {
                    companyForGroupDialog.cancel();
                }

                if (SelectedCompanyBusinessType.TRANSMIT.equals(businessType)) {
                    transmitMessageFunction(companyInfos.get(position).getCompanyId() ,companyInfos.get(position).getCompanyName() ,message);
                }else if(SelectedCompanyBusinessType.PERSON_CARD.equals(businessType)) {
                    data.setApprovalsBaseInfoList(companyInfos.get(position));
                    functionPersonCard(data);
                }

            });


            companyDataLayout.addView(companyTv);

            View lineView = new View(activity);
            lineView.setBackgroundColor(0xfff0f0f0);
            // The divider params object is shared by every divider; setting the same margins each
            // time keeps them identical.
            lineLLParam.setMargins(ScreenUtils.dp2px(activity , 16), 0, ScreenUtils.dp2px(activity , 16), 0);
            lineView.setLayoutParams(lineLLParam);
            companyDataLayout.addView(lineView);
        }

        View cancelView = contentView.findViewById(R.id.selected_group_type_cancel_tv);
        cancelView.setOnClickListener(v -> {
            if(companyForGroupDialog != null && companyForGroupDialog.isShowing()) {
                companyForGroupDialog.cancel();
            }
        });
        builder.setDialogBgId(R.drawable.bg_custom_dialog_transparent)
                .setContentView(contentView)
                .setWidthPercentage(1f)
                .setWindowGravity(Gravity.BOTTOM)
                .setDialogCancelable(false);
        companyForGroupDialog = builder.create();
        companyForGroupDialog.show();

    }


    /**
     * Which action a row in the company chooser performs.
     */
    enum SelectedCompanyBusinessType{
        TRANSMIT,
        PERSON_CARD,
    }

    /**
     * Remark changes for a non-empty id redraw the rows so shown names update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRemarkEvent(ChangeRemarkEvent event) {
        if (TextUtils.isEmpty(event.getIdentifyId()))
            return;

        adapter.notifyDataSetChanged();
    }

    /**
     * Group dissolved while open: the model is emptied, input and More hidden, the local
     * conversation deleted, and the settings row marked dissolved with a clear time of now in
     * milliseconds, so a later open hides the old history and closes through handleGroupDissolve.
     * The conversation is removed from the list and the screen closes after 1500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDissolve(DissolveGroupEvent event){
        if (!chatConversationId.equals(event.getGroupId()))
            return;

        //下面类似于被踢出群聊的处理
        messageList.clear();
        refreshUI();
        isShowInPut = false;
        isShowMore = false;
        userNoExistGroupChat();
        presenter.delLocalConversation();
        if (conversationSetting != null) {
            conversationSetting.setGroupDissolve(true);
            conversationSetting.setClearChatTime(System.currentTimeMillis());
            ConversationSettingUtil.insertOrUpdate(conversationSetting);
        }
        Toast.makeText(this, "群组已删除", Toast.LENGTH_SHORT).show();
        // RemoveConversationEvent lets subscribers such as the conversation list drop this entry.
        EventBus.getDefault().post(new RemoveConversationEvent(chatConversationId));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    public void userNoExistGroupChat() {
        KeyBoardUtil.hide(this);
        inputFrame.setVisibility(View.GONE);
        mTitle.setMoreImgVisibility(View.GONE);
    }

    /**
     * Returns true and schedules the close when the stored settings mark this group dissolved, a
     * flag written by onGroupDissolve; returns false when there is no settings row or the flag is
     * off.
     */
    private boolean handleGroupDissolve(){
        if (conversationSetting == null
                || !conversationSetting.getGroupDissolve())
            return false;

        Toast.makeText(this, "群组已删除", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new RemoveConversationEvent(chatConversationId));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);

        isShowInPut = false;
        isShowMore = false;
        userNoExistGroupChat();
        return true;
    }

    private void checkQuitGroup() {
        //本地状态过滤一下,防止频繁请求
        if (isShowInPut || isShowMore) {
            // If the presenter reports that the user has left the group, input and More are hidden
            // and both flags cleared, so the question is not asked again.
            if (presenter.userQuitChatGroup()) {
                isShowInPut = false;
                isShowMore = false;
                //已不在群中，原因可能为被踢或主动退出
                userNoExistGroupChat();
            }
        }
    }
}
