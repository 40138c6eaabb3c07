package com.zenbefen.android.factory.interfaces;

/** Told the position of a tapped row. */
public interface OnItemClickListener {
    void setOnItemClickListener(int position);
}
