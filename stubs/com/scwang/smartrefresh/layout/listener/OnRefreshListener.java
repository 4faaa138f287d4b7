// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener.OnRefreshListener),
// which no registry here serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
