package com.aldemex.weexframe.business.search.mvp;

import android.app.Activity;

import com.aldemex.weexframe.business.search.model.SearchType;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;

import java.util.List;

/**
 * 搜索页的 MVP 约定
 */
public interface HomeSearchContract {

    interface View extends BaseView {

        void showToast(String msg);

        /**
         * 邀请注册短信的发送结果
         */
        void sendSMSResult(boolean isSuccess, String msg);

        /**
         * 当前园区不可用的提示
         */
        void showParkDisableDialog();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract String getUserId();

        /**
         * 没有搜索结果时的提示
         */
        public abstract String getEmptyMessage();

        public abstract List<SearchGroupModel> getSearchResult();

        /**
         * 给未注册的手机号发邀请注册短信
         */
        public abstract void sendInvitationSMS(String mobile);

        /**
         * 打开企业认证页
         */
        public abstract void openAuthPage(Activity activity);

        /**
         * 该类搜索是否要求用户已认证
         */
        public abstract boolean searchIsCheckUserAuth(SearchType searchType);
    }
}
