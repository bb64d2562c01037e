/*
 * Callback interface with one method, handed to LoadMoreView.onWaitToLoadMore.
 */
package com.yanzhenjie.loadmore;

public interface LoadMoreListener {

    void onLoadMore();

}
