/*
 * Shows a one-time guide overlay for the logged-in user when the card type is in a fixed set, and
 * routes it through the activity's shared popup queue. show() runs a chain of guards, builds a
 * NewbieGuide Controller labelled per user, and enqueues this presenter with PopupWindowManager
 * without displaying anything yet. The manager later calls onShow(), which displays the
 * controller. When the guide is removed, onRemoved() frees the queue slot and clears mController,
 * while hide() can end the guide early. The mController field is the state these four methods
 * share.
 */
package com.aldemex.weexframe.business.service.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.hubert.ycguide.NewbieGuide;
import com.app.hubert.ycguide.core.Controller;
import com.app.hubert.ycguide.listener.OnGuideChangedListener;
import com.app.hubert.ycguide.model.GuidePage;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.dialog.manager.PopupWindowManager;
import com.aldemex.weexframe.dialog.manager.PopupWindowManagerRetriever;

public class PullParkCardGuidePresenter implements PopupWindowManager.PopupWindowView, OnGuideChangedListener {
    private static final String TAG = "PullParkCardGuidePresenter";
    /**
     * Serves both as the limit for the local preference check in show() and as the value passed to
     * setShowCounts, so a label reaching a stored count of 1 is no longer built.
     */
    private static final int SHOW_COUNT = 1;

    private Activity mContext;
    private PopupWindowManager mPopupWindowManager;
    private SharedPreferences mGuideSharedPreferences;//SharedPreferences, 用于存储显示过的页面label
    /**
     * Non-null from the build in show() until hide() or onRemoved() clears it; onShow() reads null
     * as a sign that the queued entry was cancelled.
     */
    private Controller mController;

    public PullParkCardGuidePresenter(Activity context) {
        mContext = context;
        // The per-label counts compared in show() are read from this private "NewbieGuide"
        // preferences file.
        mGuideSharedPreferences = mContext.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        mPopupWindowManager = PopupWindowManagerRetriever.get().with(mContext);
    }

    public void show(int cardType) {
        // Building a guide or queueing a popup on a finishing or destroyed activity would attach
        // views to a dead window, so every later step is skipped.
        if (mContext.isFinishing() || mContext.isDestroyed()) {
            Logger.t(TAG).d("activity is destroyed");
            return;
        }

        if (mController != null && mController.isShowing()) {//判断引导页是否已显示
            Logger.t(TAG).d("guide page is showing");
            return;
        }

        if (mPopupWindowManager.isDestroyed()) {
            return;
        }

        if (mPopupWindowManager.isExistInQueue(this)) {//如果弹窗队列里面存在此弹窗,则pass
            return;
        }

        // Only types 1, 2, 3, 5, 6 and 7 pass; any other value, for example 4, stops here.
        if (!hasPassCodeAndParkCard(cardType)) {
            Logger.t(TAG).d("not passCode or parkCard");
            return;
        }

        // A user id is required so the label from getGuideLabel is tied to one user rather than
        // shared under a bare prefix.
        if (TextUtils.isEmpty(UserHelper.getUserId())) {
            Logger.t(TAG).d("user is not login");
            return;
        }

        String guideLabel = getGuideLabel();
        //判断当前用户是否已显示过此页面
        if (mGuideSharedPreferences.getInt(guideLabel, 0) < SHOW_COUNT) {
            // The controller is only built here, not shown; display waits for the popup queue to
            // call onShow().
            mController = NewbieGuide.with(mContext)
                    .setLabel(guideLabel)//不同的页面用不同的label
                    .setShowCounts(SHOW_COUNT)
                    .alwaysShow(false)
                    .setOnlyClickUpdateShowCount(true)
                    .addGuidePage(createGuidePage(cardType))
                    .setOnGuideChangedListener(this)//监听引导页的显示消失
                    .build();
            // Enqueues this presenter; isExistInQueue(this) above keeps a second call from adding
            // a duplicate entry while this one waits.
            mPopupWindowManager.show(this);
        } else {
            Logger.t(TAG).d("guide page already show");
        }
    }

    /**
     * Builds one page from the guide layout, with guide_btn passed as its second argument and
     * outside touches not cancelling it. The image is picked only after inflation: card types 1, 3
     * and 7 get the pass-code image and every other type gets the park-card image, so type 2, for
     * example, shows the park-card image.
     */
    private GuidePage createGuidePage(int cardType) {
        GuidePage guidePage = GuidePage.newInstance()
                .setLayoutRes(R.layout.activity_guide_park_card, R.id.guide_btn)
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener((view, controller) -> {
                    ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
                    if (cardType == 1
                            || cardType == 3
                            || cardType == 7) {
                        imageView.setImageResource(R.drawable.bg_pull_guide_pass_code);
                    } else {
                        imageView.setImageResource(R.drawable.bg_pull_guide_park_card);
                    }
                })
                .setEnterAnimation(null)
                .setExitAnimation(null);
        return guidePage;
    }

    /**
     * Setting mController to null even when the guide is not yet showing lets a still-queued entry
     * find null in onShow() and release its slot instead of showing.
     */
    public void hide() {
        if (mController != null && mController.isShowing()) {
            mController.remove();
        }

        mController = null;
    }

    /**
     * User "42" gives "ParkCardGuide_42"; a null id gives "ParkCardGuide_".
     */
    private static String getGuideLabel() {
        String userId = UserHelper.getUserId();
        if (userId == null) {
            userId = "";
        }
        return "ParkCardGuide_" + userId;
    }

    @Override
    public void onShowed(Controller controller) {

    }

    @Override
    public void onShow() {
        // mController is null if hide() ran while this popup was still queued; free the slot instead.
        if (mController == null) {
            mPopupWindowManager.hide(this);
            return;
        }
        mController.show();
    }

    /**
     * Frees the queue slot so the next popup can run, and clears the controller so a later show()
     * can build a fresh one.
     */
    @Override
    public void onRemoved(Controller controller) {
        mPopupWindowManager.hide(this);
        mController = null;
    }

    private static boolean hasPassCodeAndParkCard(int cardType) {
        boolean ret = cardType == 1
                || cardType == 2
                || cardType == 3
                || cardType == 5
                || cardType == 6
                || cardType == 7;
        return ret;
    }
}
