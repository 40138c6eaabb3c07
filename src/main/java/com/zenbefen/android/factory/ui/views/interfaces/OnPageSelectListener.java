package com.zenbefen.android.factory.ui.views.interfaces;

/** Told which page a pager shows. */
public interface OnPageSelectListener {
    void onPageSelect(int position);
}
