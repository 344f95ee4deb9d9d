/*
 * Loads the user's name and project through UserManager on first load and on each pull-to-refresh,
 * and offers logout behind a confirmation dialog. Views are bound with ButterKnife, and the
 * user-info callback checks a bound field before touching any view.
 */
package com.dornemex.re.housekeeper.improve.mine.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.lib.gui.BaseFragment;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.manager.UserManager;
import com.dornemex.re.housekeeper.improve.login.view.LoginActivity;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;
import com.dornemex.re.housekeeper.widget.dialog.ConfirmDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 我的：用户名与项目（下拉刷新），退出登录
 */
public class MineFragment extends BaseFragment {
    @BindView(R.id.pb_user_info)
    ProgressBar mPbUserInfo;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_portrait)
    ImageView mIvPortrait;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_project)
    TextView mTvProject;
    @BindView(R.id.tv_new_version)
    TextView mTvNewVersion;

    @Override
    protected int getContentViewId() {
        return R.layout.k_fragment_mine;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh reruns the same load as initData, which also ends the refresh animation.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadUserInfo());
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        mPbUserInfo.setVisibility(View.VISIBLE);
        UserManager.getUserInfo(userInfo -> {
            // A cleared binding means the view is gone by the time the result arrives, so nothing
            // is updated.
            if (mPbUserInfo == null) {
                return;
            }
            mPbUserInfo.setVisibility(View.GONE);
            // Called for every result, including the initial load, so a pending pull closes once
            // the callback runs.
            mRefreshLayout.finishRefresh();
            // A null result leaves the previous name and project on screen.
            if (userInfo != null) {
                mTvNickname.setText(userInfo.name);
                mTvProject.setText(userInfo.project);
            }
        });
    }

    @OnClick({R.id.iv_portrait, R.id.rl_project_and_name, R.id.ll_order_record, R.id.ll_appraise, R.id.ll_keys,
            R.id.ll_sync_data, R.id.ll_safe_center, R.id.ll_help_center, R.id.ll_questions, R.id.ll_guide, R.id.tv_logout})
    public void onViewClicked(View view) {
        // Of the bound ids, only the logout text reacts here.
        if (view.getId() == R.id.tv_logout) {
            new ConfirmDialog.Builder()
                    .setContent("确定退出登录？")
                    .setConfirmListener(() -> {
                        // Writing null removes the stored token, so SplashActivity routes to login
                        // on the next start.
                        LoginStoreUtil.saveToken(null);
                        LoginActivity.show(getActivity());
                        getActivity().finish();
                    })
                    .build(getActivity()).show();
        }
    }
}
