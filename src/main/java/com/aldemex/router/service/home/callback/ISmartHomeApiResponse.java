/*
 * Reports apiRequest outcomes: success with data, a failure reply naming its path, or a thrown
 * exception.
 */
package com.aldemex.router.service.home.callback;

public interface ISmartHomeApiResponse {

	/**
	 * 请求的回调
	 */
	void onResponseSuccess(String requestId, int errorCode, Object data);
	void onResponseFailed(String requestId, int errorCode, String errorMsg,String path);
	void onRequestFailure(Exception e);
}
