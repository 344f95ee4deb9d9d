/*
 * ARouter service contract that opens the user auth page for a park, either plainly or with a
 * result for requestCode.
 */
package com.aldemex.router.service.auth;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter 服务：用户（企业）认证页
 */
public interface IAuthProvider extends IProvider {

    void gotoUserAuth(Activity activity, String parkId);

    void gotoUserAuthForResult(Activity activity, String parkId, int requestCode);
}
