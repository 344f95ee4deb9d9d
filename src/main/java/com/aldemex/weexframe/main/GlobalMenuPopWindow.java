/*
 * Builds and shows a drop-down popup menu anchored to a view, from PopMenuItem entries chosen by
 * integer menu type ids. resetMenuItem fills the shared item list, either with the default scan
 * and feedback pair or with the ids a caller gives. showPopWindow falls back to that default when
 * the list is empty, sizes the window from dimension resources and shows it. getMenuType maps a
 * clicked position back to its type id through the same list.
 */
package com.aldemex.weexframe.main;

import android.content.Context;
import android.view.View;

import com.bellelia.utils.Utils;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.widget.menu.PopMenuItem;
import com.aldemex.weexframe.widget.menu.VKMenuPopWindow;

import java.util.ArrayList;
import java.util.List;

public class GlobalMenuPopWindow {
    public static final int MENU_TYPE_SCAN = 102;
    public static final int MENU_TYPE_FEEDBACK = 103;
    public static final int MENU_TYPE_PUBLISH = 107;    // 发布
    public static final int MENU_TYPE_ADD_FRIEND = 108;     // 添加好友
    public static final int MENU_TYPE_ADD_CHAT_GROUP = 109; // 发起群聊

    public static final int MENU_TYPE_SHOP_ADDRESS = 110;
    public static final int MENU_TYPE_SHOP_ORDER = 111;
    public static final int MENU_TYPE_SHOP_COLLECT = 112;
    public static final int MENU_TYPE_SHOP_CARD_TICKET = 113;


    /**
     * Replaced by a new popup on each showPopWindow call.
     */
    private VKMenuPopWindow menuPopWindow;
    /**
     * Item order here is the display order, so positions given to getMenuType index into it.
     */
    private List<PopMenuItem> menuItemList;

    public void showPopWindow(Context context, View anchor, final VKMenuPopWindow.OnMenuWindowListener listener) {
        if (menuPopWindow != null) {
            menuPopWindow = null;
        }

        // Loads the defaults only when needed, so a list set earlier through resetMenuItem(int[])
        // is kept.
        if (menuItemList == null || menuItemList.size() == 0) {
            getItemDefaultList();
        }

        float paddingTop = context.getResources().getDimension(R.dimen.pop_bg_padding_top);    // paddingTop
        float paddingBottom = context.getResources().getDimension(R.dimen.pop_bg_padding_bottom_1);    // paddingBottom1
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.pop_bg_padding_left);  //paddingLeft
        int paddingRight = (int) context.getResources().getDimension(R.dimen.pop_bg_padding_right);   // paddingRight
        float maxItemHeight = context.getResources().getDimension(R.dimen.service_pop_item_height);   // 项目单项高度
        // The width is the content width plus both horizontal paddings. It is reused for the x
        // offset below.
        int popWidth = paddingLeft + paddingRight + (int) context.getResources().getDimension(R.dimen.service_pop_width);  // pop宽度
        int popHeight = (int) (menuItemList.size() * maxItemHeight + paddingTop + paddingBottom / 3);    // pop高度

        menuPopWindow = new VKMenuPopWindow(context);

        menuPopWindow.addMenuList(menuItemList)
                .setWidth(popWidth)
                .showIcon(true)
                .setOnMenuItemClickListener(listener);
        // The negative x offset shifts the popup left of the anchor's left edge. For example, with
        // width 200, anchor width 48 and dp2px returning values unchanged: -200 + 24 + (48 - 16) /
        // 2 = -160.
        menuPopWindow.showAsDropDown(anchor, -popWidth + Utils.dp2px(context,24) +(anchor.getWidth() - Utils.dp2px(context,16))/2, 0);
    }

    private void getItemDefaultList( ) {
        resetMenuItem(new int[]{
                GlobalMenuPopWindow.MENU_TYPE_SCAN,
                GlobalMenuPopWindow.MENU_TYPE_FEEDBACK,
        });
    }

    /**
     * The no-argument form restores the default scan and feedback items.
     */
    public void resetMenuItem( ){
        getItemDefaultList();
    }

    /**
     * Clears the list in place rather than replacing it, then appends items in itemIds order. Ids
     * that match no case are skipped, and duplicates add repeated entries. For example,
     * {MENU_TYPE_SHOP_ORDER, 999, MENU_TYPE_SCAN} gives the order item, then the scan item.
     */
    public void resetMenuItem(int[] itemIds ){
        if ( menuItemList == null ){
            menuItemList = new ArrayList<>();
        }else{
            menuItemList.clear();
        }
        for(int i : itemIds ){
            switch (i){
                case GlobalMenuPopWindow.MENU_TYPE_SCAN:{
                    menuItemList.add(new PopMenuItem(i, R.mipmap.ic_pop_scan, "扫一扫"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_FEEDBACK:{
                    menuItemList.add(new PopMenuItem(i, R.mipmap.ic_pop_help,"帮助与反馈"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_ADD_CHAT_GROUP:{
                    menuItemList.add(new PopMenuItem(i, R.mipmap.ic_pop_group_chat,"发起群聊"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_ADD_FRIEND:{
                    menuItemList.add(new PopMenuItem(i, R.mipmap.ic_pop_add_friend,"添加好友"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_PUBLISH:{
                    menuItemList.add(new PopMenuItem(i, 0,"发布"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_SHOP_CARD_TICKET:{
                    menuItemList.add(new PopMenuItem(i, R.drawable.ic_shop_card_ticket,"我的卡券"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_SHOP_COLLECT:{
                    menuItemList.add(new PopMenuItem(i, R.drawable.ic_shop_collect,"我的收藏"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_SHOP_ORDER:{
                    menuItemList.add(new PopMenuItem(i, R.drawable.ic_shop_order,"我的订单"));
                }
                break;
                case GlobalMenuPopWindow.MENU_TYPE_SHOP_ADDRESS:{
                    menuItemList.add(new PopMenuItem(i, R.drawable.ic_shop_address,"我的地址"));
                }
                break;
            }
        }
    }


    /**
     * Returns -1 when the list was never built or the position is out of range. With the default
     * list, position 1 gives MENU_TYPE_FEEDBACK (103) and position 2 gives -1.
     */
    public int getMenuType(int position) {
        int menuType = -1;
        if (menuItemList != null && position >= 0 && position < menuItemList.size()) {
            menuType = menuItemList.get(position).getId();
        }
        return menuType;
    }
}
