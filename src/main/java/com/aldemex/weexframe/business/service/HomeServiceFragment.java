package com.aldemex.weexframe.business.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bellelia.base.MvpBaseFragment;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.DensityUtil;
import com.bellelia.widget.CustomDialog;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.aldemex.mcc.widget.util.DeviceUtil;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ChangeParkListener;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.search.activity.SearchActivity;
import com.aldemex.weexframe.business.search.util.SearchHelper;
import com.aldemex.weexframe.business.service.dialog.PayWayDialog;
import com.aldemex.weexframe.business.service.model.ActiveModel;
import com.aldemex.weexframe.business.service.model.HomeParkConfigModel;
import com.aldemex.weexframe.business.service.model.ImageAdModel;
import com.aldemex.weexframe.business.service.model.MainHotActiveListModel;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;
import com.aldemex.weexframe.business.service.model.PayWayItemModel;
import com.aldemex.weexframe.business.service.model.ServiceCategoryModel;
import com.aldemex.weexframe.business.service.model.weather.ParkWeather;
import com.aldemex.weexframe.business.service.mvp.PullParkCardGuidePresenter;
import com.aldemex.weexframe.business.service.mvp.ServiceCategoryViewPresenter;
import com.aldemex.weexframe.business.service.mvp.ServiceContract;
import com.aldemex.weexframe.business.service.mvp.ServicePresenterImpl;
import com.aldemex.weexframe.business.service.view.ActiveItemView;
import com.aldemex.weexframe.business.service.view.ActiveLayout;
import com.aldemex.weexframe.business.service.view.NoticeFrameView;
import com.aldemex.weexframe.business.service.view.NoticeItemView;
import com.aldemex.weexframe.business.service.view.ParkCardView;
import com.aldemex.weexframe.business.serviceapp.MoreServiceActivity;
import com.aldemex.weexframe.business.serviceapp.ServiceBiz;
import com.aldemex.weexframe.business.serviceapp.adapter.RecommendWidgetItemAdapter;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnThirdServiceItemClickListener;
import com.aldemex.weexframe.business.serviceapp.listener.ThirdServiceListener;
import com.aldemex.weexframe.business.serviceprovider.RefreshHomeUserService;
import com.aldemex.weexframe.business.serviceprovider.ServiceProviderActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.cache.ParkCommConfig;
import com.aldemex.weexframe.main.GlobalMenuPopWindow;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.net.RefreshTokenManager;
import com.aldemex.weexframe.qrcode.HomeQrcodeInfo;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.util.Constants;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.util.StatusBarUtil;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.BadgeImageView;
import com.aldemex.weexframe.widget.HomePageGridView;
import com.aldemex.weexframe.widget.HomeScrollView;
import com.aldemex.weexframe.widget.banner.Banner;
import com.aldemex.weexframe.widget.banner.other.HomeBannerImageLoader;
import com.aldemex.weexframe.widget.banner.other.OnBannerListener;
import com.aldemex.weexframe.widget.homepullextend.HomeClassicsHeader;
import com.aldemex.weexframe.widget.homepullextend.SmartRefreshLayout;
import com.aldemex.weexframe.widget.menu.VKMenuPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and also as the click, activity-click, park-change and pull-refresh
 * listener, so all of those callbacks arrive on this one instance.
 */
