/*
 * Shows the instant-messaging conversation list, keeps it in step with the shared
 * IMConversationChatManager cache and the local ConversationSetting table, and starts chats and
 * group creation. The fragment is the view for ConversationPresenter: loadData asks it for
 * conversation settings and the user's company list, and results come back through the
 * ConversationView callbacks. EventBus subscribers, all delivered on the main thread, handle
 * stick, no-disturb, quit, dissolve, remove and friend-deletion events by editing the database,
 * the cache or the IM SDK, while IMConversationEvent redraws the list from the cache. Group
 * creation runs from the menu through a type dialog, an optional company chooser and the friend
 * picker to onActivityResult, the presenter request and createGroupSuccess. EventBus and network
 * listeners are registered in onCreate and removed in onDestroy.
 */
package com.aldemex.weexframe.business.message.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.ycguide.util.ScreenUtils;
import com.bellelia.base.MvpBaseFragment;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.track.UmengTrackManager;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.net.NetUtils;
import com.bellelia.utils.net.NetworkType;
import com.bellelia.widget.CustomDialog;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ChangeParkListener;
import com.aldemex.weexframe.business.contact.adapters.ConversationAdapter;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.contact.event.AddOrDelFriendEvent;
import com.aldemex.weexframe.business.contact.event.DissolveGroupEvent;
import com.aldemex.weexframe.business.contact.event.NodisturbMessageEvent;
import com.aldemex.weexframe.business.contact.event.QuitGroupEvent;
import com.aldemex.weexframe.business.contact.event.RemoveConversationEvent;
import com.aldemex.weexframe.business.contact.event.StickMessageEvent;
import com.aldemex.weexframe.business.contact.view.activity.ChooseFriendForGroupActivity;
import com.aldemex.weexframe.business.contact.view.activity.ContactActivity;
import com.aldemex.weexframe.business.contact.view.activity.SelectedAddFriendTypeActivity;
import com.aldemex.weexframe.business.message.AlarmReceiver;
import com.aldemex.weexframe.business.message.AlarmTools;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.event.IMConversationEvent;
import com.aldemex.weexframe.business.message.event.PlayRingEvent;
import com.aldemex.weexframe.business.message.event.UnReadMessageNumEvent;
import com.aldemex.weexframe.business.message.model.CompanyInfo;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.business.message.model.conversations.NomalConversation;
import com.aldemex.weexframe.business.message.model.messages.CustomMessage;
import com.aldemex.weexframe.business.message.presenter.ConversationPresenter;
import com.aldemex.weexframe.business.message.view.inter.ConversationView;
import com.aldemex.weexframe.business.search.activity.SearchActivity;
import com.aldemex.weexframe.business.search.util.SearchHelper;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.UserCompanyInfo;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.UserCompanyUtil;
import com.aldemex.weexframe.listener.InterfaceImUserConnectedListener;
import com.aldemex.weexframe.main.GlobalMenuPopWindow;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.util.tencent.PushUtil;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.widget.menu.VKMenuPopWindow;
import com.aldemex.weexframe.widget.recycles.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends MvpBaseFragment implements ConversationView, View.OnClickListener, ChangeParkListener {

    /**
     * Log tag, also used as the Logger tag in loadData and the group-creation callbacks.
     */
    private final String TAG = MessageFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult in createGroupByType and matched in
     * onActivityResult to read back the chosen members.
     */
    private static final int REQUEST_CREATE_GROUP = 105;
    /**
     * Inflated once and kept across onCreateView calls, so views and listeners set up by initView
     * survive the fragment's view being re-requested.
     */
    private View rootView;

    // 无网络
    private TextView tvNoNetWork;
    // 通讯录
    private ImageView messageContactIv;
    // 标题
    private TextView messageTitleTv;
    // 更多
    private ImageView messageMoreIv;

    /**
     * Created lazily on the first tap of the more button and reused afterwards; its menu items are
     * reset on every open.
     */
    private GlobalMenuPopWindow globalMenuPopWindow;

    private RecyclerView mRecyclerView;
    /**
     * Shown instead of mRecyclerView by refreshAdapter when the cache holds no conversations.
     */
    private View vEmpty;                   //会话空列表
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;
    /**
     * Adapter position of the last long-pressed row, written by onItemLongClick and read by both
     * context-menu callbacks to find the conversation.
     */
    private int mMenuPosition;
    /**
     * Loading dialog shared by showLoading and hideLoading; each showLoading call replaces the
     * reference, so hideLoading cancels only the latest one.
     */
    private YCCustomDialog toastCustomDialog;
    private CustomDialog groupTypeDialog;
    private CustomDialog companyForGroupDialog;

    // item菜单编码
    private static final int ITEM_DEL = 1;
    /**
     * Item ids given to the context menu in onCreateContextMenu and dispatched in
     * onContextItemSelected; they only need to be distinct from one another.
     */
    private static final int ITEM_STICKIED = 2;
    private static final int ITEM_UN_STICKIED = 3;
    /**
     * Maps device connectivity changes onto the IM connected state so the no-network bar and the
     * title follow the network; registered in onCreate and removed in onDestroy.
     */
    private NetUtils.OnNetworkStatusChangedListener mNetworkStatusChangedListener = new NetUtils.OnNetworkStatusChangedListener() {
        @Override public void onDisconnected() {
            imUserConnected(InterfaceImUserConnectedListener.ConnectedType.DISCONNECTED);
        }

        @Override public void onConnected(NetworkType networkType) {
            imUserConnected(InterfaceImUserConnectedListener.ConnectedType.CONNECTED);
        }
    };

    /**
     * Factory that attaches an empty arguments bundle; the fragment reads no arguments itself.
     */
    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresent() {
        return null;
    }

    /**
     * Does nothing unless the host is MainActivity; otherwise it shows the no-network bar on any
     * state other than CONNECTED and updates the title to match.
     */
    private void imUserConnected(InterfaceImUserConnectedListener.ConnectedType connectedType) {
        if (!(getActivity() instanceof  MainActivity)) {
            return;
        }

        if (null != tvNoNetWork) {
            tvNoNetWork.setVisibility(InterfaceImUserConnectedListener.ConnectedType.CONNECTED.equals(connectedType) ?
            View.GONE : View.VISIBLE);
        }

        //刷新网络提示标题
        refreshMessageTitle(connectedType);
    }

    /**
     * Public so other code can set the title; any state other than CONNECTED gets the "not
     * connected" suffix.
     */
    public void refreshMessageTitle(InterfaceImUserConnectedListener.ConnectedType connectedType) {
        if (null != messageTitleTv) {
            messageTitleTv.setText(InterfaceImUserConnectedListener.ConnectedType.CONNECTED.equals(connectedType) ? "消息" : "消息(未连接)");
        }
    }

    /**
     * Runs before onCreateView, so the presenter and subscriptions exist before the first loadData
     * call.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any event arrives; it is paired with unregister in
        // onDestroy so a destroyed fragment stops receiving events.
        EventBus.getDefault().register(this);
        presenter = new ConversationPresenter(this);
        NetUtils.registerNetworkStatusChangedListener(getContext(), mNetworkStatusChangedListener);
    }

    @Override
    public void changePark(String message) {

    }

    /**
     * Reuses the cached rootView when present, but reloads data and re-reads network state on
     * every call, so returning to this tab refreshes settings and companies.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, container,false);
            initView(rootView);
        }

        // Recreates the presenter if onCreate's instance is gone, so loadData never returns early
        // for want of one.
        if (presenter == null) {
            presenter = new ConversationPresenter(this);
        }
        loadData();

        // 刷新网络状态
        InterfaceImUserConnectedListener.ConnectedType connectType = InterfaceImUserConnectedListener.ConnectedType.CONNECTED;
        // The network type is read once here, because the listener only reports later changes;
        // NETWORK_NO maps to DISCONNECTED and any other type to CONNECTED.
        imUserConnected(NetUtils.getNetworkType(getContext()) == NetworkType.NETWORK_NO ?
                InterfaceImUserConnectedListener.ConnectedType.DISCONNECTED : connectType);
        return rootView;
    }

    /**
     * Shows the two-item popup anchored to the more button and raises MainActivity's mask, which
     * onMenuDismiss lowers again; the casts assume the host is MainActivity.
     */
    private void openMenu(final View view) {
        if (null == globalMenuPopWindow) {
            globalMenuPopWindow = new GlobalMenuPopWindow();
        }
        // 109: 私有群, 108: 添加好友
        globalMenuPopWindow.resetMenuItem(new int[]{GlobalMenuPopWindow.MENU_TYPE_ADD_CHAT_GROUP, GlobalMenuPopWindow.MENU_TYPE_ADD_FRIEND});

        globalMenuPopWindow.showPopWindow(getActivity(), view, new VKMenuPopWindow.OnMenuWindowListener() {
            @Override
            public void onMenuItemClick(int position) {
                if (globalMenuPopWindow == null) {
                    return;
                }
                // The popup maps a row position to a menu type; negative values mean no type and
                // are ignored.
                int iType = globalMenuPopWindow.getMenuType(position);
                if (iType < 0) {
                    return;
                }
                clickMenu(iType);
            }

            @Override public void onMenuDismiss() {
                ((MainActivity) getActivity()).setMaskPopViewVisibility(false);
            }
        });
        ((MainActivity) getActivity()).setMaskPopViewVisibility(true);
    }

    /**
     * 点击菜单
     */
    private void clickMenu(int iType) {
        // Adding a friend logs a tracking event and opens the add-friend type screen; creating a
        // group skips the type dialog when the user has no company id, since only an ordinary
        // group is possible then.
        switch (iType) {
            // 添加好友
            case GlobalMenuPopWindow.MENU_TYPE_ADD_FRIEND:
                YCTrackEventHelper.getInstance().event(getContext(), "Add_Friend", "消息列表");
                SelectedAddFriendTypeActivity.navToFriendType(getContext(), "消息列表");
                break;
            // 私有群
            case GlobalMenuPopWindow.MENU_TYPE_ADD_CHAT_GROUP:
                if (TextUtils.isEmpty(UserHelper.getCompanyId())) {
                    createGroupByType("common", "", "");
                } else {
                    createGroupTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds header views and click handlers, then wires the RecyclerView with its adapter and
     * registers it for the context menu that onCreateContextMenu fills.
     */
    private void initView(View view){
        messageTitleTv = view.findViewById(R.id.message_title_tv);

        messageContactIv =  view.findViewById(R.id.message_contact_iv);
        messageContactIv.setOnClickListener(this);

        messageMoreIv = view.findViewById(R.id.message_more_iv);
        messageMoreIv.setOnClickListener(this);

        tvNoNetWork =  view.findViewById(R.id.message_list_no_network_tv);

        vEmpty = view.findViewById(R.id.empty_ll);

        TextView searchView = view.findViewById(R.id.head_small_search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() == null){
                    return;
                }

                //点击搜索
                SearchActivity.toSearchActivity(getActivity(), SearchHelper.SEARCH_IM_CHAT, "搜索", "消息列表搜索", "", "");
                YCTrackEventHelper.getInstance().event(getActivity().getApplicationContext(),
                        "Search_From_Message_List");
            }
        });
        // Returning true consumes the long press on the search box so no other long-click handling
        // runs.
        searchView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //拦截长按事件
                return true;
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // Row taps open the conversation and redraw the row so its unread dot clears; long presses
        // only record the position for the context menu built afterwards.
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, new ConversationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // FastClickUtil filters rapid repeat taps so a double tap does not open the detail
                // screen twice.
                if (!FastClickUtil.isFastClick()) {
                    Conversation conversation = adapter.getUseConversationList(position);
                    if (conversation != null) {
                        conversation.navToDetail(getActivity());
                        // 清除红点
                        adapter.notifyItemChanged(position);
                        // The badge total is recomputed from the adapter list right after the row
                        // is redrawn.
                        refreshUnreadNum();
                    }
                }
            }

            // Only the position is stored here; the context menu shows because
            // registerForContextMenu was called on the RecyclerView.
            @Override public void onItemLongClick(View view, int position) {
                mMenuPosition = position;
            }
        });

        WrapContentLinearLayoutManager wrapContentlayoutManager = new WrapContentLinearLayoutManager(getContext(),
                LinearLayout.VERTICAL, false);
        mRecyclerView.setLayoutManager(wrapContentlayoutManager);
        mRecyclerView.setAdapter(adapter);
        // Makes long presses on the list call onCreateContextMenu, which relies on mMenuPosition
        // already being set.
        registerForContextMenu(mRecyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        PushUtil.getInstance().reset();
        UmengTrackManager.onPageStart("MessageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengTrackManager.onPageEnd("MessageFragment");
    }

    /**
     * Undoes onCreate's registrations and releases presenter observers, then closes any open
     * group-type or company dialog and both loading indicators so none outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NetUtils.unregisterNetworkStatusChangedListener(getContext(), mNetworkStatusChangedListener);
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.delObserver();
        }

        if (groupTypeDialog != null && groupTypeDialog.isShowing()) {
            groupTypeDialog.cancel();
        }
        if (companyForGroupDialog != null && companyForGroupDialog.isShowing()) {
            companyForGroupDialog.cancel();
        }
        hideLoading();
        hideLoadingProgress();
    }

    /**
     * 会话数据变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationModify(IMConversationEvent event) {
        // 通过各种方式更新指定会话信息
        Logger.t("message_conversation")
                .i("EventBus,刷新会话列表数据" + "   Tag: " + event.getTag() + "  " + IMConversationChatManager.getInstance().getConversationList().size());
        // Redraws from the whole cached list rather than the event payload, so any kind of change
        // yields the same full refresh.
        refreshAdapter(IMConversationChatManager.getInstance().getConversationList());
    }

    /**
     * 接收播放新消息提示音的eventbus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayRing(PlayRingEvent event) {
        // Needs a context, so the ring event is dropped when the fragment is detached.
        if (getContext() != null) {
            AlarmTools.startReceiver(getContext(), 5, AlarmReceiver.class);
        }
    }

    //刷新消息列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrDelFriendEvent(AddOrDelFriendEvent event) {
        // Acts only on deletions with a non-empty identity; additions are ignored here.
        if (AddOrDelFriendEvent.FriendActionType.DEL == event.getActionType()
                && !TextUtils.isEmpty(event.getIdentifyId())) {
            // Identities containing "service-im-" belong to service accounts: the conversation is
            // deleted and removed from the cache only if deletion succeeds, while other friends
            // have their conversation deleted and their messages cleared through the presenter.
            if(event.getIdentifyId().contains("service-im-")){//服务号
                if (presenter.delConversation(true, TIMConversationType.C2C,
                        event.getIdentifyId())) {
                    IMConversationChatManager.getInstance()
                            .removeSingleConversation("服务号取消关注", event.getIdentifyId());
                }
            }else{
                presenter.delConversionAndClearMessage(TIMConversationType.C2C, event.getIdentifyId());
            }
        }
    }

    // 置顶
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickMessageEvent(final StickMessageEvent stickMessageEvent) {
        // The settings read and write run on a worker thread; a setting row is created on first
        // use, keyed by conversation identity and current user id.
        if (null != stickMessageEvent && !TextUtils.isEmpty(stickMessageEvent.getIdentify())) {
            YCThreadManager.getInstance().execute(new YCRunnable() {
                @Override public void run() {
                    String userId = UserHelper.getUserId();
                    ConversationSetting conversationSetting =
                            ConversationSettingUtil.queryData(stickMessageEvent.getIdentify(), userId);
                    if (null == conversationSetting) {
                        // 新建
                        conversationSetting = new ConversationSetting();
                        conversationSetting.setDialogueId(stickMessageEvent.getIdentify());
                        conversationSetting.setUuid(userId);
                    }
                    // 更新
                    conversationSetting.setStickied(stickMessageEvent.isChecked());

                    ConversationSettingUtil.insertOrUpdate(conversationSetting);

                    // 刷新当前页面数据
                    Conversation conversation = IMConversationChatManager.getInstance().getConversationByIdentifyId(stickMessageEvent.getIdentify());
                    // The cached conversation is updated only when it is a NomalConversation; this
                    // happens on the worker thread as well, after the database write.
                    if (conversation instanceof NomalConversation) {
                        ((NomalConversation) conversation).setStickied(stickMessageEvent.isChecked());
                        IMConversationChatManager.getInstance().updateSingleConversation(conversation);
                    }
                }
            });
        }
    }

    // 主动退群
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitGroupEvent(QuitGroupEvent event) {
        // Removes the group conversation only when the current user's identity id is among the
        // users who left; others leaving the group leave the list unchanged.
        if (event == null) {
            return;
        }
        // 群成员退群
        if (event.getOpUserIdS() != null && event.getOpUserIdS().size() > 0 && event.getOpUserIdS().contains(UserHelper.getUserIdentityId())) {
            IMConversationChatManager.getInstance().removeSingleConversation("退群", event.getGroupId());
        }
    }



    /**
     * 消息免打扰监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoDisturbMessageEvent(final NodisturbMessageEvent nodisturbMessageEvent) {
        // Requires a non-empty identity and a conversation type, because the type decides which IM
        // SDK call follows.
        if (null != nodisturbMessageEvent && !TextUtils.isEmpty(nodisturbMessageEvent.getIdentify()) && null != nodisturbMessageEvent.getConversationType()) {
            // Only the database write goes to the worker thread; the cache update and SDK calls
            // below run at once on the main thread without waiting for it.
            YCThreadManager.getInstance().execute(new YCRunnable() {
                @Override public void run() {
                    String userId = UserHelper.getUserId();
                    ConversationSetting conversationSetting =
                            ConversationSettingUtil.queryData(nodisturbMessageEvent.getIdentify(), userId);
                    if (null == conversationSetting) {
                        // 新建
                        conversationSetting = new ConversationSetting();
                        conversationSetting.setDialogueId(nodisturbMessageEvent.getIdentify());
                        conversationSetting.setUuid(userId);
                    }
                    // 更新
                    conversationSetting.setNoDisturb(nodisturbMessageEvent.isChecked());

                    ConversationSettingUtil.insertOrUpdate(conversationSetting);
                }
            });


            // Marking the conversation unread-not-notify also removes its unread count from
            // getTotalUnreadNum's total.
            Conversation conversation = IMConversationChatManager.getInstance().getConversationByIdentifyId(nodisturbMessageEvent.getIdentify());
            if (conversation instanceof NomalConversation) {
                ((NomalConversation) conversation).setUnreadNotNotify(nodisturbMessageEvent.isChecked());
                IMConversationChatManager.getInstance().updateSingleConversation(conversation);
            }

            //发送在线的自定义消息
            if (nodisturbMessageEvent.getConversationType() == TIMConversationType.C2C) {
                // For one-to-one chats the peer is told with an online-only custom message,
                // NODISTURB when muting and DISTURB when unmuting; failures are only logged.
                CustomMessage message = new CustomMessage(nodisturbMessageEvent.isChecked() ?
                        CustomMessage.Type.NODISTURB : CustomMessage.Type.DISTURB);
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, nodisturbMessageEvent.getIdentify())
                        .sendOnlineMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, String s) {

                                Log.d("send NODISTURB",i+":erroId" + "====onError:" + s);

                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {


                            }
                        });
            }

            // For groups the member's receive option is changed on the IM server: muted means
            // receive without notification, unmuted means receive and notify.
            if (nodisturbMessageEvent.getConversationType() == TIMConversationType.Group) {
                TIMGroupManagerExt.ModifyMemberInfoParam param =
                        new TIMGroupManagerExt.ModifyMemberInfoParam(nodisturbMessageEvent.getIdentify(),
                                UserHelper.getUserIdentityId());
                param.setReceiveMessageOpt(nodisturbMessageEvent.isChecked() ? TIMGroupReceiveMessageOpt.ReceiveNotNotify
                        : TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                    @Override public void onError(int code, String desc) {
                        Log.e(TAG, "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
                    }

                    @Override public void onSuccess() {
                        Log.d(TAG, "modifyMemberInfo succ");
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadMessageNum(UnReadMessageNumEvent event) {
        refreshUnreadNum();
    }

    /**
     * 解散群后会话列表新增字段：解散，清空当前聊天记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDissolve(DissolveGroupEvent event) {
        // Does nothing when the group is not in the cache; otherwise it clears the local chat
        // history and marks the existing setting row as dissolved with the current time as its
        // clear time.
        Conversation conversion =
                IMConversationChatManager.getInstance().getConversationByIdentifyId(event.getGroupId());
        if (conversion == null) {
            return;
        }

        // 清空聊天记录
        Conversation.delLocalChatRecord(conversion.getType(), conversion.getIdentify(), null);

        // 更新本地会话设置数据
        ConversationSetting conversationSetting =
                ConversationSettingUtil.queryData(event.getGroupId(), UserHelper.getUserId());
        // A missing setting row is not created here, so a group with no stored settings keeps no
        // dissolved flag.
        if (conversationSetting != null) {
            conversationSetting.setGroupDissolve(true);
            conversationSetting.setClearChatTime(System.currentTimeMillis());
            ConversationSettingUtil.insertOrUpdate(conversationSetting);
        }
    }

    // 移除会话列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveConversation(RemoveConversationEvent event) {
        // Ignores ids not in the cache; the cache entry is removed whatever delConversation
        // returns.
        Conversation conversion =
                IMConversationChatManager.getInstance().getConversationByIdentifyId(event.getConversationId());
        if (conversion == null) {
            return;
        }

        // 移除会话列表
        presenter.delConversation(true, conversion.getType(), conversion.getIdentify());

        IMConversationChatManager.getInstance()
                .removeSingleConversation("删除会话列表事件", conversion.getIdentify());
    }

    /**
     * A null or empty list shows the empty view and hides the list; either way the list goes to
     * the adapter and the badge is recomputed, so the badge reads 0 when nothing is shown.
     */
    private void refreshAdapter(List<Conversation> list) {
        if (list == null || list.size() == 0) {
            vEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            if (vEmpty.getVisibility() == View.VISIBLE) {
                vEmpty.setVisibility(View.GONE);
            }
            if (mRecyclerView.getVisibility() == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        adapter.setDisplayConversationList(list);
        refreshUnreadNum();
    }

    /**
     * 刷新未读消息数量
     */
    private void refreshUnreadNum() {
        // Only a MainActivity host has a badge; the long total is narrowed to int for it.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            long allUnreadNum = getTotalUnreadNum();
            ((MainActivity) activity).refreshMessageBadge((int) allUnreadNum);
        }
    }

    /**
     * Builds the menu for the row at mMenuPosition; rows that are not NomalConversation get no
     * items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The stick item shown depends on the current state: stickied rows offer "unstick", others
        // offer "stick".
        Conversation conversation = adapter.getUseConversationList(mMenuPosition);
        if (conversation instanceof NomalConversation) {
            menu.add(0, ITEM_DEL, 0, "删除会话");
            if (((NomalConversation) conversation).isStickied()) {
                menu.add(0, ITEM_UN_STICKIED, 0, "取消置顶");
            } else {
                menu.add(0, ITEM_STICKIED, 0, "置顶聊天");
            }
        }
    }

    /**
     * Looks up the row again by mMenuPosition, so the menu acts on the last long-pressed row.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Conversation conversation = adapter.getUseConversationList(mMenuPosition);
        if (!(conversation instanceof NomalConversation)) {
            return false;
        }
        NomalConversation nomalConversation = (NomalConversation) conversation;
        // Delete removes the conversation from the cache only when the presenter reports success;
        // stick and unstick go to the server first and touch local data only after the request
        // succeeds.
        switch (item.getItemId()) {
            case ITEM_DEL:
                // 移除会话列表
                if (presenter.delConversation(false, nomalConversation.getType(), nomalConversation.getIdentify())) {

                    // The friend-notification conversation also has its messages marked read
                    // through the presenter before leaving the cache.
                    if ("FRIEND_INFORM".equals(nomalConversation.getIdentify())) {
                        //好友通知会话需要更新已读状态
                        presenter.updateMsgIsRead(getContext());
                    }
                    // 移除缓存中的内容
                    IMConversationChatManager.getInstance()
                            .removeSingleConversation("长按移除一个会话", nomalConversation.getIdentify());
                }
                return true;
            case ITEM_STICKIED://消息置顶
                updateStickInfo(true, nomalConversation.getIdentify());
                return true;
            case ITEM_UN_STICKIED://取消消息置顶
                updateStickInfo(false, nomalConversation.getIdentify());
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }


    /**
     * 更新置顶情况
     */
    private void updateStickInfo(final boolean isStick, final String identify) {
        // Posts the dialogue's stick flag to the server; on a successful response it posts
        // StickMessageEvent, which this fragment's own onStickMessageEvent receives to update the
        // database and cache.
        showLoading();

        Map<String, Object> cachedParamsMap = new HashMap<>();
        cachedParamsMap.put("dialogueId", identify);
        cachedParamsMap.put("stickied", isStick);
        cachedParamsMap.put("dialogue", true);

        HttpManager.RequestAsyncManager.requestPostMap(getContext(), "https://api.parkapp.example/userservice/dialogueInfo/updateByDialogue", cachedParamsMap, null, new HttpManager.HttpCallback() {

            @Override
            public void onSuccess(ResponseModel model) {
                hideLoading();
                // An HTTP success with a failed business result shows the same "settings failed"
                // toast as a transport error.
                if (model.isSuccess()) {
                    EventBus.getDefault().post(new StickMessageEvent(identify, isStick));
                } else {
                    Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(ResponseModel model) {
                hideLoading();
                Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取所有未读消息数量
     *
     * @return
     */
    public long getTotalUnreadNum() {
        // Sums unread counts of the adapter's list, skipping muted NomalConversations; for example
        // unread counts 3, 5 (muted) and 2 give 5.
        long unreadNum = 0;
        List<Conversation> list = adapter.getAdapterConversationList();
        for (Conversation conversation : list) {
            if (conversation instanceof NomalConversation && ((NomalConversation) conversation).isUnreadNotNotify()) {
                //如果免打扰并且不计入未读数，则不加到总数
                continue;
            }
            unreadNum += conversation.getUnreadNum();
        }
        return unreadNum;
    }

    /**
     * Shows a cancelable "please wait" dialog; the reference is kept so hideLoading can close it.
     */
    @Override
    public void showLoading() {
        toastCustomDialog = YCCustomDialogUtils.showCustomToast(getActivity(), "请稍候", YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, 15);
        toastCustomDialog.setCancelable(true);
    }

    @Override
    public void hideLoading() {
        if (toastCustomDialog != null) {
            toastCustomDialog.cancel();
        }
    }

    /**
     * 选择群类型
     */
    private void createGroupTypeDialog() {
        // Bottom sheet filling the screen width, with ordinary, company and cancel options handled
        // in onClick; it cannot be dismissed by tapping outside, so one of these must be chosen.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_selected_group_type, null);
        // 设置弹框内容
        dialogView.findViewById(R.id.tv_normal_group).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_enterprise_group).setOnClickListener(this);
        dialogView.findViewById(R.id.selected_group_type_cancel_tv).setOnClickListener(this);

        builder.setContentView(dialogView).setWidthPercentage(1.0f).setWindowGravity(Gravity.BOTTOM).setDialogCancelable(false);

        groupTypeDialog = builder.create();
        groupTypeDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for REQUEST_CREATE_GROUP with non-null data is handled; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE_GROUP:// create group
                    if (null == data) {
                        return;
                    }
                    ArrayList<GroupMemberInfo> models =
                            data.getParcelableArrayListExtra("select_user_list");
                    // Choosing a single member opens a one-to-one chat with that user instead of
                    // creating a group.
                    if (models.size() == 1) {
                        // 跳转到聊天页面
                        YCNativeJump.jump2Chat(getActivity(), models.get(0).getUserId(), TIMConversationType.C2C, "");
                    } else {
                        // 创建群
                        createGroup(models, data.getStringExtra("groupType"),
                                data.getStringExtra("companyId"),
                                data.getStringExtra("companyName"));
                    }
                    break;

            }

        }
    }

    /**
     * 创建群，向后台发送请求
     *
     * @param models
     */
    private void createGroup(ArrayList<GroupMemberInfo> models, String groupType, String companyId, String companyName) {
        // Builds the group name from the user's own name and the members' names, cut to 10
        // characters, shows loading and asks the presenter to create the group; the result returns
        // via createGroupSuccess or createGroupFailed.
        if (TextUtils.isEmpty(groupType)) {
            Toast.makeText(getActivity(), "请选择群类型", Toast.LENGTH_SHORT).show();
            return;
        }
        String str = "";

        // 群名称
        List<String> memAccounts = new ArrayList<String>();
        // Member ids are collected for the request and names joined with "、"; members "AAAA" and
        // "BBBB" give "AAAA、BBBB".
        for (int i = 0; i < models.size(); i++) {
            memAccounts.add(models.get(i).getUserId());
            if (i == 0) {
                str += models.get(i).getUserName();
            } else {
                str += "、" + models.get(i).getUserName();
            }
        }

        // 最多10个字 自己、xxx
        String myName = "";
        // Company groups use the user's real name and other groups the user name; an empty name
        // drops the own-name prefix.
        String myOldName = "company".equals(groupType) ? UserHelper.getUserReallyName() :
                UserHelper.getUserName(getContext());
        if (!TextUtils.isEmpty(myOldName)) {
            myName = myOldName + "、";
        }

        String temp = myName + str;
        // With own name "Me" the full text "Me、AAAA、BBBB" is 12 characters and becomes
        // "Me、AAAA、BB".
        if (temp.length() > 10) {
            temp = temp.substring(0, 10);
        }

        // 发送创建群请求到后台
        showLoading();
        presenter.createGroup(getActivity(), groupType, temp, companyId, companyName, models);
    }

    /**
     * An empty group id counts as a failure; otherwise the group-creation IM message is sent and
     * loading ends only when that send reports back.
     */
    @Override
    public void createGroupSuccess(final String groupId, final String groupName, String companyId,
            List<GroupMemberInfo> list) {
        if (TextUtils.isEmpty(groupId)) {
            hideLoading();
            Toast.makeText(getActivity(), "创建群失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 发送创建群消息
        ConversationTools.sendGroupTimMessage(groupId, groupName, companyId, list, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int i, String s) {
                Logger.t(TAG).e("发送创建群消息失败");
                hideLoading();
                Toast.makeText(getActivity(), "创建群失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final TIMMessage timMessage) {
                Logger.t(TAG).e("发送创建群消息成功");
                hideLoading();
                // On success the user goes straight to the new group chat, and half a second later
                // the cache gets the sent message as the conversation's latest, through a Handler
                // tied to the current thread's looper.
                YCNativeJump.jump2Chat(getActivity(),
                        groupId, TIMConversationType.Group, "");
                // 延迟刷新会话的最新消息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMConversationChatManager.getInstance().updateSingletonMessage(timMessage);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void createGroupFailed(String message) {
        hideLoading();
        Toast.makeText(getActivity(), "创建群失败:" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the header buttons and the group-type dialog's options; each dialog option closes
     * the dialog first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_contact_iv:
                startActivity(new Intent(getContext(), ContactActivity.class));
                break;
            case R.id.message_more_iv:
                openMenu(v);
                break;
            case R.id.selected_group_type_cancel_tv:
                if (groupTypeDialog != null && groupTypeDialog.isShowing()) {
                    groupTypeDialog.dismiss();
                }
                break;
            case R.id.tv_enterprise_group:// 企业群
                if (groupTypeDialog != null && groupTypeDialog.isShowing()) {
                    groupTypeDialog.dismiss();
                }
                // A company group first needs the company list; passing true makes
                // queryCompanyListSuccess drive the UI instead of writing the database.
                showLoadingProgress();
                presenter.queryCompanyListByUuid(getContext(), true);
                break;
            case R.id.tv_normal_group:// 创建普通群
                if (groupTypeDialog != null && groupTypeDialog.isShowing()) {
                    groupTypeDialog.dismiss();
                }
                createGroupByType("common", "", "");
                break;
        }
    }

    @Override
    public void queryCompanyListSuccess(List<CompanyInfo> companyInfos, boolean updateUi) {
        // updateUi true means the user asked for a company group: more than one company opens a
        // chooser, otherwise the first company is used directly. False comes from loadData and
        // only saves the list.
        if (updateUi) {
            // 隐藏progressDialog,并弹出公司选择框
            hideLoadingProgress();
            if (companyInfos.size() > 1) {
                // 选中一个公司
                selectedCompanyForGroupDialog(getActivity(), companyInfos);
            } else {
                // 创建企业群
                createGroupByType("company", companyInfos.get(0).getCompanyId(),
                        companyInfos.get(0).getCompanyName());
            }
        } else {
            // 更新数据库的
            YCThreadManager.getInstance().execute(new YCRunnable() {
                // Each company becomes a UserCompanyInfo row tagged with the current user id and
                // identity id, and the whole list is written in one batch on a worker thread.
                @Override public void run() {
                    ArrayList<UserCompanyInfo> dataList = new ArrayList<>();
                    UserCompanyInfo data = null;
                    for (CompanyInfo companyInfo : companyInfos) {
                        data = new UserCompanyInfo();
                        data.setUuid(UserHelper.getUserId());
                        data.setIdentityId(UserHelper.getUserIdentityId());
                        data.setCompanyId(companyInfo.getCompanyId());
                        data.setEmail(companyInfo.getEmail());
                        data.setMobile(companyInfo.getPhone());
                        data.setJobTitle(companyInfo.getJob());
                        dataList.add(data);
                    }

                    UserCompanyUtil.batchInsertOrUpdate(dataList);
                }
            });
        }
    }

    @Override
    public void queryCompanyListFailed(String message, boolean updateUi) {
        // Failures from the background load in loadData stay silent; only user-started queries
        // show the message.
        if (updateUi) {
            hideLoadingProgress();
            // 数据获取失败
            showToast(message);
        }
    }

    /**
     * Logs a tracking event for "common" and "company" types only, then opens the friend picker
     * with type and company as extras, which onActivityResult reads back.
     */
    private void createGroupByType(String groupType, String companyId, String companyName) {

        if ("common".equals(groupType)) {
            YCTrackEventHelper.getInstance().event(getContext(), "Create_Normal_Group_Chat", "消息列表更多");
        } else if ("company".equals(groupType)) {
            YCTrackEventHelper.getInstance().event(getContext(), "Create_Company_Group_Chat", "消息列表更多");
        }
        Intent intent = new Intent(getContext(), ChooseFriendForGroupActivity.class);
        intent.putExtra("groupType", groupType);
        intent.putExtra("companyId", companyId);
        intent.putExtra("companyName", companyName);
        startActivityForResult(intent, REQUEST_CREATE_GROUP);
    }

    /**
     * Called from onCreateView each time the view is requested; it is a no-op without a presenter
     * and also refreshes the stored company list without touching the UI.
     */
    public void loadData() {
        if (presenter == null) {
            return;
        }

        Logger.t(TAG).e("获取会话设置属性");
        //获取会话设置属性
        presenter.getConversationSettings();

        presenter.queryCompanyListByUuid(getContext(), false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 选择公司创建企业群
     *
     * @param activity dialog中的context
     * @param lists    公司列表
     */
    private void selectedCompanyForGroupDialog(Activity activity, List<CompanyInfo> lists) {
        // Closes any earlier chooser before building a new one, so at most one is open.
        if (null != companyForGroupDialog && companyForGroupDialog.isShowing()) {
            companyForGroupDialog.cancel();
        }
        if (null == activity) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_selected_company, null);

        LinearLayout companyDataLl = dialogView.findViewById(R.id.company_data_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dp2px(activity, 54));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.divider));
        // One 54dp row per company with 16sp single-line ellipsized text, each followed by a
        // divider; only the first row gets the rounded-top background.
        int textColor = getResources().getColor(R.color.app_text_color_level1);
        TextView childTextView;
        View lineView;
        for (int i = 0; i < lists.size(); i++) {
            childTextView = new TextView(activity);
            childTextView.setText(lists.get(i).getCompanyName());
            childTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            childTextView.setTextColor(textColor);
            childTextView.setGravity(Gravity.CENTER);
            childTextView.setBackgroundResource(i == 0 ? R.drawable.item_bg_default_for_top_corners : R.drawable.item_bg_default);
            childTextView.setSingleLine(true);
            childTextView.setEllipsize(TextUtils.TruncateAt.END);
            childTextView.setPadding(ScreenUtils.dp2px(activity, 16), 0, ScreenUtils.dp2px(activity, 16), 0);
            childTextView.setLayoutParams(params);
            // The loop index is copied to a final local so each row's listener creates the group
            // for its own company.
            final int index = i;
            childTextView.setOnClickListener(view -> {
                if (null != companyForGroupDialog && companyForGroupDialog.isShowing()) {
                    companyForGroupDialog.cancel();
                }
                // 选中后创建群
                createGroupByType("company", lists.get(index).getCompanyId(), lists.get(index).getCompanyName());
            });

            companyDataLl.addView(childTextView);
            lineView = new View(activity);
            lineView.setBackgroundColor(0xfff0f0f0);
            // All dividers share one LayoutParams object; the margins set on each pass are the
            // same, so every divider ends up with identical insets.
            lineParams.setMargins(ScreenUtils.dp2px(activity, 16), 0, ScreenUtils.dp2px(activity, 16), 0);
            lineView.setLayoutParams(lineParams);
            companyDataLl.addView(lineView);

        }

        dialogView.findViewById(R.id.selected_group_type_cancel_tv).setOnClickListener(v -> {
            if (null != companyForGroupDialog && companyForGroupDialog.isShowing()) {
                companyForGroupDialog.cancel();
            }
        });
        // A bottom-anchored, full-width dialog on a transparent background that ignores outside
        // taps; it closes only via a company row or the cancel button.
        builder.setDialogBgId(R.drawable.bg_custom_dialog_transparent)
                .setContentView(dialogView).setWidthPercentage(1.0f).setWindowGravity(Gravity.BOTTOM).setDialogCancelable(false);

        companyForGroupDialog = builder.create();
        companyForGroupDialog.show();
    }
}
