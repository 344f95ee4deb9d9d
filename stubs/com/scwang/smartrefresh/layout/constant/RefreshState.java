// Stand-in for SmartRefreshLayout 1.x's RefreshState (com.scwang.smartrefresh): the header states that
// SmartRefreshLayout reports to its multi-purpose listener.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, ReleaseToTwoLevel, TwoLevel
}
