// Stand-in for SmartRefreshLayout 1.1.x's listener of the same name (the library is not served for android.support).
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
