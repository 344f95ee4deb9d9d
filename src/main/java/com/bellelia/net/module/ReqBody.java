/*
 * Request body with one public field, serialized to JSON as friendId.
 */
package com.bellelia.net.module;

/**
 * 好友相关请求的请求体
 */
public class ReqBody {
    public String friendId;
}
