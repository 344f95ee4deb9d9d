/*
 * Shows the detail page of one service number: its icon, name, description, phone, follow state,
 * and an optional sheet of related services. onCreate takes either a full ServiceNumberInfo (shown
 * at once) or a bare identity id (fetched first), and both paths end in loadData, which fills
 * serviceList for the bottom sheet. Follow and unfollow go through followService, which updates
 * the same two mutually exclusive views that refreshView sets. mServiceNumberInfo and serviceList
 * are shared by the network callbacks, the click handlers and the EventBus subscriber, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.aldemex.weexframe.business.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMConversationType;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.bean.ServiceNumberInfo;
import com.aldemex.weexframe.business.contact.event.AddOrDelFriendEvent;
import com.aldemex.weexframe.business.message.event.RefreshEvent;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnWidgetItemClickListener;
import com.aldemex.weexframe.business.serviceprovider.adapter.MoreServiceAdapter;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.util.ProfileInfoUtil;
import com.aldemex.weexframe.net.response.ProfileInfo;
import com.aldemex.weexframe.util.GlideUtil;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.widget.MyPageIndicator;
import com.aldemex.weexframe.widget.PageGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceNumberDetailActivity extends BaseActivity implements View.OnClickListener,OnWidgetItemClickListener {

    /**
     * Boolean extra that decides which of the two other extras onCreate reads: the parcelled info
     * when false, the identity id string when true.
     */
    private static final String KEY_IS_ID = "key_is_id";
    private static final String KEY_SERVICE_NUM_INFO = "key_service_number_info";
    private static final String KEY_SERVICE_NUMBER_ID = "key_service_number_id";
    private boolean mIsId = false;
    private ImageView headLeftIv;
    private TextView headTitleTv;
    private LinearLayout unlikeLly;
    private TextView sendMessageTv;
    private TextView unlikeTv;
    private TextView likeTv;
    private ImageView iconIv;
    private TextView titleTv;
    private TextView descTv;
    private TextView telTv;
    private TextView moreServiceTv;
    private MyPageIndicator pageIndicator;
    private PageGridView contentRcv;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Stays null on the id path until the detail request succeeds, which is why every click
     * handler and the event subscriber check it before use.
     */
    private ServiceNumberInfo mServiceNumberInfo;
    /**
     * Identity id used for chat and the profile cache, distinct from the numeric getId() that the
     * service-list and follow requests send.
     */
    private String mId;
    /**
     * The same list instance is handed to MoreServiceAdapter, so loadData refreshes the sheet by
     * mutating it in place rather than replacing it.
     */
    private List<ThirdServiceInfo> serviceList;
    private MoreServiceAdapter moreServiceAdapter;

    /**
     * Starts the page with data already in hand, so it can render immediately and only refreshes
     * the service list.
     */
    public static void newInstance(Context context, ServiceNumberInfo info) {
        Intent intent = new Intent(context, ServiceNumberDetailActivity.class);
        intent.putExtra(KEY_IS_ID, false);
        intent.putExtra(KEY_SERVICE_NUM_INFO, info);
        context.startActivity(intent);
    }

    /**
     * 服务号详情页面传入id
     */
    public static void newInstance(Context context,String id) {
        // The flag is written explicitly here because onCreate defaults it to true.
        Intent intent = new Intent(context, ServiceNumberDetailActivity.class);
        intent.putExtra(KEY_IS_ID, true);
        intent.putExtra(KEY_SERVICE_NUMBER_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_number_detail);
        initView();

        // With no flag in the intent the default of true sends the page down the id path, reading
        // KEY_SERVICE_NUMBER_ID.
        mIsId = getIntent().getBooleanExtra(KEY_IS_ID, true);
        if (mIsId) {
            //如果传入id  先loadServiceNumber
            mId = getIntent().getStringExtra(KEY_SERVICE_NUMBER_ID);
            loadServiceNumberDetail();
        } else {
            mServiceNumberInfo = getIntent().getParcelableExtra(KEY_SERVICE_NUM_INFO);
            // Here the identity id comes from the passed info rather than from an extra.
            mId = mServiceNumberInfo.getImIdeneityId();
            refreshView(mServiceNumberInfo);
            //实时更新服务号数据
            loadData(mServiceNumberInfo.getId());
        }

        // loadData's callbacks clear and fill this list, so it must exist before any of them runs.
        serviceList = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the full info for mId; only a non-null body with a non-empty identity id counts as
     * success, and only then does the flow continue to the cache update, rendering and loadData,
     * otherwise the server message is toasted.
     */
    private void loadServiceNumberDetail() {
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("indentityId", mId);
        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.serviceplatform.example/openservice/serviceImInfo/getServiceIMInfoByIdentityId", paramsMap, ServiceNumberInfo.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel resData) {
                if (resData.isSuccess()) {
                    mServiceNumberInfo = (ServiceNumberInfo) resData.getBody();
                    if (mServiceNumberInfo != null && !TextUtils.isEmpty(mServiceNumberInfo.getImIdeneityId())) {
                        //更新缓存头像数据
                        updateLocationData(mServiceNumberInfo.getImIdeneityId(), mServiceNumberInfo.getImName(), mServiceNumberInfo.getHeadUrl());
                        refreshView(mServiceNumberInfo);
                        //实时更新服务号数据
                        loadData(mServiceNumberInfo.getId());
                    } else {
                        Toast.makeText(ServiceNumberDetailActivity.this, resData.getResMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ServiceNumberDetailActivity.this, resData.getResMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ResponseModel resData) {
                Toast.makeText(ServiceNumberDetailActivity.this, resData.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 更新缓存中头像数据
     */
    private void updateLocationData(String identityId, String aliasName, String headIconUrl) {
        // Reuses the cached profile when one exists so fields other than id, alias and head URL
        // keep their values; a new record is created only when none is found.
        ProfileInfo profileInfo = ProfileInfoUtil.queryData(identityId);
        if (profileInfo == null) {
            profileInfo = new ProfileInfo();
        }
        profileInfo.setIdentityId(identityId);
        profileInfo.setAliasName(aliasName);
        profileInfo.setHeadIconUrl(headIconUrl);
        ProfileInfoUtil.insertOrUpdate(profileInfo);
        // Signals other screens to redraw after the cache write, so they pick up the new name and
        // head image.
        RefreshEvent.getInstance().onRefresh();
    }

    private void refreshView(ServiceNumberInfo serviceNumberInfo) {
        // A null info leaves the views as they were.
        if (serviceNumberInfo != null) {
            GlideUtil.loadRoundImage(this,serviceNumberInfo.getHeadUrl(),iconIv);
            titleTv.setText(serviceNumberInfo.getImName());
            descTv.setText(serviceNumberInfo.getDescription());
            // Exactly one of the two is visible: the unfollow row when followed, the follow button
            // otherwise; followService toggles the same pair.
            if (serviceNumberInfo.isUserFollow()) {
                unlikeLly.setVisibility(View.VISIBLE);
                likeTv.setVisibility(View.GONE);
            } else {
                unlikeLly.setVisibility(View.GONE);
                likeTv.setVisibility(View.VISIBLE);
            }
            telTv.setText("电话:"+serviceNumberInfo.getPhone());
        }
    }

    private void initView() {
        headLeftIv = (ImageView) findViewById(R.id.head_left_iv);
        headTitleTv = (TextView) findViewById(R.id.header_title_tv);
        // Header title is cleared; the service name is shown in titleTv instead.
        headTitleTv.setText("");
        unlikeLly = (LinearLayout) findViewById(R.id.unlike_lly);
        sendMessageTv = (TextView) findViewById(R.id.send_message_tv);
        unlikeTv = (TextView) findViewById(R.id.unlike_tv);
        likeTv = (TextView) findViewById(R.id.like_tv);
        iconIv = (ImageView) findViewById(R.id.icon_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        descTv = (TextView) findViewById(R.id.desc_tv);
        telTv = (TextView) findViewById(R.id.tel_tv);
        moreServiceTv = (TextView) findViewById(R.id.more_service_tv);

        headLeftIv.setOnClickListener(this);
        sendMessageTv.setOnClickListener(this);
        likeTv.setOnClickListener(this);
        unlikeTv.setOnClickListener(this);
        moreServiceTv.setOnClickListener(this);
    }

    private void showBottomDialog() {
        // The sheet, adapter and grid are built once and reused on later taps.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(this);
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_service_number_detail, null);
            bottomSheetDialog.setContentView(content);

            TextView cancelTv = (TextView) content.findViewById(R.id.cancel_tv);
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                }
            });

            contentRcv = (PageGridView) content.findViewById(R.id.pageGridView);
            pageIndicator = (MyPageIndicator) content.findViewById(R.id.pageindicator);
            moreServiceAdapter = new MoreServiceAdapter(this, serviceList, this);
            contentRcv.setAdapter(moreServiceAdapter);
            // Whether the page indicator is attached is decided only when the sheet is first
            // built: with 10 services it is attached, with 8 or fewer it is not, and later list
            // changes do not revisit this.
            if (serviceList.size() > 8) {
                contentRcv.setPageIndicator(pageIndicator);
            }
        }

        bottomSheetDialog.show();
    }

    private void loadData(int imId) {
        // Without a selected park for the current user no request is made, so the more-services
        // button keeps whatever visibility it had.
        ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
        if (parkModule != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("imId", imId);
            paramsMap.put("parkId", parkModule.getId());
            HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.serviceplatform.example/openservice/api/serviceImRel/v2/getServiceByServiceIMId",
                    paramsMap, ThirdServiceInfo.class, new HttpManager.HttpCallback() {
                        @Override
                        public void onSuccess(ResponseModel resData) {
                            if (resData.isSuccess()) {
                                // On success the old entries are dropped even when the body is
                                // null or empty, so an empty response hides the button.
                                serviceList.clear();
                                List<ThirdServiceInfo> list = (List<ThirdServiceInfo>) resData.getBody();
                                if (list != null && list.size() > 0) {
                                    serviceList.addAll(list);
                                }
                                // The adapter exists only after the sheet has been opened once;
                                // before that the new data is picked up when it is created.
                                if (moreServiceAdapter != null) {
                                    moreServiceAdapter.notifyDataSetChanged();
                                }
                                if (serviceList.size() > 0) {
                                    moreServiceTv.setVisibility(View.VISIBLE);
                                } else {
                                    moreServiceTv.setVisibility(View.GONE);
                                }
                            } else {
                                // On a failed response or error, previously loaded services stay
                                // visible and the button is hidden only if nothing was ever
                                // loaded.
                                if (serviceList.isEmpty()) {
                                    moreServiceTv.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(ResponseModel resData) {
                            if (serviceList.isEmpty()) {
                                moreServiceTv.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    private void showCancelDialog() {
        if (mServiceNumberInfo != null) {
            // Unfollowing happens only from the confirm button of this dialog; the other button
            // just closes it.
            showDefaultTitleDialog("确定要取消关注\"" + mServiceNumberInfo.getImName() + "\"服务号?", "", true,
                    "取消关注", "继续关注", v -> followService(false, mServiceNumberInfo.getId()), null);
        }
    }

    private void followService(boolean isFollow, int serviceImId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("serviceIMId", serviceImId);
        // One method serves both actions: isFollow picks the endpoint and the success branch,
        // while serviceIMId is sent in both cases.
        HttpManager.RequestAsyncManager.requestPostMap(this, isFollow ? "https://api.serviceplatform.example/openservice/serviceImInfo/followServiceIM" : "https://api.serviceplatform.example/openservice/serviceImInfo/unfollowServiceIM", paramsMap, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel resData) {
                if (resData.isSuccess()) {
                    // A successful follow swaps the buttons and then opens the chat with this
                    // service number.
                    if (isFollow) {
                        unlikeLly.setVisibility(View.VISIBLE);
                        likeTv.setVisibility(View.GONE);
                        //跳转聊天页面
                        YCNativeJump.jump2Chat(ServiceNumberDetailActivity.this, mServiceNumberInfo.getImIdeneityId(),
                                TIMConversationType.C2C, mServiceNumberInfo.getImName());
                        Toast.makeText(ServiceNumberDetailActivity.this,"关注成功",Toast.LENGTH_LONG).show();
                    } else {
                        // Unfollow swaps the buttons back and broadcasts a delete event so other
                        // screens drop this service number as a contact.
                        unlikeLly.setVisibility(View.GONE);
                        likeTv.setVisibility(View.VISIBLE);
                        //去掉消息页面跟联系人该联系人
                        EventBus.getDefault().post(new AddOrDelFriendEvent(mServiceNumberInfo.getImIdeneityId(), AddOrDelFriendEvent.FriendActionType.DEL));
                    }
                } else {
                    Toast.makeText(ServiceNumberDetailActivity.this, resData.getResMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ResponseModel resData) {
                Toast.makeText(ServiceNumberDetailActivity.this, resData.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_iv:
                finish();
                break;
            case R.id.send_message_tv:
                // Ignored until the info is loaded, as on the id path before the detail request
                // returns.
                if (mServiceNumberInfo != null) {
                    YCNativeJump.jump2Chat(this, mServiceNumberInfo.getImIdeneityId(), TIMConversationType.C2C, mServiceNumberInfo.getImName());
                }
                break;
            case R.id.like_tv:
                if (mServiceNumberInfo != null) {
                    followService(true, mServiceNumberInfo.getId());
                }
                break;
            case R.id.unlike_tv:
                // Unfollow asks for confirmation first, whereas following via like_tv is sent at
                // once.
                showCancelDialog();
                break;
            case R.id.more_service_tv:
                showBottomDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, ThirdServiceInfo value) {
        if (value == null) {
            return;
        }
        // The sheet is dismissed before leaving so it is not still showing when the user returns.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        ServiceAppUtil.openServiceDetailPage(this,value);
    }

    /**
     * Required by OnWidgetItemClickListener; this page has no add or delete action.
     */
    @Override
    public void onAddDeleteBtn(List<ThirdServiceInfo> data, int currentPageIndex) {
        //noop
    }

    /**
     * Delivered on the main thread, so loadData's view updates run there; the reload is skipped
     * until the info is known because its numeric id is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYCEvent(YCEvent event) {
        // 26: event that asks for the service list to be reloaded
        if (event.actionType == YCEvent.ACTION_SERVICE_OFF_SHELVES && mServiceNumberInfo != null) {
            loadData(mServiceNumberInfo.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus no longer holds this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
