// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (com.scwang.smartrefresh): the view shown above the content
// while a refresh runs; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
