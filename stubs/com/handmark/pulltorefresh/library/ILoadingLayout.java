/*
 * Stand-in for the PullToRefresh library's ILoadingLayout (com.handmark.pulltorefresh.library),
 * which no registry here serves: only the member the app calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
