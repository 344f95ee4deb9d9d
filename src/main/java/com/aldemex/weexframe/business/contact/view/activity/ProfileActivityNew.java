/*
 * Shows another user's profile page. navToProfile sends the current user's own id to a Weex page
 * and starts this activity for any other id. onCreate restores any saved state, subscribes to
 * FriendshipEvent, and has initView call getFriendInfo. A successful response is stored in
 * mProfileInfo, friendship is re-read from the local database, and refreshView toggles the buttons
 * and builds the two pager fragments once. The "more" menu edits the remark, with the result
 * returning through onActivityResult, or deletes the friend through the presenter; both paths
 * update local tables and post EventBus events. Friendship notifications about this identity
 * trigger a silent reload.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.Utils;
import com.jaeger.library.StatusBarUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.qcloud.ui.CircleImageView;
import com.tencent.qcloud.ui.NotifyDialog;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.event.AddOrDelFriendEvent;
import com.aldemex.weexframe.business.contact.event.ChangeRemarkEvent;
import com.aldemex.weexframe.business.contact.mvp.FriendshipManagerPresenter;
import com.aldemex.weexframe.business.contact.view.fragments.ProfileDiscoverFragment;
import com.aldemex.weexframe.business.contact.view.fragments.ProfileInfoFragment;
import com.aldemex.weexframe.business.message.event.FriendshipEvent;
import com.aldemex.weexframe.business.message.view.inter.FriendshipManageView;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.db.util.UserCompanyUtil;
import com.aldemex.weexframe.net.response.ProfileInfo;
import com.aldemex.weexframe.util.ConversionUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.util.tencent.TCUtil;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.menu.PopMenuItem;
import com.aldemex.weexframe.widget.menu.VKMenuPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人资料
 */
public class ProfileActivityNew extends BaseActivity implements FriendshipManageView, View.OnClickListener, Observer {
    private static final String TAG = "ProfileActivityNew";
    /**
     * Bundle key shared by onSaveInstanceState and onCreate for the last loaded profile.
     */
    private static final String KEY_SAVE_PROFILE_INFO = "SAVE_PROFILE_INFO";
    /**
     * Bundle key for the identity id, read back in onCreate only when the intent extra is empty.
     */
    private static final String KEY_SAVE_IDENTIFY = "SAVE_IDENTIFY";
    /**
     * Request code handed to EditActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private final int CHANGE_REMARK_CODE = 200;

    private VKMenuPopWindow popWindow;
    /**
     * Last profile from the server or from the restored bundle. It stays null until then, and the
     * more-menu click is ignored while it is null because both menu actions read it.
     */
    private ProfileInfo mProfileInfo = null;
    private View mask;
    private CircleImageView avatar;
    /**
     * True when the local FriendInfoNet table has a row for identify under the current user; it
     * decides which bottom buttons refreshView shows.
     */
    private boolean isFriend;
    /**
     * Target identity id, taken from the intent, else the bundle, and then overwritten by the id
     * the server returns.
     */
    private String identify;
    private TextView mName;
    /**
     * Filled once in refreshView with the info fragment at index 0 and the discover fragment at
     * index 1; setSelectProfileTab depends on that order.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private List<PopMenuItem> menuItemList = null;
    private TextView mCompany_name;

    private View mBtn_photo;
    private View mBtn_profile;
    private View mPhoto_divider;
    private View mProfile_divider;
    private ViewPager mViewPager;

    private MyViewPageAdapter mAdapter;
    private ProfileDiscoverFragment mDiscoverFragment;
    private ProfileInfoFragment mProfileInfoFragment;

    private FriendshipManagerPresenter friendshipManagerPresenter;
    private TextView tvMore;
    private TextView mBtn_chat;
    private View vAddFriend;
    private View vError;
    private TextView tvLoadAgain;
    /**
     * Loading dialog created by getFriendInfo(true); errorView and refreshView cancel it.
     */
    private YCCustomDialog toastCustomDialog;

