/*
 * Callback receiving a company's id and name once they come back.
 */
package com.aldemex.weexframe.listener;

/**
 * 上传企业名称接口
 */
public interface OnCompanyBackListener {
    void onRequestCompanyBack(String companyId, String companyName);
}
