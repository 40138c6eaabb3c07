package com.andview.refreshview.listener;

/**
 * Told how far the list's pull-to-refresh header is pulled (the app's own interface; the refresh
 * library it was written for is not served).
 */
public interface RecyclerHeaderMoveListener {
    void onHeaderMove(int offsetY);
}
