// Stand-in for the maker's pull-to-refresh base (library not available here): the listener types
// of its pull views.
package oms.mmc.widget;

public interface PullRefreshBase {

    interface OnRefreshListener {
        /** Called once per pull; the view waits for onRefreshComplete before the next. */
        void onRefresh();
    }
}