public class HomeServiceFragment extends MvpBaseFragment implements ServiceContract.View, ActiveItemView.OnActiveClickListener,
        ChangeParkListener, View.OnClickListener, OnRefreshListener {

    /**
     * Tag passed to Logger.t so that failures from the service-list callbacks and the config
     * switches can be filtered in the log.
     */
    private final String TAG = HomeServiceFragment.class.getSimpleName();

    /**
     * While false, loadParkCardDataSuccess ignores the park card entry and always closes the card
     * UI and disables the second floor; the banner and category switches from the same response
     * still apply.
     */
    private final boolean USE_PARK_CARD = false;//关闭停车功能

    /**
     * Allowed values of headPullTip, which picks the hint wording onHeaderMoving shows while the
     * header is pulled: no text, park card wording, or pass code wording.
     */
    public static final int PULL_TIP_NONE = -1;
    public static final int PULL_TIP_PARK_CARD = 0;
    public static final int PULL_TIP_PASS_CODE = 1;

    /**
     * Form field name for the selected park id in the park config request; the QR code request
     * writes the same name as a literal.
     */
    private static final String KEY_PARK_ID = "parkId";
    //刷新 service 的时间间隔
    private static final int SPACE_TIME = 300;
    //最后一次点击的时间
    private static long lastClickTime;

    /**
     * Pull offset at which the title bar starts to fade in two-level mode; below 64dp it stays
     * fully opaque.
     */
    private static final int DIMEN_TITLE_HEIGHT = DensityUtil.dp2px(64);
    /**
     * Offsets from 70dp to 115dp inclusive show the "keep pulling" hint, and offsets above 115dp
     * show the welcome hint; below 70dp the hint is cleared.
     */
    private static final int DIMEN_PULL_TO_PARKCRAD = DensityUtil.dp2px(70);
    private static final int DIMEN_WELCOME_TO_PARKCARD = DensityUtil.dp2px(115);
    /**
     * Without the second floor, the title bar is hidden only once the pull reaches 400dp or more.
     */
    private static final int DIMEN_MAX_HEIGHT = DensityUtil.dp2px(400);

    /**
     * The title bar's alpha follows the pull offset, and onClickListener ignores taps on its
     * children while that alpha is about zero.
     */
    private RelativeLayout homeRly;//标题项
    private BadgeImageView homeUserIv;//用户头像按钮
    private ImageView homeSearchIv;//搜索框
    private ImageView homeMoreIv;//标题更多项
    private LinearLayout homeTitleLly;//标题文字项
    private TextView homeTitleTv;//标题文字

    private TextView weatherView; //天气
    private TextView mNoMoreActiveView; //分页tab: 没有更多的活动
    private View rootView;
    /**
     * Notice carousel; refreshNoticeFrame fills it and shows it only when the presenter returns at
     * least one page of notices.
     */
    private NoticeFrameView mLayoutNotice;
    private ActiveLayout mActiveLayout;
    /**
     * Park id sent with the service-list requests and used for the park detail page; it falls back
     * to "1" when the presenter has no park module.
     */
    private String mParkId;

    /**
     * The added services, with one empty ThirdServiceInfo always appended last, which the grid
     * click handler treats as the entry into the full service list.
     */
    private List<ThirdServiceInfo> userList;//已添加服务
    private HomePageGridView pageGriView; //已添加服务


    /**
     * Recommended services, trimmed to at most 4 items so they fit the single row of the 4-column
     * grid.
     */
    private List<ThirdServiceInfo> recommendList;
    private RecommendWidgetItemAdapter recommendAdapter;//推荐服务
    private RecyclerView recommendRcv;//推荐服务列表

    private Banner banner;
    /**
     * Holds the value of UserHelper.getUserId(); it is the user argument for both service-list
     * requests and for the more-services page.
     */
    private String mUserName;
    private GlobalMenuPopWindow globalMenuPopWindow;
    private ServiceCategoryViewPresenter mServiceCategoryViewPresenter;
    /**
     * Guide shown from the park card status; the logout event hides it again.
     */
    private PullParkCardGuidePresenter mPullParkCardGuidePresenter;
    /**
     * Two views show the same card state: the head card inside the pull-down second floor and the
     * bottom card in the scrolling page; most handlers below update both.
     */
    private ParkCardView mHeadParkCardView;
    private ParkCardView mBottomParkCardView;
    private TextView rootParkCardTitleTv;
    private HomeScrollView homeScrollView;
    private LinearLayout homeFragmentRoot;

    /**
     * True only while the park config enables the second floor; setParkInfo always changes it
     * together with twoLevelHeader's switch, and onHeaderMoving and onStateChanged pick their
     * branch by it.
     */
    private boolean isCanPull = false;
    /**
     * Hint mode for the pull header, set by the head card handlers and reset to PULL_TIP_NONE when
     * the card is closed.
     */
    private int headPullTip = PULL_TIP_NONE;
    private ImageView mBottomParkCardArrowView;
    /**
     * One rectangle reused by isCompleteVisible, so each scroll event fills the same instance
     * instead of creating a new one.
     */
    private Rect qrCodeRect = new Rect();


    /**
     * Small tip icon that is visible only for card statuses 1 and 2 (see
     * handlerTopParkCardShowState); tapping it calls openParkCard.
     */
    private ImageView mParkCardOpenTipView;//发起开通停车卡提醒 - 卡符号
    /**
     * Last status applied to the head card; statuses 5 and 6 make onTwoLevel set FLAG_SECURE when
     * the second floor opens.
     */
    private int parkCardTopStatus = 0;
    /**
     * Last status applied to the bottom card, written only by handleParkCardStatus; with 5 or 6
     * the scroll listener may set FLAG_SECURE while the bottom QR code is on screen.
     */
    private int parkCardBottomStatus = 0;


    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments back.
     */
    public static HomeServiceFragment newInstance() {
        Bundle args = new Bundle();
        HomeServiceFragment fragment = new HomeServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration happens here instead of in onCreateView, so events also reach the fragment
     * while its view is not attached; it stays registered until onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Both Glide options must exist before onCreateView, because loadData applies
        // mUserHeadOptions to the avatar and the banner loader applies mBannerImageOptions.
        mBannerImageOptions = new RequestOptions()
                .placeholder(R.drawable.bg_banner_placehold)
                .error(R.drawable.bg_banner_placehold);

        mUserHeadOptions = new RequestOptions()
                .placeholder(R.drawable.ic_head_placehold)
                .error(R.drawable.ic_head_placehold);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops any further event from reaching a fragment
        // that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The base fragment keeps this object as mPresent, and getPresenter casts it back, so the
     * returned type must stay ServicePresenterImpl.
     */
    @Override
    protected BasePresenter createPresent() {
        return new ServicePresenterImpl(getContext());
    }

    private ServicePresenterImpl getPresenter() {
        return (ServicePresenterImpl) mPresent;
    }

    /**
     * Drives the title fade, the second-floor position and the hint text from every header
     * movement, and restores the page once the header is fully closed.
     */
    SimpleMultiPurposeListener simpleMultiPurposeListener = new SimpleMultiPurposeListener() {

        @Override
        public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
            // Two-level mode: the title fades over one header height once the pull passes the
            // title height.
            if (isCanPull) {
                //处理搜索框透明度以及位置

                int start = DIMEN_TITLE_HEIGHT;
                if (offset > start) {
                    // Alpha is 1 minus the overshoot past 64dp divided by headerHeight, capped at
                    // 1; with headerHeight 300px and an overshoot of 150px the alpha is 0.5, and
                    // an overshoot of 300px or more gives 0.
                    float alpha = 1.0f - Math.min((offset - start) * 1.0f / headerHeight, 1.0f);
                    homeRly.setAlpha(alpha);
                } else {
                    homeRly.setAlpha(1.0f);
                }


                // The second floor follows the pull from above: offset minus its own height plus
                // the title height, capped so its bottom never passes the layout's bottom. With a
                // floor 1000px high, a title 200px high, an offset of 300px and a layout 1800px
                // high, the result is min(-500, 800) = -500.
                secondFloor.setTranslationY(Math.min(offset - secondFloor.getHeight() + homeRly.getHeight(), refreshLayout.getLayout().getHeight() - secondFloor.getHeight()));

                // Hint text depends on both the pull distance and headPullTip; PULL_TIP_NONE
                // always leaves the hint empty.
                if (offset >= DIMEN_PULL_TO_PARKCRAD && offset <= DIMEN_WELCOME_TO_PARKCARD) {
                    if (headPullTip == PULL_TIP_PARK_CARD) {
                        homeClassicsHeader.setParkText("继续下拉进入园区卡");
                    } else if (headPullTip == PULL_TIP_PASS_CODE) {
                        homeClassicsHeader.setParkText("继续下拉打开畅行码");
                    } else {
                        homeClassicsHeader.setParkText("");
                    }

                } else if (offset > DIMEN_WELCOME_TO_PARKCARD) {
                    if (headPullTip == PULL_TIP_PARK_CARD) {
                        homeClassicsHeader.setParkText("欢迎使用园区卡");
                    } else if (headPullTip == PULL_TIP_PASS_CODE) {
                        homeClassicsHeader.setParkText("欢迎使用畅行码");
                    } else {
                        homeClassicsHeader.setParkText("");
                    }
                } else {
                    homeClassicsHeader.setParkText("");
                }

            } else {
                //处理搜索框透明度以及位置
                if (offset >= DIMEN_MAX_HEIGHT) {
                    //根据下拉距离处理透明度
                    homeRly.setAlpha(0f);
                } else {
                    // Below 400dp the title stays fully opaque in this mode, and no hint text is
                    // shown.
                    homeRly.setAlpha(1f);
                }

                // The same position formula as the two-level branch, so the second floor's
                // placement does not jump when isCanPull changes.
                secondFloor.setTranslationY(Math.min(offset - secondFloor.getHeight() + homeRly.getHeight(), refreshLayout.getLayout().getHeight() - secondFloor.getHeight()));
                homeClassicsHeader.setParkText("");
            }

            // An offset of exactly 0 means the header is fully closed: light status bar content
            // returns, the bottom bar is asked to show again, and screenshots are allowed again
            // because no QR code is on screen.
            if (offset == 0) {
                StatusBarUtil.darkMode(getActivity(), false);
                EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_REFRESH_SHOW_BOTTOM));
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    isBanScreenshot = false;
                }
            }
        }

        // In two-level mode the content only fades out when leaving TwoLevel, and onTwoLevel fades
        // it back in; otherwise its alpha is set directly, 1 in TwoLevel and 0 in any other state.
        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            if (isCanPull) {
                if (oldState == RefreshState.TwoLevel) {
                    // A 10ms fade makes the content disappear almost at once when the second floor
                    // closes.
                    secondFloorContent.animate().alpha(0).setDuration(10);// 防止卡顿，setDuration(10) 保证更快的显示速度
                }
            } else {
                if (newState == RefreshState.TwoLevel) {
                    secondFloorContent.setAlpha(1.0f);
                } else {
                    secondFloorContent.setAlpha(0);
                }
            }

        }
    };

    /**
     * Runs when the second floor opens: fades in its content over 300ms, hides the bottom bar,
     * reloads the park config and switches the status bar to dark content.
     */
    OnTwoLevelListener onTwoLevelListener = new OnTwoLevelListener() {
        @Override
        public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {
            secondFloorContent.animate().alpha(1).setDuration(300);
            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_REFRESH_HIDE_BOTTOM));
            loadParkCardData();

            StatusBarUtil.darkMode(getActivity());
            //下拉正显示二维码，防止截屏
            if (parkCardTopStatus == 5 || parkCardTopStatus == 6) {
                if (getActivity() != null) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    isBanScreenshot = true;
                }
            }

            return true;
        }
    };

    /**
     * Mirrors whether FLAG_SECURE was last set by this fragment, so ACTION_REFRESH_HOME_STATUS can
     * put the same state back on the window.
     */
    private boolean isBanScreenshot = false;

    /**
     * The pull-down second floor and its content; onHeaderMoving moves the floor and the refresh
     * state handlers set the content's alpha.
     */
    private View secondFloor;
    private View secondFloorContent;
    private TwoLevelHeader twoLevelHeader;
    private HomeClassicsHeader homeClassicsHeader;
    private SmartRefreshLayout refreshLayout;

    /**
     * The view is inflated only once and cached in rootView; later calls return the same view, so
     * initialisation, listeners and the first loadData are not repeated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_service, container, false);
            initView(rootView);
            initHeadView(rootView);
            loadData();
            //修改状态栏的内容
            StatusBarUtil.immersive(getActivity());
            // The status bar helpers add top margin or padding so the header, the title bar and
            // the page content all start below the status bar in immersive mode.
            StatusBarUtil.setMargin(getActivity(), rootView.findViewById(R.id.classics));
            StatusBarUtil.setPaddingSmart(getActivity(), rootView.findViewById(R.id.home_rly));
            StatusBarUtil.setPaddingSmart(getActivity(), rootView.findViewById(R.id.home_fragment_root));
            StatusBarUtil.darkMode(getActivity(), false);
            // The height of one screen below the status bar and a 44dp bar, used by the scroll
            // listener; for example a 2340px screen with an 80px status bar at density 3 gives
            // 2340 - 80 - 132 = 2128.
            mOneFullScreenHeight = DeviceUtil.getScreenHeight(getActivity()) - DeviceUtil.getStatusBarHeight(getActivity()) - DensityUtil.dp2px(44);
        }
        return rootView;
    }


    /**
     * Sets up the two-level header and the second floor; setParkInfo(false) keeps the second floor
     * disabled until a park config enables it.
     */
    private void initHeadView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        twoLevelHeader = view.findViewById(R.id.two_level_header);
        twoLevelHeader.setFloorRage(1.5f);

        secondFloor = view.findViewById(R.id.second_floor);
        ViewTreeObserver viewTreeObserver = secondFloor.getViewTreeObserver();
        // The second floor's height is only known after layout, so its first position is set in a
        // one-time pre-draw callback that uses an offset of 1 in the same formula as
        // onHeaderMoving.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver obs = secondFloor.getViewTreeObserver();
                // Removing a listener from a ViewTreeObserver that is no longer alive throws
                // IllegalStateException, so the observer is fetched again and checked first.
                if (obs.isAlive()) {
                    obs.removeOnPreDrawListener(this);
                }
                secondFloor.setTranslationY(Math.min(1f - secondFloor.getHeight() + homeRly.getHeight(), refreshLayout.getLayout().getHeight() - secondFloor.getHeight()));
                return true;
            }
        });
        secondFloorContent = view.findViewById(R.id.second_floor_content);
        // Pull-to-refresh calls onRefresh, and every header movement and state change goes to
        // simpleMultiPurposeListener.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnMultiPurposeListener(simpleMultiPurposeListener);
        homeClassicsHeader = view.findViewById(R.id.classics);

        setParkInfo(false);
    }


    /**
     * Runs on the main thread because each case touches views or window flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(YCEvent event) {
        switch (event.actionType) {
            // Reapplies immersive mode and the light status bar, then sets or clears FLAG_SECURE
            // to match isBanScreenshot.
            case YCEvent.ACTION_REFRESH_HOME_STATUS:
                if (getActivity() != null) {
                    StatusBarUtil.immersive(getActivity());
                    StatusBarUtil.darkMode(getActivity(), false);
                    if (isBanScreenshot) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
                break;
            case YCEvent.ACTION_NEW_VERSION:
                // Removing the sticky copy stops EventBus from handing the same version event to
                // later subscribers.
                EventBus.getDefault().removeStickyEvent(event);
                updateHeaderRedDot();
                break;
            // On a park switch the second floor is disabled until a fresh config arrives, the page
            // data is reloaded, and the scroll reset is posted so it runs after the current event
            // has been handled.
            case YCEvent.ACTION_SWITCH_PARK:
                homeTitleTv.setText(getPresenter().getParkModule() == null ? "" : getPresenter().getParkModule().getCnName());
                isCanPull = false;
                twoLevelHeader.setEnableTwoLevel(false);
                loadData();
                if (homeScrollView != null) {
                    homeScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (homeScrollView != null) {
                                homeScrollView.scrollTo(0, 0);
                            }
                        }
                    });
                }
                break;
            case YCEvent.ACTION_CHANGE_USER_INFO:
                if (getActivity() != null) {
                    // Reloads the avatar without mUserHeadOptions, so this load shows no
                    // placeholder.
                    Glide.with(getActivity()).load(UserHelper.getUserHeadPhoto()).into(homeUserIv);
                }
                break;
            case YCEvent.ACTION_SERVICE_OFF_SHELVES:
                // A service taken off the shelves reloads both the recommended list and the added
                // services.
                loadServiceRemoteData();
                break;

            // On logout the guide and payment rows are hidden, the second floor is disabled and
            // every card view is closed, leaving no card content from the previous user.
            case YCEvent.ACTION_LOGOUT:
                mPullParkCardGuidePresenter.hide();
                mHeadParkCardView.hidePayment();
                mBottomParkCardView.hidePayment();
                setParkInfo(false);
                parkCardClose();
                break;

            default:
                break;
        }
    }

    /**
     * The popup is created once and its items are replaced on each open; the host is cast to
     * MainActivity to show and hide the mask, so this fragment must run inside MainActivity.
     */
    private void openMenu(View actionBtn) {

        if (globalMenuPopWindow == null) {
            globalMenuPopWindow = new GlobalMenuPopWindow();
        }
        // Menu items are reset on every open. Only scan and feedback are handled in clickMenu.
        globalMenuPopWindow.resetMenuItem(new int[]{
                GlobalMenuPopWindow.MENU_TYPE_SCAN,
                GlobalMenuPopWindow.MENU_TYPE_FEEDBACK,
        });
        globalMenuPopWindow.showPopWindow(getActivity(), actionBtn,
                new VKMenuPopWindow.OnMenuWindowListener() {
                    @Override
                    public void onMenuItemClick(int index) {
                        // The tapped index is mapped back to a menu type, and an index with no
                        // type (negative) is ignored.
                        if (globalMenuPopWindow == null) return;
                        int menuType = globalMenuPopWindow.getMenuType(index);
                        if (menuType < 0) return;
                        clickMenu(menuType);
                    }

                    @Override
                    public void onMenuDismiss() {
                        ((MainActivity) getActivity()).setMaskPopViewVisibility(false);
                    }
                });

        ((MainActivity) getActivity()).setMaskPopViewVisibility(true);

    }

    /**
     * Scan asks MainActivity for camera permission and feedback opens a Weex page; both also
     * record a tracking event.
     */
    private void clickMenu(int menuType) {
        switch (menuType) {
            case GlobalMenuPopWindow.MENU_TYPE_SCAN:
                ((MainActivity) getActivity()).getSystemCameraPermissions();
                YCTrackEventHelper.getInstance().event(getActivity(), "Home_Scan_QR_Code");
                break;
            case GlobalMenuPopWindow.MENU_TYPE_FEEDBACK:
                YCWeexJump.toWeexPage(getActivity(), "views/setting/feedback.js");
                YCTrackEventHelper.getInstance().event(getActivity(), "YC_Feedback", "首页更多");
                break;
            default:
                break;
        }
    }

    /**
     * getLocalVisibleRect fills qrCodeRect with the unclipped part of the view in its own
     * coordinates. The view counts as visible when its top edge is not clipped and at least 65% of
     * its height shows: with a height of 400, a rect from 0 to 300 passes (300 ≥ 260), and a rect
     * starting at 20 fails.
     */
    public boolean isCompleteVisible(View view) {
        if (view != null && qrCodeRect != null) {
            view.getLocalVisibleRect(qrCodeRect);
            return qrCodeRect.top == 0 && qrCodeRect.bottom >= view.getHeight() * 0.65f;
        } else {
            return false;
        }
    }

    /**
     * Set once in onCreateView; it stays 0 until then.
     */
    private int mOneFullScreenHeight = 0;

    /**
     * Binds the title bar, banner, notices, activities, service grids, category list and park card
     * views, and attaches their listeners.
     */
    private void initView(View view) {
        homeScrollView = view.findViewById(R.id.home_scrollview);
        homeFragmentRoot = view.findViewById(R.id.home_fragment_root);
        // Decides on each scroll whether to block screenshots: only for bottom status 5 or 6, only
        // while the bottom card shows its QR code, and only when the page is scrolled far enough
        // and the QR code is at least 65% visible.
        homeScrollView.setOnScrollListener(new HomeScrollView.OnScrollListener() {
                                               @Override
                                               public void onScroll(int scrollY) {

                                                   if (getActivity() == null || homeFragmentRoot == null)
                                                       return;
                                                   // Any exception while checking is printed, and the
                                                   // window flag is left as it was.
                                                   try {
                                                       if (parkCardBottomStatus == 5 || parkCardBottomStatus == 6) {
                                                           if (mBottomParkCardView.isQrCodeShowing()) {
                                                               // The scroll threshold is the root height minus one
                                                               // screen minus 490dp; with a root 4000px high, a
                                                               // screen of 2128px and 490dp at density 3 (1470px),
                                                               // it is 402, so scrollY 500 qualifies if the QR code
                                                               // is visible enough.
                                                               if (scrollY > homeFragmentRoot.getHeight() - mOneFullScreenHeight - DensityUtil.dip2px(getActivity(), 490) && isCompleteVisible(mBottomParkCardView.getQrCodeView())) {
                                                                   isBanScreenshot = true;
                                                                   getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                                                               } else {
                                                                   isBanScreenshot = false;
                                                                   getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                                               }
                                                           } else {
                                                               isBanScreenshot = false;
                                                               getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                                           }
                                                       } else {
                                                           isBanScreenshot = false;
                                                           getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

                                                       }
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                               }
                                           }
        );
        homeRly = view.findViewById(R.id.home_rly);
        homeUserIv = view.findViewById(R.id.home_user_iv);
        homeSearchIv = view.findViewById(R.id.home_search_iv);
        homeMoreIv = view.findViewById(R.id.home_more_iv);
        homeTitleLly = view.findViewById(R.id.home_title_lly);
        homeTitleTv = view.findViewById(R.id.home_title_tv);
        // All four title controls share onClickListener, which routes by view id.
        homeUserIv.setOnClickListener(onClickListener);
        homeSearchIv.setOnClickListener(onClickListener);
        homeMoreIv.setOnClickListener(onClickListener);
        homeTitleLly.setOnClickListener(onClickListener);

        mUserName = UserHelper.getUserId();
        // Same fallback as loadData: "1" when the presenter has no park module yet.
        mParkId = getPresenter().getParkModule() == null ? "1" : getPresenter().getParkModule().getId();

        // The banner is created before any data arrives, so refreshBanner starts it with the local
        // default image.
        initBanner(view);
        homeTitleTv.setText(getPresenter().getParkModule() == null ? "" : getPresenter().getParkModule().getCnName());

        weatherView = view.findViewById(R.id.home_weather_view);

        mNoMoreActiveView = view.findViewById(R.id.no_more_view);

        mLayoutNotice = view.findViewById(R.id.layout_notice);
        mLayoutNotice.setOnNoticeClickListener(new NoticeItemView.OnNoticeClickListener() {
            @Override
            public void onNoticeClick(NoticeItemView view, NoticeDataModel noticeModel) {
                clickNotice(view, noticeModel);
            }
        });

        mActiveLayout = view.findViewById(R.id.active_layout);
        // The activity section starts hidden; mActiveLayout.refreshActive receives the presenter's
        // data later.
        mActiveLayout.setVisibility(View.GONE);
        mActiveLayout.setOnActiveItemClickListener(this);
        mActiveLayout.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().clickMoreActive(getActivity());
            }
        });

        userList = new ArrayList<>();
        pageGriView = view.findViewById(R.id.vp_grid_view);
        // The last position is always the appended placeholder, which opens the full service list
        // with the count including the placeholder; with 3 services the size is 4, position 3
        // opens the list, and 4 is passed.
        pageGriView.setOnItemClickListener(new HomePageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ThirdServiceInfo info) {
                if (position == userList.size() - 1) {
                    MoreServiceActivity.newInstance(getActivity(), mUserName, mParkId, userList.size());
                } else {
                    ServiceAppUtil.openServiceDetailPage(getActivity(), info);
                }
            }
        });

        recommendRcv = view.findViewById(R.id.recommend_rcv);
        recommendList = new ArrayList<>();
        recommendAdapter = new RecommendWidgetItemAdapter(getActivity());
        recommendAdapter.setOnWidgetItemClickListener(new OnThirdServiceItemClickListener() {
            @Override
            public void onItemClick(int position, final ThirdServiceInfo thirdServiceInfo) {

                // A null item is ignored; type 3 opens the provider page by app id, and any other
                // type opens the service detail page.
                if (thirdServiceInfo == null) {
                    return;
                }

                if (thirdServiceInfo.getType() == 3) {
                    //服务商
                    ServiceProviderActivity.newInstance(getActivity(), thirdServiceInfo.getAppId());
                } else {
                    //普通应用
                    ServiceAppUtil.openServiceDetailPage(getActivity(), thirdServiceInfo);
                }
            }
        });
        recommendRcv.setAdapter(recommendAdapter);
        // 4 columns matches the cap of 4 recommended items, so they fill one row.
        recommendRcv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        ((SimpleItemAnimator) recommendRcv.getItemAnimator()).setSupportsChangeAnimations(false);

        RecyclerView categoryRcv = view.findViewById(R.id.service_category_rcv);
        // Wraps the category list; hideServiceCategory and refreshServiceCategory go through it.
        mServiceCategoryViewPresenter = new ServiceCategoryViewPresenter(getContext(), categoryRcv);

        mPullParkCardGuidePresenter = new PullParkCardGuidePresenter(getActivity());

        mParkCardOpenTipView = view.findViewById(R.id.parkcard_open_tip);
        // The tip icon uses the fragment's own onClick, which routes R.id.parkcard_open_tip to
        // openParkCard(true).
        mParkCardOpenTipView.setOnClickListener(this);
        initParkCardView(view);

    }

    /**
     * The bottom card starts hidden and all card views closed; only a later park config can show
     * them.
     */
    private void initParkCardView(View view) {
        rootParkCardTitleTv = view.findViewById(R.id.root_park_card_title_tv);
        mBottomParkCardArrowView = view.findViewById(R.id.bottom_park_card_arrow);
        mBottomParkCardView = view.findViewById(R.id.bottom_park_card);
        mHeadParkCardView = view.findViewById(R.id.head_park_card);
        hideBottomParkCard();
        parkCardClose();
    }

    /**
     * Reloads only the added services, not the recommended list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyService(RefreshHomeUserService event) {
        loadMyServiceRemoteData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomePage(HomeFragmentEvent event) {

        // Only actionType 1 is handled, by rebuilding the notice frame from the presenter's data;
        // other values are ignored.
        if (event == null) return;
        switch (event.actionType) {
            case 1:
                refreshNoticeFrame();
                break;
            default:
                break;
        }
    }

    /**
     * Without a token it only starts a token refresh on a background thread and returns, so
     * nothing is loaded on this call.
     */
    private void loadServiceRemoteData() {
        if (TextUtils.isEmpty(UserHelper.getToken())) {
            //token 不存在，刷新一下
            YCThreadManager.getInstance().execute(new YCRunnable() {
                @Override
                public void run() {
                    RefreshTokenManager.autoRefreshAccessToken();
                }
            });
            return;
        }

        // The context is checked after the token, because ServiceBiz needs it to make the request.
        if (getContext() == null) {
            return;
        }

        ServiceBiz.getInstance().getRecommendServiceList(getContext(), mUserName, mParkId, new ThirdServiceListener() {
            @Override
            public void onGetThirdServiceSuccess(List<ThirdServiceInfo> thirdServiceInfos) {
                //请求结束之后马上把缓存数据替换
                if (thirdServiceInfos != null && thirdServiceInfos.size() > 4) {
                    // Only the first 4 entries are kept: 7 returned items show 4, 3 show 3, and a
                    // null list clears the adapter.
                    recommendList.clear();
                    for (int i = 0; i < 4; i++) {
                        recommendList.add(thirdServiceInfos.get(i));
                    }
                    recommendAdapter.setDataList(recommendList);
                } else {
                    recommendList.clear();
                    if (thirdServiceInfos != null) {
                        recommendList.addAll(thirdServiceInfos);
                    }
                    recommendAdapter.setDataList(recommendList);
                }
            }

            @Override
            public void onGetThirdServiceFail(int errCode, String errMsg) {
                Logger.t(TAG).i("loadServiceRemoteData：onGetThirdServiceFail");
            }
        });

        // The added-services request starts right after the recommended one, without waiting for
        // it, and the two callbacks update different lists.
        loadMyServiceRemoteData();
    }

    /**
     * Loads the added services, trims them to Constants.MAX_USER_SERVICE_COUNT, then appends the
     * empty placeholder item that the grid click handler depends on.
     */
    private void loadMyServiceRemoteData() {
        if (getContext() == null) {
            return;
        }

        ServiceBiz.getInstance().getUserServiceList(getContext(), mUserName, mParkId, new ThirdServiceListener() {
            @Override
            public void onGetThirdServiceSuccess(List<ThirdServiceInfo> thirdServiceInfos) {
                //请求结束之后马上把缓存数据替换
                if (thirdServiceInfos != null && thirdServiceInfos.size() > Constants.MAX_USER_SERVICE_COUNT) {
                    userList.clear();
                    for (int i = 0; i < Constants.MAX_USER_SERVICE_COUNT; i++) {
                        userList.add(thirdServiceInfos.get(i));
                    }
                } else {
                    userList.clear();
                    if (thirdServiceInfos != null) {
                        userList.addAll(thirdServiceInfos);
                    }
                }

                ThirdServiceInfo editItem = new ThirdServiceInfo();
                userList.add(editItem);


                // The page size counts the placeholder: 3 services make 4 items and a page size of
                // 4, while 4 services make 5 items and a page size of 8.
                if (userList.size() > 4) {
                    pageGriView.setPageSize(8);
                } else {
                    pageGriView.setPageSize(4);
                }

                pageGriView.setData(userList);
            }

            @Override
            public void onGetThirdServiceFail(int errCode, String errMsg) {
                Logger.t(TAG).i("loadMyServiceRemoteData：onGetThirdServiceFail");
            }
        });
    }

    /**
     * The loader accepts either an ImageAdModel, loaded from its URL with Glide, or an Integer
     * drawable id, which refreshBanner uses for the default image.
     */
    private void initBanner(View view) {
        banner = (Banner) view.findViewById(R.id.first_fragment_banner);
        //设置图片加载器
        banner.setImageLoader(new HomeBannerImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View view) {
                ImageView imageView = view.findViewById(R.id.round_iv);
                if (path instanceof ImageAdModel) {
                    ImageAdModel imageModel = (ImageAdModel) path;
                    // A Glide load is skipped when the fragment has no context, leaving the view
                    // unchanged.
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(imageModel.getImgUrl())
                                .apply(mBannerImageOptions)
                                .into(imageView);
                    }
                } else if (path instanceof Integer) {
                    imageView.setImageResource((int) path);
                }
            }
        });
        banner.setImageScaleType(ImageView.ScaleType.FIT_XY);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        // The click is sent to the presenter only when its banner list has that position; while
        // the default image is shown the list is empty, so clicks do nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                List<ImageAdModel> bannerList = getPresenter().getBannerList();
                if (bannerList != null && bannerList.size() > position) {
                    getPresenter().clickBanner(getActivity(), bannerList.get(position));
                }
            }
        });

        refreshBanner();
    }

    /**
     * Compares against one static timestamp shared by all instances and always moves it to now:
     * calls at 1000, 1250 and 1800 ms return false, true (250 ≤ 300) and false (550).
     */
    public static boolean isDoubleRefresh() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleRefresh = currentTime - lastClickTime <= SPACE_TIME;
        lastClickTime = currentTime;
        return isDoubleRefresh;
    }

    /**
     * Pass code only: the bottom title reads pass code, both cards show only the pass card, and
     * the pull hint switches to pass code wording.
     */
    private void onlyShowPassCard(boolean enPark) {
        setParkCardTitle(getString(R.string.pass_code));
        rootParkCardTitleTv.setVisibility(View.VISIBLE);
        mBottomParkCardArrowView.setVisibility(View.VISIBLE);
        mBottomParkCardView.onlyShowPassCard(enPark);
        handleHeadOnlyShowPassCard(enPark);
    }

    private void setParkCardTitle(String title) {
        rootParkCardTitleTv.setText(title);
    }

    private void handleHeadOnlyShowPassCard(boolean enPark) {
        headPullTip = PULL_TIP_PASS_CODE;
        mHeadParkCardView.onlyShowPassCard(enPark);
    }

    /**
     * Enabled park card on both cards, with the park card title and the park card pull hint.
     */
    private void parkCardEnable() {
        setParkCardTitle(getString(R.string.park_card));
        rootParkCardTitleTv.setVisibility(View.VISIBLE);
        mBottomParkCardArrowView.setVisibility(View.VISIBLE);
        mBottomParkCardView.showParkCardEnable();
        handleHeadShowParkCard();
    }

    private void handleHeadShowParkCard() {
        headPullTip = PULL_TIP_PARK_CARD;
        mHeadParkCardView.showParkCardEnable();
    }

    /**
     * The park card title is shown, but both cards show the open reminder instead of the card.
     */
    private void parkCardDisable() {
        setParkCardTitle(getString(R.string.park_card));
        rootParkCardTitleTv.setVisibility(View.VISIBLE);
        mBottomParkCardArrowView.setVisibility(View.VISIBLE);
        mBottomParkCardView.showParkCardOpenRemind();
        handleHeadDisableParkCard();
    }

    private void handleHeadDisableParkCard() {
        headPullTip = PULL_TIP_PARK_CARD;
        mHeadParkCardView.showParkCardOpenRemind();
    }

    /**
     * Hides only the bottom card, its title and arrow; the head card and the tip icon keep their
     * state.
     */
    private void hideBottomParkCard() {
        rootParkCardTitleTv.setVisibility(View.GONE);
        mBottomParkCardArrowView.setVisibility(View.GONE);
        mBottomParkCardView.setVisibility(View.GONE);
    }

    /**
     * Hides every card view, including the tip icon and the head card, and clears the pull hint.
     */
    public void parkCardClose() {
        mParkCardOpenTipView.setVisibility(View.GONE);
        mBottomParkCardArrowView.setVisibility(View.GONE);
        rootParkCardTitleTv.setVisibility(View.GONE);
        mBottomParkCardView.setVisibility(View.GONE);
        handleHeadCloseParkCard();
    }

    public void parkCardNetwork() {
    }

    private void handleHeadCloseParkCard() {
        headPullTip = PULL_TIP_NONE;
        mHeadParkCardView.setVisibility(View.GONE);
    }

    /**
     * 是否显示下拉刷新标题
     */
    private void setParkInfo(boolean isCan) {
        // isCanPull and the header's two-level switch are always changed together, so the listener
        // branches match whether the second floor can open.
        if (isCan) {
            isCanPull = true;
            twoLevelHeader.setEnableTwoLevel(true);
        } else {
            isCanPull = false;
            twoLevelHeader.setEnableTwoLevel(false);
        }
    }

    /**
     * Only a model whose config code is "passCardAndParkCard" drives the cards; any other model, a
     * null model, or a value that does not parse as an int takes the closing path. The parsed
     * status is held in a local, and the fields parkCardTopStatus and parkCardBottomStatus are
     * written by the two handle methods.
     */
    private void showParkCardStatus(HomeParkConfigModel model, String parkId) {
        try {
            if (null != model && "passCardAndParkCard".equalsIgnoreCase(model.getConfigCode())) {
                int parkCardTopStatus = Integer.parseInt(model.getConfigValue());
                mPullParkCardGuidePresenter.show(parkCardTopStatus);
                mHeadParkCardView.setParkCardStateTip(parkCardTopStatus);
                mBottomParkCardView.setParkCardStateTip(parkCardTopStatus);
                // An empty parkId comes from loadParkCardData when no park is selected; then, as
                // with "off", only the head card gets the status and the bottom card stays hidden.
                if (TextUtils.isEmpty(parkId) || "off".equalsIgnoreCase(parkId)) {
                    hideBottomParkCard();
                    handleHeadParkCardStatus(parkCardTopStatus);
                } else {
                    handleParkCardStatus(parkCardTopStatus);
                }

                // The QR request, the payment query and the tip icon run for every status, both
                // with and without a park id.
                if (isNeedRequestQrCode(parkCardTopStatus)) {
                    refreshParkQrCode();
                }
                getUserSelectPayWay(parkCardTopStatus);
                handlerTopParkCardShowState(parkCardTopStatus);
            } else {
                setParkInfo(false);
                updateNoMoreState(true);
                parkCardClose();
            }
        } catch (Exception e) {
            setParkInfo(false);
            updateNoMoreState(true);
            parkCardClose();
            e.printStackTrace();
        }

    }

    /**
     * The tip icon shows only for statuses 1 and 2.
     */
    private void handlerTopParkCardShowState(int parkCardTopStatus) {
        if (parkCardTopStatus == 1 || parkCardTopStatus == 2) {
            this.mParkCardOpenTipView.setVisibility(View.VISIBLE);
        } else {
            this.mParkCardOpenTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one status to both cards and records it for both: 1, 3 and 7 show the pass card only
     * (1 with true, the others with false), 2 shows the open reminder, 5 and 6 show the enabled
     * card, and 4, 8 or any other value closes everything. Every showing case enables the second
     * floor and hides the "no more" view; every closing case disables it and asks for the "no
     * more" view.
     */
    private void handleParkCardStatus(int parkCardStatus) {
        this.parkCardTopStatus = parkCardStatus;
        this.parkCardBottomStatus = parkCardStatus;
        switch (parkCardStatus) {
            case 1:
                setParkInfo(true);
                updateNoMoreState(false);
                this.onlyShowPassCard(true);
                break;
            case 2:
                setParkInfo(true);
                updateNoMoreState(false);
                this.parkCardDisable();
                break;
            case 3:
                setParkInfo(true);
                updateNoMoreState(false);
                this.onlyShowPassCard(false);
                break;
            case 4: //状态4：都不显示
                setParkInfo(false);
                updateNoMoreState(true);
                parkCardClose();
                break;
            case 5://状态5：显示园区卡和通行码
                setParkInfo(true);
                updateNoMoreState(false);
                this.parkCardEnable();
                break;
            case 6:
                setParkInfo(true);
                updateNoMoreState(false);
                this.parkCardEnable();
                break;
            case 7:
                setParkInfo(true);
                updateNoMoreState(false);
                this.onlyShowPassCard(false);
                break;
            case 8:
                setParkInfo(false);
                updateNoMoreState(true);
                parkCardClose();
                break;
            default: //状态0或其它值都不显示
                setParkInfo(false);
                updateNoMoreState(true);
                parkCardClose();
                break;
        }
    }

    /**
     * Statuses 1, 3, 5, 6 and 7, the same set as isNeedRequestQrCode, ask the presenter for the
     * selected payment way; any other status passes null to showPayment on both cards.
     */
    private void getUserSelectPayWay(int parkCardStatus) {
        switch (parkCardStatus) {
            //状态5&6要展示支付方式
            //状态1/3要展示支付方式
            case 1:
            case 3:
            case 7:
            case 5:
            case 6:
                getPresenter().queryQRCodePaymentWay();
                break;
            default:
                mBottomParkCardView.showPayment(null);
                mHeadParkCardView.showPayment(null);
                break;
        }
    }

    /**
     * The presenter brackets the payment-way list request with these two calls to show and hide
     * the loading indicator.
     */
    @Override
    public void requestQrPayWayListStart() {
        showLoadingProgress();
    }

    @Override
    public void requestQrPayWayListEnd() {
        hideLoadingProgress();
    }

    private PayWayDialog mPayWayDialog;

    @Override
    public void showQrPayWayList(List<PayWayItemModel> data) {
        // Returns early when the fragment is detached or the activity is finishing or destroyed,
        // since the dialog would have no window to attach to.
        if (isDetached() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // The dialog is created once and reused; its listener passes each chosen payment way to
        // the presenter.
        if (mPayWayDialog == null) {
            mPayWayDialog = new PayWayDialog(getActivity());
            mPayWayDialog.setOnPayWayListener(new PayWayDialog.OnPayWayListener() {
                @Override
                public void onPayWaySelectChanged(PayWayItemModel payWayItemModel) {
                    getPresenter().updateSelectPayWay(payWayItemModel);
                }
            });
        }
        mPayWayDialog.showPayWayList(data);
    }

    @Override
    public void showQrCodePayWay(@Nullable PayWayItemModel model) {
        mBottomParkCardView.showPayment(model);
        mHeadParkCardView.showPayment(model);
    }

    @Override
    public void hideQrCodePayWay() {
        mBottomParkCardView.hidePayment();
        mHeadParkCardView.hidePayment();
    }

    /**
     * Both cards get the new payment way and the QR code that comes with it.
     */
    @Override
    public void updatePayWaySuccess(PayWayItemModel payWayItemModel, HomeQrcodeInfo qrcodeInfo) {
        mBottomParkCardView.showPayment(payWayItemModel);
        mBottomParkCardView.updateQRCode(qrcodeInfo);

        mHeadParkCardView.showPayment(payWayItemModel);
        mHeadParkCardView.updateQRCode(qrcodeInfo);
    }

    /**
     * Head-only variant used when there is no park id: it records only parkCardTopStatus, always
     * asks for the "no more" view first, and status 8 falls into the default close case.
     */
    private void handleHeadParkCardStatus(int parkCardStatus) {
        this.parkCardTopStatus = parkCardStatus;
        updateNoMoreState(true);
        switch (parkCardStatus) {
            case 1:
                setParkInfo(true);
                handleHeadOnlyShowPassCard(true);
                break;
            case 2:
                setParkInfo(true);
                handleHeadDisableParkCard();
                break;
            case 3:
                setParkInfo(true);
                handleHeadOnlyShowPassCard(false);
                break;
            case 4: //状态4：都不显示
                setParkInfo(false);
                handleHeadCloseParkCard();
                break;
            case 5://状态5：显示园区卡和通行码
                setParkInfo(true);
                handleHeadShowParkCard();
                break;
            case 6:
                setParkInfo(true);
                handleHeadShowParkCard();
                break;
            case 7:
                setParkInfo(true);
                handleHeadOnlyShowPassCard(false);
                break;
            default: //状态0或其它值都不显示
                setParkInfo(false);
                handleHeadCloseParkCard();
                break;
        }
    }


    /**
     * Picks the banner, category and card entries out of the config list; when the list holds
     * several entries with the same code, the later one wins, and both card codes write
     * parkCardModel. The banner and category switches run first, so they apply even when the card
     * handling closes the card. Any exception, including a body that is not a config list, closes
     * the card and disables the second floor.
     */
    private void loadParkCardDataSuccess(String parkId, ResponseModel responseModel) {
        try {
            List<HomeParkConfigModel> configList = (List<HomeParkConfigModel>) responseModel.getBody();
            HomeParkConfigModel parkCardModel = null;
            HomeParkConfigModel mBannerConfig = null;
            HomeParkConfigModel categoryModel = null;
            if (null != configList && configList.size() > 0) {
                for (HomeParkConfigModel model : configList) {
                    if (model == null) continue;
                    String configCode = model.getConfigCode();
                    if ("passCardAndParkCard".equalsIgnoreCase(configCode)) {
                        parkCardModel = model;
                    } else if ("banner".equalsIgnoreCase(configCode)) {
                        mBannerConfig = model;
                    } else if ("serviceCategory".equalsIgnoreCase(configCode)) {
                        categoryModel = model;
                    } else if ("passCardAndParkCardDown".equalsIgnoreCase(configCode)) {
                        parkCardModel = model;
                    }
                }
            }

            handleBannerConfigSwitch(parkId, mBannerConfig);
            handlerServiceCategorySwitch(parkId, categoryModel);

            if (USE_PARK_CARD) {
                showParkCardStatus(parkCardModel, parkId);
            } else {
                setParkInfo(false);
                updateNoMoreState(true);
                parkCardClose();
            }
        } catch (Exception e) {
            setParkInfo(false);
            updateNoMoreState(true);
            parkCardClose();
            e.printStackTrace();
        }

    }

    /**
     * An enabled value makes the presenter load the banner; otherwise the banner is hidden. The
     * raw value, or "" when there is no entry or an error occurs, is stored for this park under
     * item 8.
     */
    private void handleBannerConfigSwitch(String parkId, HomeParkConfigModel model) {
        try {
            if (model != null) {
                String value = model.getConfigValue();
                if (ParkCommConfig.isEnabled(value)) {
                    getPresenter().loadServiceBanner();
                } else {
                    hideBanner();
                }
                ParkCommConfig.setItemEnable(parkId, 8, value);
            } else {
                hideBanner();
                ParkCommConfig.setItemEnable(parkId, 8, "");
            }
        } catch (Exception e) {
            hideBanner();
            ParkCommConfig.setItemEnable(parkId, 8, "");
            Logger.t(TAG).e(e, "handleBannerConfigSwitch error");
        }
    }

    /**
     * Same pattern as the banner switch, for the service categories, stored under item 9.
     */
    private void handlerServiceCategorySwitch(String parkId, HomeParkConfigModel model) {
        try {
            if (model != null) {
                String value = model.getConfigValue();
                if (ParkCommConfig.isEnabled(value)) {
                    getPresenter().loadServiceCategory();
                } else {
                    hideServiceCategory();
                }
                ParkCommConfig.setItemEnable(parkId, 9, value);
            } else {
                hideServiceCategory();
                ParkCommConfig.setItemEnable(parkId, 9, "");
            }
        } catch (Exception e) {
            hideServiceCategory();
            ParkCommConfig.setItemEnable(parkId, 9, "");
            Logger.t(TAG).e(e, "handlerServiceCategorySwitch error");
        }
    }

    /**
     * Entry point for the presenter and for onResume; it only delegates.
     */
    @Override
    public void beginLoadParkCardData() {
        loadParkCardData();
    }

    /**
     * Sends the selected park id when there is one; otherwise the map is empty and parkId stays
     * "", which showParkCardStatus handles as head-card-only. finalParkId carries the value into
     * the callback.
     */
    public void loadParkCardData() {
        Map<String, String> params = new HashMap<>();
        String parkId = "";
        ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
        if (null != selectPark) {
            parkId = selectPark.getId();
            params.put(KEY_PARK_ID, parkId);
        }

        final String finalParkId = parkId;
        HttpManager.RequestAsyncManager.requestPostMap(getActivity(), "https://api.park-platform.example/platformservice/parkCommConfig/getParkCommConfig", params, HomeParkConfigModel.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    loadParkCardDataSuccess(finalParkId, responseModel);
                } else {
                    // A failed response or a network error disables the second floor and hides the
                    // "no more" view, while the card views keep what they showed before.
                    setParkInfo(false);
                    updateNoMoreState(false);
                    parkCardNetwork();
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                setParkInfo(false);
                updateNoMoreState(false);
                parkCardNetwork();
            }
        });
    }

    /**
     * Casts the body to HomeQrcodeInfo and gives the same code to both cards.
     */
    private void refreshParkQrCodeSuccess(ResponseModel responseModel) {
        HomeQrcodeInfo qrcodeInfo = (HomeQrcodeInfo) responseModel.getBody();
        mBottomParkCardView.updateQRCode(qrcodeInfo);
        mHeadParkCardView.updateQRCode(qrcodeInfo);
    }

    /**
     * Both cards show the loading tip first; success updates them, a business failure clears them
     * and shows the server's message if there is one, and a network error clears them without a
     * toast. With no selected park no request is sent, so the tip stays.
     */
    private void refreshParkQrCode() {
        mBottomParkCardView.showQrCodeTip();
        mHeadParkCardView.showQrCodeTip();
        requestParkQrCode(new HttpManager.HttpCallback() {

            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    refreshParkQrCodeSuccess(responseModel);

                } else {
                    mBottomParkCardView.updateQRCode(null);
                    mHeadParkCardView.updateQRCode(null);

                    if (getActivity() != null && !TextUtils.isEmpty(responseModel.getResMessage())) {
                        Toast.makeText(getActivity(), responseModel.getResMessage(), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onError(ResponseModel responseModel) {
                mBottomParkCardView.updateQRCode(null);
                mHeadParkCardView.updateQRCode(null);
            }

        });
    }

    /**
     * Same flow as refreshParkQrCode, but it only touches the bottom card.
     */
    private void refreshBottomParkQrCode() {
        mBottomParkCardView.showQrCodeTip();

        requestParkQrCode(new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    HomeQrcodeInfo qrcodeInfo = (HomeQrcodeInfo) responseModel.getBody();
                    mBottomParkCardView.updateQRCode(qrcodeInfo);

                } else {
                    mBottomParkCardView.updateQRCode(null);

                    if (getActivity() != null && !TextUtils.isEmpty(responseModel.getResMessage())) {
                        Toast.makeText(getActivity(), responseModel.getResMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                mBottomParkCardView.updateQRCode(null);
            }
        });

    }

    /**
     * Same flow as refreshParkQrCode, but it only touches the head card.
     */
    private void refreshHeadParkQrCode() {
        mHeadParkCardView.showQrCodeTip();

        requestParkQrCode(new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    HomeQrcodeInfo qrcodeInfo = (HomeQrcodeInfo) responseModel.getBody();
                    mHeadParkCardView.updateQRCode(qrcodeInfo);
                } else {
                    mHeadParkCardView.updateQRCode(null);

                    if (getActivity() != null && !TextUtils.isEmpty(responseModel.getResMessage())) {
                        Toast.makeText(getActivity(), responseModel.getResMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                mHeadParkCardView.updateQRCode(null);
            }
        });


    }

    /**
     * Sends the request only when a park is selected; otherwise the callback is never invoked.
     */
    private void requestParkQrCode(HttpManager.HttpCallback callback) {
        ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
        if (null != selectPark) {
            Map<String, String> param = new HashMap<>();
            param.put("parkId", selectPark.getId());
            HttpManager.RequestAsyncManager.requestPostMap(getActivity(), "https://api.park-platform.example/platformservice/qrCodeInfo/v1/offlineQrcode", param, HomeQrcodeInfo.class,
                    callback);
        }
    }

    /**
     * One specific error code opens the certification dialog; any other code, or an empty code,
     * shows the response message as a toast when an activity is attached.
     */
    private void openParkCardBusinessError(ResponseModel responseModel) {
        if (!TextUtils.isEmpty(responseModel.getRes().getErrorCode())) {
            if (responseModel.getRes().getErrorCode().equals("420004")) {

                createUnCertifiedDialog();
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), responseModel.getResMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), responseModel.getResMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only shows a short "feature not supported" toast; fromLogo is not read.
     */
    private void openParkCard(boolean fromLogo) {
        Toast.makeText(getContext(), "不支持此功能", Toast.LENGTH_SHORT).show();
    }

    private CustomDialog unCertifiedDialog;

    /**
     * The dialog is built once, cannot be cancelled by the user, and both of its buttons route to
     * this fragment's onClick.
     */
    private void createUnCertifiedDialog() {
        if (unCertifiedDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setDialogCancelable(false);
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_un_certified_settled, null);
            TextView tv_cancel = root.findViewById(R.id.tv_cancel);
            tv_cancel.setText("暂不认证");
            tv_cancel.setOnClickListener(this);
            TextView content_tv = root.findViewById(R.id.content_tv);
            content_tv.setText(getString(R.string.str_user_enterprise_authentication_prompt));

            TextView tv_send = root.findViewById(R.id.tv_send);
            tv_send.setText("去认证");
            tv_send.setOnClickListener(this);

            builder.setContentView(root);
            unCertifiedDialog = builder.create();
        }
        unCertifiedDialog.show();
    }


    /**
     * Handles the dialog's two buttons and the tip icon; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (null != unCertifiedDialog && unCertifiedDialog.isShowing()) {
                    unCertifiedDialog.dismiss();
                }
                break;
            case R.id.tv_send:
                gotoCertified();
                break;
            case R.id.parkcard_open_tip:
                openParkCard(true);
                break;
            default:
                break;
        }
    }


    /**
     * Acts only if the dialog is still showing; it passes the selected park's code, not its id, to
     * the certification page.
     */
    private void gotoCertified() {
        if (null != unCertifiedDialog && unCertifiedDialog.isShowing()) {
            unCertifiedDialog.dismiss();
            ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
            if (null != selectPark) {
                YCWeexJump.toWeexPageFromContext(getActivity(), "views/enterpriseAuth/index.js?parkId=" + selectPark.getCode());
            }
        }
    }

    /**
     * isDoubleRefresh skips the config reload when onResume comes within 300ms of the previous
     * call; the title and the red dot are refreshed every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isDoubleRefresh() && getPresenter() != null) {
            beginLoadParkCardData();
        }
        homeTitleTv.setText(getPresenter().getParkModule() == null ? "" : getPresenter().getParkModule().getCnName());
        updateHeaderRedDot();
    }

    /**
     * The avatar badge follows UserHelper's red-dot flag.
     */
    private void updateHeaderRedDot() {
        boolean allDisplayBadge = UserHelper.isShowRedDotRemind();
        homeUserIv.setDisplayBadge(allDisplayBadge);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation after a 200ms delay; it does nothing before the
        // header is bound.
        if (refreshLayout != null) refreshLayout.finishRefresh(200);
    }

    public void loadData() {
        loadData(true);
    }

    /**
     * Reloads the avatar and the park, then recomputes the user and park ids before any request;
     * with the "1" fallback, the early return is reached only when the user id is empty or the
     * park module's own id is empty. showActive is forwarded to the notice request and is false
     * for pull-to-refresh.
     */
    private void loadData(boolean showActive) {
        if (getPresenter() == null) return;
        Glide.with(getActivity()).load(UserHelper.getUserHeadPhoto()).apply(mUserHeadOptions).into(homeUserIv);
        getPresenter().loadPark();

        mUserName = UserHelper.getUserId();
        mParkId = getPresenter().getParkModule() == null ? "1" : getPresenter().getParkModule().getId();

        if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mParkId)) {
            return;
        }

        loadServiceRemoteData();
        getPresenter().loadServerData();
        getPresenter().loadServerActiveData();
        getPresenter().getNoticeList(showActive);
    }

    @Override
    public void hideBanner() {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the banner visible again and uses a single local image when the presenter has no ads,
     * then starts it.
     */
    @Override
    public void refreshBanner() {
        if (banner == null) return;
        banner.setVisibility(View.VISIBLE);
        List<ImageAdModel> imageAdList = getPresenter().getBannerList();

        if (imageAdList == null || imageAdList.size() == 0) {
            //没有广告时显示默认图片
            List defaultList = new ArrayList<>(1);
            defaultList.add(R.mipmap.banner);
            banner.setImages(defaultList);
        } else {
            banner.setImages(imageAdList);
        }
        banner.start();
    }

    /**
     * The "no more" view appears only when it is asked for and the presenter has at least one
     * activity; otherwise it is hidden.
     */
    private void updateNoMoreState(boolean empty) {
        if (empty && isActiveNotEmpty()) {
            mNoMoreActiveView.setVisibility(View.VISIBLE);
        } else {
            mNoMoreActiveView.setVisibility(View.GONE);
        }
    }

    private boolean isActiveNotEmpty() {
        MainHotActiveListModel model = getPresenter().getActiveList();
        return model != null && model.getList() != null && model.getList().size() > 0;
    }

    /**
     * Fills the activity section and then re-runs the "no more" rule with true, so the view shows
     * whenever activities exist.
     */
    @Override
    public void refreshActive() {
        if (mActiveLayout == null || getContext() == null) return;
        MainHotActiveListModel data = getPresenter().getActiveList();
        mActiveLayout.refreshActive(data);

        if (mActiveLayout.isActiveEmpty()) {
            mNoMoreActiveView.setVisibility(View.GONE);
        }

        updateNoMoreState(true);
    }

    @Override
    public void refreshWeather() {
        displayWeather();
    }

    /**
     * The read state is taken before navigating, and the item is marked read in the view only if
     * it was unread.
     */
    private void clickNotice(NoticeItemView view, NoticeDataModel noticeModel) {
        if (noticeModel == null) return;

        boolean isRead = noticeModel.getIsRead() == 1;
        getPresenter().toNoticeDetail(getActivity(), noticeModel);
        if (!isRead) {
            view.setNoticeAlreadyRead();
        }
    }

    /**
     * The frame is filled even with an empty or null list, then hidden when there is no page to
     * show; visibility is changed only when it differs.
     */
    private void refreshNoticeFrame() {
        List<List<NoticeDataModel>> listAll = getPresenter().getNoticeData();
        if (getContext() == null) return;
        mLayoutNotice.fullData(listAll);
        if (listAll != null && listAll.size() > 0) {
            if (mLayoutNotice.getVisibility() != View.VISIBLE) {
                mLayoutNotice.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLayoutNotice.getVisibility() != View.GONE) {
                mLayoutNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The weather text is hidden when there is no data or the display string is empty; any click
     * listener is removed.
     */
    private void displayWeather() {
        final ParkWeather weather = getPresenter().getWeather();

        if (weatherView == null || weather == null) {
            if (weatherView != null) {
                weatherView.setVisibility(View.GONE);
            }
            return;
        }

        if (!TextUtils.isEmpty(weather.getDisplay())) {
            weatherView.setText(weather.getDisplay());
            weatherView.setSelected(true);
            weatherView.setOnClickListener(null);

            if (weatherView.getVisibility() != View.VISIBLE) {
                weatherView.setVisibility(View.VISIBLE);
            }
        } else {
            weatherView.setVisibility(View.GONE);
        }
    }

    @Override
    public void changePark(String parkId) {

    }

    /**
     * Signing up and tapping an activity both open the same detail page by conId and record the
     * same tracking event.
     */
    @Override
    public void onSignUpButtonClick(ActiveModel datas) {
        if (getActivity() == null) return;
        getPresenter().toActiveDetail(getActivity(), String.valueOf(datas.getConId()));
        YCTrackEventHelper.getInstance().event(getActivity().getApplicationContext(), "Open_Active", "首页");
    }

    @Override
    public void onActiveViewClick(ActiveModel datas) {
        if (getActivity() == null) return;
        getPresenter().toActiveDetail(getActivity(), String.valueOf(datas.getConId()));
        YCTrackEventHelper.getInstance().event(getActivity().getApplicationContext(), "Open_Active", "首页");
    }

    private RequestOptions mBannerImageOptions;
    private RequestOptions mUserHeadOptions;

    /**
     * Pull-to-refresh reloads the page without the active flag and reloads the park config;
     * hideLoading ends the animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(false);
        loadParkCardData();
    }

    /**
     * Taps are ignored while the title bar alpha is within 0.00001 of zero, that is, while the
     * pull header has faded it out.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            double alpha = homeRly.getAlpha();
            if (-0.00001 < alpha && alpha < 0.00001) {
                return;
            }

            switch (v.getId()) {
                case R.id.home_user_iv:
                    YCWeexJump.toWeexPage(getActivity(), "views/setting/mine.js");
                    break;
                case R.id.home_search_iv:
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // The search page gets the global search type and a placeholder hint as
                    // extras.
                    intent.putExtra("TO_SEARCH_PAGE_TYPE", SearchHelper.SEARCH_GLOBAL_ARRAYS);
                    intent.putExtra("SEARCH_PAGE_HINT", "搜索");
                    startActivity(intent);
                    YCTrackEventHelper.getInstance().event(getActivity().getApplicationContext(), "Search_From_MainPage");
                    break;
                case R.id.home_more_iv:
                    openMenu(homeMoreIv);
                    break;
                case R.id.home_title_lly:
                    // The title opens the park detail page for the current mParkId.
                    YCWeexJump.toWeexPage(getActivity(), YCWeexJump.getOpenParkDetailId(mParkId));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void hideServiceCategory() {
        mServiceCategoryViewPresenter.hide();
    }

    /**
     * A null or empty list hides the categories instead of showing an empty section.
     */
    @Override
    public void refreshServiceCategory(List<ServiceCategoryModel> data) {
        if (data != null && data.size() > 0) {
            mServiceCategoryViewPresenter.refreshCategory(data);
        } else {
            hideServiceCategory();
        }
    }

    /**
     * 是否需要请求二维码
     */
    private boolean isNeedRequestQrCode(int parkCardStatus) {
        // Statuses 1, 3, 5, 6 and 7 need a QR code, the same set that queries the payment way.
        switch (parkCardStatus) {
            case 1:
            case 5:
            case 6:
            case 3:
            case 7:
                return true;
            default:
                return false;
        }

    }

    /**
     * Card callbacks: a payment tap asks the presenter for the list, which arrives in
     * showQrPayWayList; an open tap records which card it came from before the fast-click check,
     * so rapid repeated taps are still tracked; retry reloads the config; refresh reloads both QR
     * codes.
     */
    private ParkCardView.OnParkCardListener mOnParkCardListener = new ParkCardView.OnParkCardListener() {
        @Override
        public void onPayWayClick(ParkCardView parkCardView) {
            getPresenter().getQrCodePayWayList();
        }

        @Override
        public void onOpenParkCardClick(ParkCardView parkCardView) {
            String desc = parkCardView.getId() == R.id.bottom_park_card ? "首页底部" : "首页下拉";
            YCTrackEventHelper.getInstance().event(getActivity(), "ParkCard_Open", desc);
            if (FastClickUtil.isFastClick()) return;
            openParkCard(false);
        }

        @Override
        public void onRetryClick(ParkCardView parkCardView) {
            loadParkCardData();
        }

        @Override
        public void onRefreshQRCode(ParkCardView parkCardView) {
            refreshParkQrCode();
        }

        @Override
        public void onRechargeClick(ParkCardView mBottomParkCardView) {

        }


    };
}
