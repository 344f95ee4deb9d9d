// Stand-in for SmartRefreshLayout 1.x's OnTwoLevelListener (com.scwang.smartrefresh): told when a two-level header
// opens its second floor; see TwoLevelHeader.
package com.scwang.smartrefresh.layout.api;

public interface OnTwoLevelListener {
    boolean onTwoLevel(RefreshLayout refreshLayout);
}
