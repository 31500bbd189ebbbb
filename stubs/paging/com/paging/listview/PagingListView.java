/*
 * Stand-in for the PagingListView list view library (com.paging.listview), which no registry
 * serves. Written from the app's calls only: a ListView that asks its Pagingable listener for
 * more items once its last row comes into view, while more items are expected.
 */
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private Pagingable mPagingableListener;
    private boolean mHasMoreItems = true;
    private boolean mLoading = false;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once per loading: the last row is in view and more items are expected
                if (mPagingableListener != null && mHasMoreItems && !mLoading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mLoading = true;
                    mPagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable listener) {
        mPagingableListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
    }

    /**
     * Loading has ended; the app's adapter already holds the new items.
     */
    public void onFinishLoading(boolean hasMoreItems, List newItems) {
        mHasMoreItems = hasMoreItems;
        mLoading = false;
    }
}
