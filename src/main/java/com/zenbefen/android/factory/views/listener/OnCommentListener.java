package com.zenbefen.android.factory.views.listener;

/** Asked to open the comment input. */
public interface OnCommentListener {
    void setOnCommentListener();
}
