package com.aldemex.weexframe.business.service.model;

/**
 * 首页园区配置项（configCode 配置名，configValue 值）
 */
public class HomeParkConfigModel {
    private String configCode;
    private String configValue;

    public String getConfigCode() {
        return configCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
