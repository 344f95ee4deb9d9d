/*
 * Opens the enterprise authentication Weex page for this router path, adding a parkId query
 * parameter. gotoUserAuth delegates to gotoUserAuthForResult with request code -1.
 */
package com.aldemex.weexframe.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aldemex.router.service.auth.IAuthProvider;
import com.aldemex.weexframe.weex.YCWeexJump;

@Route(path = "/ycRouter/userAuth")
public class AuthProvider implements IAuthProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void gotoUserAuth(Activity activity, String parkId) {
        gotoUserAuthForResult(activity, parkId,-1);
    }

    @Override
    public void gotoUserAuthForResult(Activity activity, String parkId, int requestCode) {
        if ( activity == null ){
            return;
        }
        // A null or empty parkId still yields a trailing "?parkId=" with no value, so the page
        // always gets the parameter key.
        YCWeexJump.toWeexPageFromContext(activity,   (!TextUtils.isEmpty(parkId) ? "views/enterpriseAuth/index.js"+"?parkId="+parkId : "views/enterpriseAuth/index.js"+"?parkId="   ), requestCode);
    }

}
