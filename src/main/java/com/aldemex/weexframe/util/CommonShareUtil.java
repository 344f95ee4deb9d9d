/*
 * Builds a bottom-sheet share menu from a list of share entries and routes a tap to in-app IM,
 * in-app circle, WeChat chat or WeChat friend-circle sharing. The JSON overload extracts the
 * shareContent array and delegates to the list overload. The list overload stores the activity and
 * list in fields, shows only the rows whose type code appears in the list, and wires them all to
 * one click listener. The listener looks the entry up again by type, closes the sheet and calls
 * the matching handler. A share call must come before any click, because the handlers read
 * mContext and mCommonShareBeanList.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.user.UserHelper;
import com.bellelia.widget.CustomDialog;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.share.CommonShareBean;
import com.aldemex.weexframe.share.YCShareUtils;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des: 通用分享util
 */
public class CommonShareUtil {
    /**
     * Type codes compared with CommonShareBean.getType(); each one selects one row of the sheet
     * and one handler.
     */
    public static final String SHATE_TYPE_YC_IM = "1";      //应用内IM
    private static final String SHATE_TYPE_YC_CIRCLE = "2"; //应用内圈子
    public static final String SHATE_TYPE_WECHAT = "3";     //微信
    private static final String SHARE_TYPE_WECHAT_FRIENDCIRCLE = "4";   //微信朋友圈

    /**
     * Per-share state, overwritten on every share call, so one instance serves one sheet at a
     * time.
     */
    private BottomSheetDialog bottomSheetDialog;
    private Activity mContext;
    private CustomDialog titleDialog;
    private List<CommonShareBean> mCommonShareBeanList;

    /**
     * Shared by every row and the cancel button; v.getId() decides the route.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonShareBean commonShareBean;
            switch (v.getId()) {
                case R.id.cancel_tv:
                    hideSheetDialog();
                    break;
                case R.id.ycim_lly:
                    commonShareBean = containType(mCommonShareBeanList, SHATE_TYPE_YC_IM);
                    // In-app targets need an entry of this type and a shareType that isSupportType
                    // accepts. Otherwise the sheet stays open and an error toast appears.
                    if (isSupportType(commonShareBean)) {
                        hideSheetDialog();
                        ycIM(commonShareBean);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.str_common_share_util_share_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.yccircle_lly:
                    commonShareBean = containType(mCommonShareBeanList, SHATE_TYPE_YC_CIRCLE);
                    if (isSupportType(commonShareBean)) {
                        hideSheetDialog();
                        ycCircle(commonShareBean);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.str_common_share_util_share_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.wechat_lly:
                    commonShareBean = containType(mCommonShareBeanList, SHATE_TYPE_WECHAT);
                    // WeChat targets only need an entry of the type; shareType is not checked.
                    if (commonShareBean != null) {
                        hideSheetDialog();
                        wechat(commonShareBean);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.str_common_share_util_share_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.wechat_friendcircle_lly:
                    commonShareBean = containType(mCommonShareBeanList, SHARE_TYPE_WECHAT_FRIENDCIRCLE);
                    if (commonShareBean != null) {
                        hideSheetDialog();
                        wechatFriendCircle(commonShareBean);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.str_common_share_util_share_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Linear scan that returns the first entry whose type equals the code, so later duplicates are
     * ignored. Entries with an empty type are skipped, and null is returned when none match.
     */
    private CommonShareBean containType(List<CommonShareBean> commonShareBeanList, String shateTypeWeWork) {
        CommonShareBean commonShareBean;
        for (int i = 0; i < commonShareBeanList.size(); i++) {
            commonShareBean = commonShareBeanList.get(i);
            if (!TextUtils.isEmpty(commonShareBean.getType()) && commonShareBean.getType().equals(shateTypeWeWork)) {
                return commonShareBean;
            }
        }
        return null;
    }

