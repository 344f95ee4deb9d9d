/*
 * Result callback for a service-list request: the parsed list, or an error code with message.
 */
package com.aldemex.weexframe.business.serviceapp.listener;

import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import java.util.List;

/**
 * 服务列表请求结果
 */
public interface ThirdServiceListener {
    void onGetThirdServiceSuccess(List<ThirdServiceInfo> thirdServiceInfos);

    void onGetThirdServiceFail(int errCode, String errMsg);
}
