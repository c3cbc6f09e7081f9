/*
 * Stand-in for the pull-to-refresh library's ILoadingLayout (the library is served only as an
 * apklib, not as a usable jar): the header that tells the refresh state.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
