/*
 * Carries one onActivityResult call, with the request code, result code and data intent in final
 * fields, to ShopFragment.onShopEvent through EventBus.
 */
package com.aldemex.weexframe.business.shop.event;

import android.content.Intent;

/**
 * 主页收到的商城页面的 onActivityResult，转发给商城 tab
 */
public class ShopEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ShopEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
