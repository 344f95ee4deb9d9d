/*
 * Callback pair an agreement prompt uses to report the user's agree or decline choice together
 * with the agreement data shown, and to hand over the URL of a tapped agreement link.
 */
package com.aldemex.weexframe.privacy;

/**
 * 隐私协议弹窗的回调：同意/不同意，点击协议链接
 */
public interface YCPrivacyAgreementListener {

    void onClickAgreementAgree(boolean agreed, PrivacyAgreementModule privacyAgreementModule);

    void onClickAgreement(String url);
}