    public void share(final Activity mContext, final String jsonStr) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            // The payload must carry shareContent as a JSON array, e.g.
            // {"shareContent":[{"type":"3"}]}. A missing or empty value, or any parse error, gives
            // the same error toast and no sheet.
            String arrayBody = jsonObject.getString("shareContent");
            if (TextUtils.isEmpty(arrayBody)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.str_common_share_util_share_error), Toast.LENGTH_SHORT).show();
                return;
            }
            List<CommonShareBean> commonShareBeanList = JSONArray.parseArray(arrayBody, CommonShareBean.class);
            CommonShareUtil.this.share(mContext, commonShareBeanList);
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.str_common_share_util_share_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The fields are assigned before the empty check, so an empty list still replaces the earlier
     * state but shows nothing.
     */
    public void share(final Activity mContext, List<CommonShareBean> commonShareBeanList) {
        this.mContext = mContext;
        this.mCommonShareBeanList = commonShareBeanList;
        if (mCommonShareBeanList.size() == 0) return;
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.choice_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_common_share, null);

        LinearLayout ycimLly = (LinearLayout) view.findViewById(R.id.ycim_lly);

        // A row stays hidden unless an entry of its type exists, so a click only comes from a row
        // with a match. For example, a list with types 1 and 3 shows only the IM and WeChat rows.
        if (containType(commonShareBeanList, SHATE_TYPE_YC_IM) == null) {
            ycimLly.setVisibility(View.GONE);
        } else {
            ycimLly.setOnClickListener(onClickListener);
            ycimLly.setVisibility(View.VISIBLE);
        }

        LinearLayout yccircleLly = (LinearLayout) view.findViewById(R.id.yccircle_lly);
        if (containType(commonShareBeanList, SHATE_TYPE_YC_CIRCLE) == null) {
            yccircleLly.setVisibility(View.GONE);
        } else {
            yccircleLly.setOnClickListener(onClickListener);
            yccircleLly.setVisibility(View.VISIBLE);
        }

        LinearLayout wechatLly = (LinearLayout) view.findViewById(R.id.wechat_lly);
        if (containType(commonShareBeanList, SHATE_TYPE_WECHAT) == null) {
            wechatLly.setVisibility(View.GONE);
        } else {
            wechatLly.setOnClickListener(onClickListener);
            wechatLly.setVisibility(View.VISIBLE);
        }

        LinearLayout wechatCircleLly = (LinearLayout) view.findViewById(R.id.wechat_friendcircle_lly);
        if (containType(commonShareBeanList, SHARE_TYPE_WECHAT_FRIENDCIRCLE) == null) {
            wechatCircleLly.setVisibility(View.GONE);
        } else {
            wechatCircleLly.setOnClickListener(onClickListener);
            wechatCircleLly.setVisibility(View.VISIBLE);
        }

        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(onClickListener);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    private void ycIM(CommonShareBean commonShareBean) {
        if (commonShareBean == null) return;

        // The entry is packed as JSON text with the keys imageUrl, contentText, linkUrl, shareType
        // and serviceType, and passed to TransmitMessageActivity.
        JSONObject object = new JSONObject();
        object.put("imageUrl", commonShareBean.getThumbPicUrl());
        object.put("contentText", commonShareBean.getTitle());
        object.put("linkUrl", commonShareBean.getWebPageUrl());

        object.put("shareType", commonShareBean.getShareType());
        object.put("serviceType", commonShareBean.getServiceType());

        TransmitMessageActivity.navToTransmitMessageActivity(mContext, object.toString());
    }

    private void ycCircle(final CommonShareBean commonShareBean) {
        // Reached only after isSupportType, so shareType is non-empty here. A trade share by a
        // user with no company id shows a prompt instead of sharing. Its positive button opens the
        // enterprise auth page for the selected park, and only closes the dialog if no park is
        // selected.
        if (commonShareBean.getShareType().equals("trade") && TextUtils.isEmpty(UserHelper.getCompanyId())) {//交易类分享需要先检查企业是否认证
            showTitleConDialogForJs(mContext.getString(R.string.str_user_enterprise_authentication_prompt), "", "去认证", "暂不认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleDialog != null && titleDialog.isShowing()) {
                        titleDialog.cancel();
                    }
                    ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
                    if (parkModule != null) {
                        YCWeexJump.toWeexPageFromContext(mContext, "views/enterpriseAuth/index.js?parkId=" + parkModule.getCode());
                    }
                }
            });
        } else {
            // Same keys as the IM route, passed as a map to the public circle Weex page.
            Map<String, Object> params = new HashMap<>();
            params.put("imageUrl", commonShareBean.getThumbPicUrl());
            params.put("contentText", commonShareBean.getTitle());
            params.put("linkUrl", commonShareBean.getWebPageUrl());

            params.put("shareType", commonShareBean.getShareType());
            params.put("serviceType", commonShareBean.getServiceType());

            YCWeexJump.toWeexPage(mContext, params, YCWeexJump.toPublicCircle());
        }
    }

    /**
     * 弹出确认/取消框
     */
    private void showTitleConDialogForJs(String title, String conMsg, String positive, String negative, View.OnClickListener onClickListener) {
        // Not cancelable, so only the two buttons close it. The dialog is kept in titleDialog so
        // either button's handler can reach it.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(title)
                .setConMsg(conMsg)
                .setDialogCancelable(false)
                .isNegativeShow(true)
                .setPositive(positive)
                .setPositiveClickListener(onClickListener)
                .setNegative(negative)
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titleDialog != null && titleDialog.isShowing()) {
                            titleDialog.dismiss();
                        }
                    }
                });
        titleDialog = builder.create();
        if (!titleDialog.isShowing()) {
            titleDialog.show();
        }
    }

    private void wechat(CommonShareBean commonShareBean) {
        if (commonShareBean == null) return;

        // 1 is passed for the chat row and 2 for the friend-circle row. Both send the title,
        // description, thumbnail and page URL.
        YCShareUtils.share2WeChat(mContext, "1", commonShareBean.getTitle(), commonShareBean.getDesc(), commonShareBean.getThumbPicUrl(), commonShareBean.getWebPageUrl());
    }

    private void wechatFriendCircle(CommonShareBean commonShareBean) {
        if (commonShareBean == null) return;

        YCShareUtils.share2WeChat(mContext, "2", commonShareBean.getTitle(), commonShareBean.getDesc(), commonShareBean.getThumbPicUrl(), commonShareBean.getWebPageUrl());
    }

    /**
     * Guarded, so it does nothing when no sheet exists yet or it is already closed.
     */
    private void hideSheetDialog() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    private boolean isSupportType(CommonShareBean commonShareBean) {
        if (commonShareBean != null) {
            String shareType = commonShareBean.getShareType();

            // Only these shareType values enable the in-app IM and circle routes. For example,
            // trade passes, while an empty or unlisted value makes the click show the error toast.
            if (!TextUtils.isEmpty(shareType) && (shareType.equals("trade") || shareType.equals("active") || shareType.equals("service") || shareType.equals("shop_web") || shareType.equals("common_web") || shareType.equals("indoor_nav"))) { //目前只做了这几种类型的分享功能
                return true;
            }
        }
        return false;
    }
}
