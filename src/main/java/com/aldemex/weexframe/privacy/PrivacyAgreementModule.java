/*
 * Holds the versions and links of three agreements, the upgrade marker and the first-display flag
 * used by the agreement prompt. isValid decides whether there is enough to show a prompt, and
 * isUpgradeAgreement decides whether a user who already agreed must agree again. Each pair of a
 * version field and its Url field describes one agreement.
 */
package com.aldemex.weexframe.privacy;

import android.text.TextUtils;

/**
 * 隐私政策、服务协议、人脸信息授权协议的版本与地址；upgrade 为 "true" 时需要用户重新同意，
 * firstDisplay 为首次展示（弹窗用首次的标题与文案）
 */
public class PrivacyAgreementModule {

    private String privacyPolicy;
    private String serviceAgreement;
    private String protectionRules;
    private String privacyPolicyUrl;
    private String serviceAgreementUrl;
    private String protectionRulesUrl;
    /**
     * Kept as text and only compared against PrivacyAgreementHelper.UPGRADE_VALUE, so any other
     * value, including null, means no renewed consent is needed.
     */
    private String upgrade;
    /**
     * A primitive, so it reads false unless set.
     */
    private boolean firstDisplay;

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getServiceAgreement() {
        return serviceAgreement;
    }

    public void setServiceAgreement(String serviceAgreement) {
        this.serviceAgreement = serviceAgreement;
    }

    public String getProtectionRules() {
        return protectionRules;
    }

    public void setProtectionRules(String protectionRules) {
        this.protectionRules = protectionRules;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public String getProtectionRulesUrl() {
        return protectionRulesUrl;
    }

    public void setProtectionRulesUrl(String protectionRulesUrl) {
        this.protectionRulesUrl = protectionRulesUrl;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isFirstDisplay() {
        return firstDisplay;
    }

    public void setFirstDisplay(boolean firstDisplay) {
        this.firstDisplay = firstDisplay;
    }

    /**
     * 三份协议的版本与地址都有才可展示
     */
    public boolean isValid() {
        // All six strings must be non-empty; TextUtils.isEmpty treats null and "" alike. For
        // example, three versions and two links present but protectionRulesUrl "" gives false.
        return !TextUtils.isEmpty(privacyPolicy) && !TextUtils.isEmpty(serviceAgreement)
                && !TextUtils.isEmpty(protectionRules) && !TextUtils.isEmpty(privacyPolicyUrl)
                && !TextUtils.isEmpty(serviceAgreementUrl) && !TextUtils.isEmpty(protectionRulesUrl);
    }

    public boolean isUpgradeAgreement() {
        // The constant is the receiver, so a null upgrade returns false instead of throwing; the
        // match is exact and case-sensitive.
        return PrivacyAgreementHelper.UPGRADE_VALUE.equals(upgrade);
    }
}
