/*
 * Scroll listener shared by LoadMoreListView and LoadMoreGridView. onScroll starts a load;
 * loadMoreFinish ends it, stores whether another page exists and updates the footer.
 */
package com.yanzhenjie.loadmore;

import android.widget.AbsListView;

/**
 * The load-more state of a list or grid: once a page said there is more, scrolling to the last item
 * asks the listener for more, once, until loadMoreFinish. The screen's own scroll listener keeps
 * getting every call.
 */
class LoadMoreHelper implements AbsListView.OnScrollListener {

    AbsListView.OnScrollListener mOnScrollListener;
    LoadMoreListener mLoadMoreListener;
    LoadMoreView mLoadMoreView;
    boolean isLoading = false;
    /**
     * false until the first loadMoreFinish, so the list never asks for a page before its first
     * page has reported that more exist.
     */
    boolean hasMore = false;

    void loadMoreFinish(boolean dataEmpty, boolean hasMore) {
        this.isLoading = false;
        this.hasMore = hasMore;
        if (mLoadMoreView != null) {
            mLoadMoreView.onLoadFinish(dataEmpty, hasMore);
            if (hasMore) {
                mLoadMoreView.onWaitToLoadMore(mLoadMoreListener);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With total 10, first 4 and visible 6, 4 + 6 = 10 >= 10, so a load starts. The total
        // counts header and footer rows, and an empty list with hasMore true also triggers, since
        // 0 >= 0.
        if (hasMore && !isLoading && mLoadMoreListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the listener runs, so scroll events that arrive while the request is
            // running do not start a second one.
            isLoading = true;
            if (mLoadMoreView != null) {
                mLoadMoreView.onLoading();
            }
            mLoadMoreListener.onLoadMore();
        }
    }
}
