// Stands in for the refresh listener of the TwinklingRefreshLayout library
// (com.lcodecore.tkrefreshlayout), which no registry serves; only onRefresh is used.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /**
     * Called when a refresh starts, by a pull past the header or by startRefresh().
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
