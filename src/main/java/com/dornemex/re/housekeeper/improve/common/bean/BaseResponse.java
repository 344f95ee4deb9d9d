package com.dornemex.re.housekeeper.improve.common.bean;

/**
 * 接口返回的外层结构 {code, msg, data}，code 为 0 表示成功
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
