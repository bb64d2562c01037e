/*
 * Callbacks reporting load-more states: waiting, loading, finished, or failed.
 */
package com.yanzhenjie.loadmore;

public interface LoadMoreView {

    void onWaitToLoadMore(LoadMoreListener loadMoreListener);

    void onLoading();

    /**
     * The two flags report separately whether the data came back empty and whether more remains.
     */
    void onLoadFinish(boolean dataEmpty, boolean hasMore);

    void onLoadError(int errorCode, String errorMessage);

}
