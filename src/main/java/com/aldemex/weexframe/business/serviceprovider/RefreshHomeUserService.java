package com.aldemex.weexframe.business.serviceprovider;

/**
 * 我的服务有变化（添加或删除了服务），首页重新加载
 */
public class RefreshHomeUserService {
}
