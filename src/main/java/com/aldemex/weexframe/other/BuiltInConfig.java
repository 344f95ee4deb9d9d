/*
 * Plain data holder for built-in configuration: one indoor-navigation address string plus two sets
 * of page URLs, one for test and one for production, each in the nested KingdeePublicConfig type.
 * Fields are filled through setters as JSON binding does; nothing here chooses between the test
 * and production sets.
 */
package com.aldemex.weexframe.other;

/**
 * 内置配置（assets/built_in_config.json）：室内导航的默认地址，金蝶公有云测试、生产环境的页面地址
 */
public class BuiltInConfig {
    private String zhishiNavigation;
    /**
     * Test-environment URL set; choosing it over prodKingdee is left to the caller.
     */
    private KingdeePublicConfig testKingdee;
    private KingdeePublicConfig prodKingdee;

    public String getZhishiNavigation() {
        return zhishiNavigation;
    }

    public void setZhishiNavigation(String zhishiNavigation) {
        this.zhishiNavigation = zhishiNavigation;
    }

    public KingdeePublicConfig getTestKingdee() {
        return testKingdee;
    }

    public void setTestKingdee(KingdeePublicConfig testKingdee) {
        this.testKingdee = testKingdee;
    }

    public KingdeePublicConfig getProdKingdee() {
        return prodKingdee;
    }

    public void setProdKingdee(KingdeePublicConfig prodKingdee) {
        this.prodKingdee = prodKingdee;
    }

    /**
     * Three URL strings, for repair, complaints and online payment; any of them is null if absent
     * from the source.
     */
    public static class KingdeePublicConfig {
        /** 维修报修 */
        private String repairUrl;
        /** 投诉建议 */
        private String complaintUrl;
        /** 在线缴费 */
        private String paymentUrl;

        public String getRepairUrl() {
            return repairUrl;
        }

        public void setRepairUrl(String repairUrl) {
            this.repairUrl = repairUrl;
        }

        public String getComplaintUrl() {
            return complaintUrl;
        }

        public void setComplaintUrl(String complaintUrl) {
            this.complaintUrl = complaintUrl;
        }

        public String getPaymentUrl() {
            return paymentUrl;
        }

        public void setPaymentUrl(String paymentUrl) {
            this.paymentUrl = paymentUrl;
        }
    }
}
