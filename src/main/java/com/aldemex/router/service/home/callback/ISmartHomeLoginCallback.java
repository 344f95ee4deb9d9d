/*
 * Outcome of login: plain success, or failure with an error code and message.
 */
package com.aldemex.router.service.home.callback;

public interface ISmartHomeLoginCallback {
	void onSuccess();
	void onFailure(int errCode, String errMsg);
}
