/*
 * Shared base for search screens. It routes the MVP view callbacks to the base activity's loading
 * and dialog helpers and to short toasts. It also turns each tapped search result into a call on
 * HomeSearchPresenterImpl, chosen by the result's request type. Subclasses supply the screen
 * itself. The presenter comes from the base class field and is told to release itself in
 * onDestroy, before the activity is torn down.
 */
package com.aldemex.weexframe.business.search.activity;

import android.widget.Toast;

import com.bellelia.base.MvpBaseActivity;
import com.bellelia.dialog.YCCustomDialogType;
import com.aldemex.weexframe.business.search.adapter.SearchResultAdapter;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;
import com.aldemex.weexframe.business.search.mvp.HomeSearchContract;
import com.aldemex.weexframe.business.search.mvp.HomeSearchPresenterImpl;

public abstract class SearchBaseActivity extends MvpBaseActivity implements HomeSearchContract.View, SearchResultAdapter.OnSearchResultClickListener {

    public SearchBaseActivity() {
    }


    /**
     * Casts the base class's presenter field, so a subclass must install a
     * HomeSearchPresenterImpl; any other presenter type fails with a ClassCastException on the
     * first call.
     */
    @Override
    public HomeSearchPresenterImpl getPresenter() {
        return (HomeSearchPresenterImpl) mPresent;
    }

    @Override
    public void showLoading() {
        showLoadingProgress();
    }

    @Override
    public void hideLoading() {
        hideLoadingProgress();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Success always shows the fixed success text. Failure shows the server message and falls back
     * to the fixed failure text only when msg is null.
     */
    @Override
    public void sendSMSResult(boolean isSuccess, String msg) {
        String message = isSuccess ? "邀请注册成功" : (msg == null ? "邀请注册失败" : msg);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showParkDisableDialog() {
        showCustomDialog(YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, "该园区未上线，敬请期待");
    }

    /**
     * The presenter is told first so it can stop its work while the activity is still alive;
     * super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        getPresenter().onDestroy();
        super.onDestroy();
    }

    /**
     * Dispatch is by exact, case-sensitive string match, so a type with no case, such as "Shop",
     * falls through and the click does nothing. "shop" and "goods" share one handler.
     */
    @Override
    public void onSearchItemClick(int position, SearchItemModel model) {
        switch (model.getSearchReqType()) {
            case "yc_contact":
                getPresenter().onContactClick(this, model);
                break;
            case "imfriend":
                getPresenter().onIMFriendClick(this, model);
                break;
            case "activity":
                getPresenter().onActiveClick(this, model);
                break;
            case "account":
                getPresenter().onServiceAccountClick(this, model);
                break;
            case "business":
                getPresenter().onBusinessClick(this, model);
                break;
            case "announce":
                getPresenter().onNoticeClick(this, model);
                break;
            case "group":
                getPresenter().onIMGroupClick(this, model);
                break;
            case "provider":
                getPresenter().onServiceProviderClick(this, model);
                break;
            case "address_book":
                getPresenter().onColleagueClick(this, model);
                break;
            case "neighbor":
                getPresenter().onNeighborClick(this, model);
                break;
            case "company":
                getPresenter().onCompanyItemClick(this, model);
                break;
            case "service":
                getPresenter().onWidgetClick(this, model);
                break;
            case "park":
                getPresenter().onParkClick(this, model);
                break;
            case "shop":
            case "goods":
                getPresenter().onShopGoodsClick(this, model);
                break;
            case "groupMember":
                getPresenter().onGroupMemberClick(this, model);
                break;
        }
    }
}
