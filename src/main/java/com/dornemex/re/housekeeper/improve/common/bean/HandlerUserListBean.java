/*
 * Wraps the rows array of one page of handlers returned by getHandlerUserList.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

import java.util.ArrayList;

public class HandlerUserListBean {
    private ArrayList<HandlerUser> rows;

    public ArrayList<HandlerUser> getRows() {
        return rows;
    }
}