    /**
     * Example: if the selected park has id 7, the own-profile URL becomes
     * "views/user/userInfor.js?parkId=7"; with no park it has no query. A null identityId skips
     * that branch and starts this activity, where getFriendInfo then returns without a request.
     */
    public static void navToProfile(Context context, String identityId) {
        if (identityId != null && identityId.equals(UserHelper.getUserIdentityId())) {
            ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
            String userUrl = parkModule != null ?
                    "views/user/userInfor.js?parkId=" + parkModule.getId() :
                    "views/user/userInfor.js";
            YCWeexJump.toWeexPageFromContext(context, userUrl);
            return;
        }
        Intent intent = new Intent(context, ProfileActivityNew.class);
        intent.putExtra("identityId", identityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        // 进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The intent extra wins; the saved bundle only fills identify when the extra is empty.
        identify = getIntent().getStringExtra("identityId");
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        // Paired with deleteObserver in onDestroy, so the shared FriendshipEvent instance stops
        // calling update on a destroyed activity.
        FriendshipEvent.getInstance().addObserver(this);

        if (savedInstanceState != null) {
            // A restored profile is kept for the menu and onActivityResult, but it is not rendered
            // directly; initView still issues a fresh request.
            if (savedInstanceState.containsKey(KEY_SAVE_PROFILE_INFO)) {
                mProfileInfo = savedInstanceState.getParcelable(KEY_SAVE_PROFILE_INFO);
            }
            if (TextUtils.isEmpty(identify) && savedInstanceState.containsKey(KEY_SAVE_IDENTIFY)) {
                identify = savedInstanceState.getString(KEY_SAVE_IDENTIFY);
            }
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendshipEvent.getInstance().deleteObserver(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mProfileInfo may still be null here if no request has succeeded yet.
        outState.putParcelable(KEY_SAVE_PROFILE_INFO, mProfileInfo);
        outState.putString(KEY_SAVE_IDENTIFY, identify);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        mask = findViewById(R.id.pop_open_mask);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        vError = findViewById(R.id.rl_error);
        tvLoadAgain = (TextView) findViewById(R.id.tv_load_data_again);
        mBtn_chat = (TextView) findViewById(R.id.btn_chat);
        vAddFriend = findViewById(R.id.btn_add_friend);
        mPhoto_divider = findViewById(R.id.photo_divider);
        mBtn_profile = findViewById(R.id.btn_profile);
        mBtn_photo = findViewById(R.id.btn_photo);
        mProfile_divider = findViewById(R.id.profile_divider);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mBtn_profile.setOnClickListener(this);
        mBtn_photo.setOnClickListener(this);

        mName = (TextView) findViewById(R.id.name);
        // Initial friendship guess from the local table; it is recomputed after each successful
        // response.
        isFriend = FriendInfoNetUtil.queryData(identify, UserHelper.getUserId()) != null;
        tvMore = (TextView) findViewById(R.id.more_tv);
        mCompany_name = (TextView) findViewById(R.id.company_name);

        // The first load shows the blocking "please wait" dialog.
        getFriendInfo(true);

        tvLoadAgain.setOnClickListener(this);
    }

    /**
     * Clears the spinner, shows the error panel whose reload text calls getFriendInfo(true), and
     * hides the more button.
     */
    private void errorView() {
        if (toastCustomDialog != null) {
            toastCustomDialog.cancel();
        }
        vError.setVisibility(View.VISIBLE);
        tvMore.setVisibility(View.INVISIBLE);
    }

    private void refreshView(ProfileInfo profileInfo) {
        // The dialog is cancelled before the null check, so a null profile still clears the
        // spinner.
        if (toastCustomDialog != null) {
            toastCustomDialog.cancel();
        }
        if (profileInfo == null) {
            return;
        }
        vError.setVisibility(View.GONE);
        // Destroyed accounts get a reduced layout and skip the button, company and fragment setup
        // below.
        if (interceptDestroyUser(profileInfo)) {
            return;
        }
        // Friends get the more menu and chat only; non-friends get add-friend plus a chat button
        // with the left-hand gradient and brand-coloured text.
        if (isFriend) {
            tvMore.setVisibility(View.VISIBLE);
            mBtn_chat.setVisibility(View.VISIBLE);
            vAddFriend.setVisibility(View.GONE);
            mBtn_chat.setBackground(TCUtil.getDrawable(R.drawable.gradient_profile_btn_right_default));
            mBtn_chat.setTextColor(TCUtil.getColor(R.color.white));
        } else {
            tvMore.setVisibility(View.GONE);
            vAddFriend.setVisibility(View.VISIBLE);
            mBtn_chat.setVisibility(View.VISIBLE);
            mBtn_chat.setBackground(TCUtil.getDrawable(R.drawable.gradient_profile_btn_left_default));
            mBtn_chat.setTextColor(TCUtil.getColor(R.color.app_color_brand));
        }
        // 刷新头像
        GlideUtils.loadCircleImgByWidthHeight(this, profileInfo.getHeadIconUrl(), avatar,
                ConversionUtil.dp2px(this, 40.0F), ConversionUtil.dp2px(this, 40.0F));
        // 刷新昵称
        String remark = profileInfo.getRemark();
        String userName = profileInfo.getUserName();
        String aliasName = TextUtils.isEmpty(profileInfo.getAliasName()) ? "-" : profileInfo.getAliasName();
        // Name precedence is remark, then userName, then aliasName, then "-". Example: remark
        // empty and userName "Li" shows "Li"; all three empty shows "-".
        mName.setText(TextUtils.isEmpty(remark) ? (TextUtils.isEmpty(userName) ? aliasName : userName) : remark);
        // 刷新公司
        if (profileInfo.getIsColleague()) {
            mCompany_name.setVisibility(View.VISIBLE);
            String companyName = TextUtils.isEmpty(profileInfo.getCompanyName()) ? "-" : profileInfo.getCompanyName();
            // Example: company "A" with intersectCount 2 shows "A等"; with a count of 1 it shows
            // "A".
            companyName = companyName + (profileInfo.getIntersectCount() > 1 ? "等" : "");
            mCompany_name.setText(companyName);
        } else {
            mCompany_name.setVisibility(View.GONE);
        }

        // 个人资料
        if (mAdapter == null) {
            mProfileInfoFragment = ProfileInfoFragment.newInstance(profileInfo);
            mFragmentList.add(mProfileInfoFragment);
            mDiscoverFragment = ProfileDiscoverFragment.newInstance(getApplicationContext(), profileInfo.getUserId());
            mFragmentList.add(mDiscoverFragment);

            mAdapter = new MyViewPageAdapter(getSupportFragmentManager(), mFragmentList);
            mViewPager.setAdapter(mAdapter);
        }
        // Every refresh returns the pager to the profile tab.
        setSelectProfileTab(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_data_again:
                // Reload from the error panel shows the spinner again.
                getFriendInfo(true);
                break;
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.more_tv:
                if (mProfileInfo == null) {
                    return;
                }
                showDelFriendPop(v);
                break;
            case R.id.btn_profile:
                setSelectProfileTab(true);
                break;
            case R.id.btn_photo:
                setSelectProfileTab(false);
                break;
            case R.id.btn_chat:
                // Opens a one-to-one conversation keyed by identify.
                YCNativeJump.jump2Chat(this, identify, TIMConversationType.C2C, "");
                break;
            case R.id.btn_add_friend:
                // Passes the name currently on screen, which already reflects the
                // remark/userName/alias precedence.
                AddFriendActivity.navAddFriend(this, identify, mName.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the activated state and divider for the chosen tab. Page 0 is the profile and page 1 is
     * the photos; the page switch is skipped until the adapter exists, so the tab visuals can
     * change before any data loads.
     */
    private void setSelectProfileTab(boolean selectedProfile) {
        if (selectedProfile) {
            mBtn_profile.setActivated(true);
            mProfile_divider.setVisibility(View.VISIBLE);
            mPhoto_divider.setVisibility(View.GONE);
            mBtn_photo.setActivated(false);
        } else {
            mBtn_photo.setActivated(true);
            mPhoto_divider.setVisibility(View.VISIBLE);
            mProfile_divider.setVisibility(View.GONE);
            mBtn_profile.setActivated(false);
        }
        if (mFragmentList.size() > 0 && mAdapter != null) {
            mViewPager.setCurrentItem(selectedProfile ? 0 : 1, true);
        }
    }

    private void showDelFriendPop(View anchor) {
        if (popWindow != null) {
            popWindow = null;
        }
        // The list is rebuilt on every open, so it always holds exactly these two items.
        if (menuItemList == null) {
            menuItemList = new ArrayList<>();
        } else {
            menuItemList.clear();
        }

        menuItemList.add(new PopMenuItem(0, R.drawable.icon_set_remark, "备注好友"));
        menuItemList.add(new PopMenuItem(1, R.drawable.icon_del_friend, "删除好友"));

        int backgroundHeight = (int) getResources().getDimension(R.dimen.pop_bg_padding_top) +
                (int) getResources().getDimension(R.dimen.pop_bg_padding_bottom);
        // Popup height is the item height times 2 items plus the top and bottom background
        // padding; the width is the fixed item width plus the left and right padding.
        int popHeight = (int) getResources().getDimension(R.dimen.service_pop_item_height) * menuItemList.size() +
                backgroundHeight;
        int backgroundWidth = (int) getResources().getDimension(R.dimen.pop_bg_padding_left) +
                (int) getResources().getDimension(R.dimen.pop_bg_padding_right);
        int popWidth = (int) getResources().getDimension(R.dimen.service_pop_width) + backgroundWidth;
        popWindow = new VKMenuPopWindow(this);
        popWindow.addMenuList(menuItemList)
                .setHeight(popHeight)
                .setWidth(popWidth)
                .showIcon(true)
                .setOnMenuItemClickListener(new VKMenuPopWindow.OnMenuWindowListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Positions match the PopMenuItem ids 0 and 1 added above.
                        switch (position) {
                            case 0:
                                // The editor starts with the remark, or the alias if no remark is
                                // set, and the phone or "". It returns through onActivityResult
                                // with CHANGE_REMARK_CODE, and its callback saves through the
                                // presenter using the profile's identity id.
                                EditActivity.navToEdit(ProfileActivityNew.this, "修改备注",
                                        TextUtils.isEmpty(mProfileInfo.getRemark()) ? mProfileInfo.getAliasName() : mProfileInfo.getRemark(),
                                        TextUtils.isEmpty(mProfileInfo.getMobilePhone()) ? "" : mProfileInfo.getMobilePhone(),
                                        mProfileInfo.getIsColleague(), CHANGE_REMARK_CODE, new EditActivity.EditInterface() {
                                            @Override
                                            public void onEdit(String remarkName, String mobilePhone, TIMCallBack timCallBack) {
                                                FriendshipManagerPresenter.setRemarkNameByService(ProfileActivityNew.this, mProfileInfo.getIdentityId(), remarkName, mobilePhone, timCallBack);
                                            }
                                        }, 10);
                                break;
                            case 1:
                                showConfirmDialog();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onMenuDismiss() {
                        // The dim mask shown after showAsDropDown is hidden here whenever the
                        // popup closes.
                        mask.setVisibility(View.GONE);
                    }
                });
        // Shifts the popup left by its full width, then back by 24dp plus half of (anchor width
        // minus 16dp). Example at density 2 with popWidth 300px and anchor width 100px: -300 + 48
        // + (100 - 32) / 2 = -218.
        int xOffset = -popWidth + Utils.dp2px(this, 24.0F) + (anchor.getWidth() - Utils.dp2px(this, 16.0F)) / 2;
        popWindow.showAsDropDown(anchor, xOffset, 0);
        mask.setVisibility(View.VISIBLE);
    }

    private void showConfirmDialog() {
        // Kept because inside the anonymous callbacks below, this refers to the callback rather
        // than the activity.
        final ProfileActivityNew profileActivityNew = this;
        showDefaultTitleDialog("确认要删除该好友吗？", "",
                true, "取消", "确定", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 调用腾讯云接口 删除好友
                        friendshipManagerPresenter.delFriend(identify, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Toast.makeText(profileActivityNew, TextUtils.isEmpty(s) ? getResources().getString(R.string.server_error) : s, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                onDelFriend(TIMFriendStatus.TIM_FRIEND_STATUS_SUCC);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed remark edit is handled; missing extras become "" before they are
        // stored.
        if (requestCode == CHANGE_REMARK_CODE && resultCode == Activity.RESULT_OK) {
            mProfileInfo.setRemark(TextUtils.isEmpty(data.getStringExtra("result")) ? "" : data.getStringExtra("result"));
            mProfileInfo.setMobilePhone(TextUtils.isEmpty(data.getStringExtra("mobilePhone")) ? "" : data.getStringExtra("mobilePhone"));
            FriendInfoNet friendInfoNet = FriendInfoNetUtil.queryData(identify, UserHelper.getUserId());
            // The local friend row is updated only when one exists; a non-friend's remark lives
            // only in memory.
            if (friendInfoNet != null) {
                friendInfoNet.setRemark(mProfileInfo.getRemark());
                friendInfoNet.setMobilePhone(mProfileInfo.getMobilePhone());
                FriendInfoNetUtil.insertOrUpdate(friendInfoNet);
            }
            // An empty remark leaves the group member names untouched here.
            if (!TextUtils.isEmpty(data.getStringExtra("result"))) {
                // 更新 本地群成员的备注名
                GroupUtil.updateGroupMember(data.getStringExtra("result"), identify);
            }
            // Re-renders the header so the new remark takes precedence in the name.
            refreshView(mProfileInfo);
            if (mProfileInfoFragment != null) {
                mProfileInfoFragment.refreshRemarkName(data.getStringExtra("result"), data.getStringExtra("mobilePhone"));
            }
            // Tells other EventBus subscribers the new remark for this identity.
            EventBus.getDefault().post(new ChangeRemarkEvent(identify, mProfileInfo.getRemark()));
        }
    }

    // 添加好友失败
    @Override
    public void addFriendFailed(String msg) {
    }

    // 添加好友成功
    @Override
    public void addFriendSuccess(boolean resultSucc, boolean resultEmpty, String resultError, String resultDetail) {
    }

    /**
     * 添加好友
     */
    @Override
    public void onAddFriend(TIMFriendStatus timFriendStatus) {
        // Every listed status except the self-blacklist case closes the activity after its toast.
        // The self-blacklist case and the default case leave the page open.
        switch (timFriendStatus) {
            case TIM_ADD_FRIEND_STATUS_PENDING: //等待验证
                Toast.makeText(this, getResources().getString(R.string.add_friend_succeed), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_FRIEND_STATUS_SUCC: //已经是好友
                Toast.makeText(this, getResources().getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD: // 对方拒绝所有人添加好友
                Toast.makeText(this, getResources().getString(R.string.add_friend_refuse_all), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST: // 被对方拉入并黑名单
                Toast.makeText(this, getResources().getString(R.string.add_friend_to_blacklist), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:// 加好友时，该用户在自己的黑名单中
                new NotifyDialog().show(getString(R.string.add_friend_del_black_list), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除黑名单
                        FriendshipManagerPresenter.delBlackList(Collections.singletonList(identify), new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int i, String s) {
                                Toast.makeText(ProfileActivityNew.this, ProfileActivityNew.this.getResources().getString(R.string.add_friend_del_black_err), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                Toast.makeText(ProfileActivityNew.this, ProfileActivityNew.this.getResources().getString(R.string.add_friend_del_black_succ), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
            default:
                Toast.makeText(this, getResources().getString(R.string.add_friend_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 删除好友
     */
    @Override
    public void onDelFriend(TIMFriendStatus status) {
        // 按状态的序号区分结果
        switch (status.ordinal()) {
            case 1:
                Toast.makeText(this, "删除好友成功", Toast.LENGTH_SHORT).show();
                // Flipped before finish so the field matches the deletion while the activity is
                // closing.
                isFriend = !isFriend;
                finish();
                break;
            case 0:
                Toast.makeText(this, "删除好友失败", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(this, "已不是好友", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // 需要刷新好友删除
        FriendInfoNetUtil.delFriend(identify, UserHelper.getUserId());
        // 删除备注名
        GroupUtil.updateGroupMember("", identify);
        EventBus.getDefault().post(new AddOrDelFriendEvent(identify, AddOrDelFriendEvent.FriendActionType.DEL));
    }

    @Override
    public void onChangeGroup(TIMFriendStatus status, String groupName) {

    }

    /**
     * Does nothing when no identity is known. showToast is false for the observer-driven reloads,
     * so they refresh without the blocking dialog.
     */
    private void getFriendInfo(boolean showToast) {
        if (TextUtils.isEmpty(identify)) {
            return;
        }
        // 展示请求数据Toast
        if (showToast) {
            toastCustomDialog = YCCustomDialogUtils.showCustomToast(this, "请稍候", YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, -1.0F);
            toastCustomDialog.setCancelable(true);
        }
        // 获取好友信息
        HttpManager.RequestAsyncManager.requestPost(this, "https://api.app-backend.example/userservice/userCenter/getUserInfo/" + identify, null, ProfileInfo.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A false success flag and a transport error both end in errorView.
                if (responseModel.isSuccess()) {
                    mProfileInfo = (ProfileInfo) responseModel.getBody();
                    if (mProfileInfo != null) {
                        // The server's identity id replaces the local one, so later database
                        // queries, chat and deletion use it.
                        identify = mProfileInfo.getIdentityId();
                        // Runs before isFriend is recomputed, so a destroyed account's friend row
                        // is already gone and isFriend comes out false.
                        handleDestroyUser();
                        isFriend = FriendInfoNetUtil.queryData(identify, UserHelper.getUserId()) != null;
                        refreshView(mProfileInfo);
                        // 更新到数据库
                        ProfileInfoUtil.insertOrUpdate(mProfileInfo);
                        // 保存重合信息到数据库
                        if (mProfileInfo.getIntersectInfoList() != null && !mProfileInfo.getIntersectInfoList().isEmpty()) {
                            UserCompanyUtil.batchInsertOrUpdate(mProfileInfo.getIntersectInfoList());
                        }
                    }
                } else {
                    errorView();
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                errorView();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipEvent) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD:
                    addRefreshData(cmd);
                    break;
                case DEL:
                    delRefreshData(cmd);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scans the payload for TIMUserProfile entries whose identifier equals identify. Each match
     * marks the user as a friend and reloads silently, so a duplicated entry triggers a second
     * request.
     */
    private void addRefreshData(FriendshipEvent.NotifyCmd cmd) {
        ArrayList<?> userProfileList = (ArrayList<?>) cmd.data;
        if (userProfileList.size() > 0) {
            for (Object profile : userProfileList) {
                if (profile instanceof TIMUserProfile) {
                    if (((TIMUserProfile) profile).getIdentifier().equals(identify)) {
                        if (cmd.type == FriendshipEvent.NotifyType.ADD) {   // 增加好友
                            isFriend = true;
                        }
                        if (cmd.type == FriendshipEvent.NotifyType.DEL) { // 删除好友
                            isFriend = false;
                        }
                        getFriendInfo(false);
                    }
                }
            }
        }
    }

    // 删除用户Identify
    private void delRefreshData(FriendshipEvent.NotifyCmd cmd) {
        ArrayList<?> list = (ArrayList<?>) cmd.data;
        if (list.size() > 0) {
            for (Object identifier : list) {
                if (identifier.toString().equals(identify)) {
                    isFriend = false;
                    getFriendInfo(false);
                    return;
                }
            }
        }
    }

    /**
     * Holds the same list object as mFragmentList, so its count follows that list; getItem hands
     * back the prebuilt fragments rather than creating new ones.
     */
    class MyViewPageAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentList;

        public MyViewPageAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Posts a conversation record holding this identity, the target uuid and name, the current
     * company id and a false dialogue flag. On success it opens the chat; otherwise it toasts the
     * server's message.
     */
    private void save2RecentContacts(String userId, String userName) {
        Map<String, Object> map = new HashMap<>();
        map.put("dialogueId", identify);
        map.put("targetUuid", userId);
        map.put("targetName", userName);
        map.put("companyId", UserHelper.getCompanyId());
        map.put("dialogue", false);

        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.app-backend.example/userservice/dialogueInfo/updateByDialogue", map, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    YCNativeJump.jump2Chat(ProfileActivityNew.this, identify, TIMConversationType.C2C, "");
                } else {
                    Toast.makeText(ProfileActivityNew.this, responseModel.getResMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                Toast.makeText(ProfileActivityNew.this, responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 被销毁的用户，拦截处理个人资料
     *
     * @param profileInfo
     */
    private boolean interceptDestroyUser(ProfileInfo profileInfo) {
        if (!profileInfo.isDestroyUser()) {
            return false;
        }
        tvMore.setVisibility(View.GONE);
        findViewById(R.id.tl_coupon).setVisibility(View.GONE);
        findViewById(R.id.divider).setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        vError.setVisibility(View.GONE);

        int size = ConversionUtil.dp2px(this, 40.0F);
        GlideUtils.loadCircleImgByWidthHeight(this, mProfileInfo.getHeadIconUrl(), avatar, size, size);
        mName.setText(profileInfo.getAliasName());
        return true;
    }

    /**
     * 处理被销毁用户的操作
     */
    private void handleDestroyUser() {
        if (mProfileInfo != null && mProfileInfo.isDestroyUser()) {
            // 删除关系链
            FriendInfoNetUtil.delFriend(identify, UserHelper.getUserId());
        }
    }
}
