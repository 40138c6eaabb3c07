package com.zenbefen.android.factory.util;

/** The taps of a detail screen's bottom bar; a screen overrides the ones it has. */
public abstract class MixBottomLayoutListener {
    public void onFaverAction() {
    }

    public void onShareAction() {
    }

    public void onCommentAction() {
    }

    public void goCommentList() {
    }

    public void onDownloadPicAction() {
    }
}
