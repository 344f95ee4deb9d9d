package com.aldemex.weexframe.business;

/**
 * 首页各 tab 切换园区的回调，code 为新园区编码
 */
public interface ChangeParkListener {
    void changePark(String code);
}
