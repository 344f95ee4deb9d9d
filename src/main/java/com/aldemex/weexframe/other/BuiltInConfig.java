package com.aldemex.weexframe.other;

/**
 * 内置配置（assets/built_in_config.json）：室内导航地址，金蝶公有云测试和生产环境的各服务地址
 */
public class BuiltInConfig {
    /** 知拾室内导航的地址（服务没有配置 navUrl 环境变量时用） */
    private String zhishiNavigation;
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
     * 金蝶公有云一个环境的服务地址：维修报修、投诉建议、在线缴费
     */
    public static class KingdeePublicConfig {
        private String repairUrl;
        private String complaintUrl;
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
