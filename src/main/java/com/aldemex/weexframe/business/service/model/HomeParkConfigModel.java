/*
 * Holds one home-page config entry as a code and value pair, both plain strings. Nothing here
 * checks the value, so callers interpret it for each code.
 */
package com.aldemex.weexframe.business.service.model;

/**
 * 园区首页配置项：configCode（banner、serviceCategory、passCardAndParkCard…）及其值（"on" 开启，园区卡为状态码）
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
