// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (com.scwang.smartrefresh): the view shown below the content
// while more is loading; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
