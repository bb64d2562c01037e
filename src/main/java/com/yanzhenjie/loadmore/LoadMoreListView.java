/*
 * ListView that installs a LoadMoreHelper as its real scroll listener and forwards its load-more
 * settings to it. A caller's own scroll listener is kept inside the helper, which passes every
 * call on to it.
 */
package com.yanzhenjie.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that asks its LoadMoreListener for the next page when its end is reached.
 */
public class LoadMoreListView extends ListView {

    LoadMoreHelper mHelper = new LoadMoreHelper();

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super, because the override below only stores a caller's listener in
        // the helper and never replaces it.
        super.setOnScrollListener(mHelper);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mHelper.mOnScrollListener = l;
    }

    public void useDefaultLoadMore() {
        DefaultLoadMoreView view = new DefaultLoadMoreView(getContext());
        addFooterView(view);
        mHelper.mLoadMoreView = view;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mHelper.mLoadMoreListener = loadMoreListener;
    }

    /**
     * Call this after each page; hasMore decides whether reaching the end asks for another page.
     */
    public void loadMoreFinish(boolean dataEmpty, boolean hasMore) {
        mHelper.loadMoreFinish(dataEmpty, hasMore);
    }
}
