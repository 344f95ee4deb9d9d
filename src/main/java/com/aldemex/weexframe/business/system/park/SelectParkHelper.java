/*
 * Switches the user's current park in three chained asynchronous steps. selectPark posts the park
 * code and receives the park details plus the user's companies. uploadSelectParkToServer reports
 * the chosen park and one company id back to the server. saveParkInfo then writes a reduced JSON
 * copy of the park to Weex storage and, once that succeeds, to the local database through
 * ParkHelper. A failed step ends the chain and is reported through the optional listener, and
 * listener callbacks from the last step are posted to the main thread.
 */
package com.aldemex.weexframe.business.system.park;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.utils.ThreadUtils;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.system.park.module.CompanyModule;
import com.aldemex.weexframe.business.system.park.module.ParkInfoModule;
import com.aldemex.weexframe.business.system.park.module.SelectParkData;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.util.WeexStorageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectParkHelper {

    /**
     * Failure carries the server message, or an empty string when the local storage write fails.
     */
    public interface OnSelectParkListener {
        void onSwitchSuccess(ParkInfoModule parkBaseInfo);

        void onSwitchFail(String message);
    }

    public static void selectPark(String parkCode, OnSelectParkListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("parkCode", parkCode);

        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.parkapp.example/platformservice/parkBaseInfo/getSimpleParkInfoByCode", params, SelectParkData.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                // Needs both the success flag and a non-null body; a success with no body is
                // reported as a failure with the response message.
                if (model.isSuccess() && model.getBody() != null) {
                    SelectParkData parkData = (SelectParkData) model.getBody();
                    // The park details go on to the next request; the company list is used only to
                    // pick one company id.
                    uploadSelectParkToServer(parkData.getParkBaseInfo(), parkData.getUserCompany(), listener);
                } else if (listener != null) {
                    listener.onSwitchFail(model.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                if (listener != null) {
                    listener.onSwitchFail(model.getErrorMessage());
                }
            }
        });
    }

    /**
     * Local state changes only after the server accepts this request, so a rejected switch leaves
     * the stored park as it was.
     */
    private static void uploadSelectParkToServer(ParkInfoModule parkBaseInfo, List<CompanyModule> userCompanyList, OnSelectParkListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("parkId", parkBaseInfo.getId());
        // An empty string is sent when the user has no companies.
        params.put("companyId", findSelectCompanyId(userCompanyList));

        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.parkapp.example/userservice/userCenter/lastSelectPark", params, ResponseModel.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    saveParkInfo(parkBaseInfo, listener);
                } else if (listener != null) {
                    listener.onSwitchFail(model.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                if (listener != null) {
                    listener.onSwitchFail(model.getErrorMessage());
                }
            }
        });

    }

    private static void saveParkInfo(ParkInfoModule parkBaseInfo, OnSelectParkListener listener) {
        JSONObject parkData = new JSONObject();
        parkData.put("id", parkBaseInfo.getId());
        parkData.put("code", parkBaseInfo.getCode());
        parkData.put("status", parkBaseInfo.getStatus());
        parkData.put("cnName", parkBaseInfo.getCnName());
        parkData.put("latitude", parkBaseInfo.getLatitude());
        parkData.put("longitude", parkBaseInfo.getLongitude());
        parkData.put("parkDesc", parkBaseInfo.getParkDesc());
        // A missing period list is written as an empty array, so the stored JSON always holds a
        // list under this key.
        parkData.put("parkPeriodList", parkBaseInfo.getParkPeriodList() != null ? parkBaseInfo.getParkPeriodList() : Collections.emptyList());
        parkData.put("city", parkBaseInfo.getCity());
        // The same string goes to Weex storage and to ParkHelper, which parses it into a
        // ParkModule, so these keys are what fill that object.
        final String parkJson = parkData.toJSONString();
        WeexStorageUtils.putValue("APP-parkData", parkJson, new WeexStorageUtils.OnStorageListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // The database copy is written only after the storage write reports success.
                    ParkHelper.saveSelectParkWeex(parkJson);
                    if (listener != null) {
                        // The listener and the switch-park event run on the main thread; the event
                        // is posted only when a listener was given.
                        ThreadUtils.postMainThread(() -> {
                            listener.onSwitchSuccess(parkBaseInfo);
                            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_SWITCH_PARK));
                        });
                    }
                    // Runs whether or not there is a listener, so tracking parameters are reset
                    // after each successful switch.
                    onSelectParkSuccess();
                } else if (listener != null) {
                    // A storage failure has no server message, so an empty string is passed.
                    ThreadUtils.postMainThread(() -> listener.onSwitchFail(""));
                }
            }
        });
    }

    /**
     * 选择小区数据更改成功，这里做一些数据清理工作
     */
    public static void onSelectParkSuccess() {
        YCTrackEventHelper.getInstance().resetTrackParams();
    }

    /**
     * Picks the first company marked current, else the first in the list: for [A, B(current), C]
     * it returns B's id, for [A, B] with none current A's id, and for a null or empty list an
     * empty string.
     */
    private static String findSelectCompanyId(List<CompanyModule> userCompanyList) {
        String companyId = "";
        if (userCompanyList != null && userCompanyList.size() > 0) {
            CompanyModule tempCompany = userCompanyList.get(0);
            for (CompanyModule userCompany : userCompanyList) {
                if (userCompany.isCurrent()) {
                    tempCompany = userCompany;
                    break;
                }
            }
            companyId = tempCompany.getCompanyId();
        }
        return companyId;
    }

}
