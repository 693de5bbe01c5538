// Stand-in for SmartRefreshLayout 1.1.x's listener of the same name (the library is not served for android.support).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
