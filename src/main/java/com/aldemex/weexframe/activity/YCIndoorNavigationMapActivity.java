/*
 * A map screen that answers a share request by parsing its JSON into two share items with the same
 * content and handing them to a share helper.
 */
package com.aldemex.weexframe.activity;

import android.os.Bundle;

import com.zalvania.wx.map.DefaultWxMapActivity;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.share.CommonShareBean;
import com.aldemex.weexframe.util.CommonShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YCIndoorNavigationMapActivity extends DefaultWxMapActivity {

    private CommonShareUtil mCommonShareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestShare(String msg) {
        try {
            // The JSON needs title, imgUrl, desc and link; getString throws on any missing key,
            // and the catch below then ends the call with nothing shared.
            JSONObject shareInfoObject = new JSONObject(msg);
            String title = shareInfoObject.getString("title");
            String shareImgUrl = shareInfoObject.getString("imgUrl");
            String desc = shareInfoObject.getString("desc");
            String shareLink = shareInfoObject.getString("link");

            List<CommonShareBean> shareBeans = new ArrayList<>();
            // The two items differ only in their type value, 1 and 3.
            shareBeans.add(createShareItem(title, shareImgUrl, desc, shareLink, "1"));
            shareBeans.add(createShareItem(title, shareImgUrl, desc, shareLink, "3"));
            // The helper is created on the first share and reused after that.
            if (mCommonShareUtil == null) {
                mCommonShareUtil = new CommonShareUtil();
            }
            mCommonShareUtil.share(this, shareBeans);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item gets the same service type from a string resource and the share type indoor_nav.
     */
    private CommonShareBean createShareItem(String title, String shareImgUrl, String desc, String shareLink, String type) {
        CommonShareBean commonShareBean = new CommonShareBean();
        commonShareBean.setTitle(title);
        commonShareBean.setThumbPicUrl(shareImgUrl);
        commonShareBean.setDesc(desc);
        commonShareBean.setWebPageUrl(shareLink);
        commonShareBean.setServiceType(getString(R.string.indoor_navigation));
        commonShareBean.setShareType("indoor_nav");
        commonShareBean.setType(type);
        return commonShareBean;
    }
}
