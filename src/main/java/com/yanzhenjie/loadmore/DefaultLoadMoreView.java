/*
 * Text footer that LoadMoreHelper drives through the LoadMoreView calls. While more can be loaded
 * it shows a prompt with a tap handler, and it drops the handler while loading or when nothing is
 * left. On error it shows the text it is given.
 */
package com.yanzhenjie.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The footer of useDefaultLoadMore: says what the list is doing, and a tap asks for more.
 */
class DefaultLoadMoreView extends TextView implements LoadMoreView {

    DefaultLoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels: at density 2.0 the padding is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onWaitToLoadMore(final LoadMoreListener loadMoreListener) {
        setText("Tap to load more");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoading();
                loadMoreListener.onLoadMore();
            }
        });
    }

    @Override
    public void onLoading() {
        setOnClickListener(null);
        setText("Loading...");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // When more is left the text is kept here, because LoadMoreHelper then calls
        // onWaitToLoadMore, which sets the prompt and the tap handler.
        if (!hasMore) {
            setOnClickListener(null);
            setText(dataEmpty ? "No more" : "");
        }
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setText(errorMessage);
    }
}
