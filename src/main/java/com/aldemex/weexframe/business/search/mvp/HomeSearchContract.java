/*
 * Declares the view and presenter pair for the home search: the presenter supplies the user id,
 * the search results and the empty message, sends invitation SMS, opens the auth page and tells
 * whether a search type checks the user's auth, while the view receives toasts, SMS outcomes and a
 * park-disabled dialog.
 */
package com.aldemex.weexframe.business.search.mvp;

import android.app.Activity;

import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;
import com.aldemex.weexframe.business.search.model.SearchType;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;

import java.util.List;

/**
 * 首页搜索
 */
public interface HomeSearchContract {

    interface View extends BaseView {
        void showToast(String msg);

        void sendSMSResult(boolean isSuccess, String msg);

        void showParkDisableDialog();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract String getUserId();

        public abstract String getEmptyMessage();

        public abstract List<SearchGroupModel> getSearchResult();

        public abstract void sendInvitationSMS(String mobile);

        public abstract void openAuthPage(Activity activity);

        public abstract boolean searchIsCheckUserAuth(SearchType searchType);
    }
}
