package com.aldemex.weexframe.business.serviceprovider;

/**
 * 用户的服务列表已修改，首页重新加载“我的服务”（EventBus）
 */
public class RefreshHomeUserService {
}
