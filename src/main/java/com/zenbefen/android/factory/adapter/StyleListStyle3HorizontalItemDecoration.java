/*
 * Sets only the right offset of each child, judged by its adapter position against the adapter's
 * current count; the context argument is not read.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.util.SizeUtils;

/** A gap of spacing dp between the cells of a horizontal strip (none after the last). */
public class StyleListStyle3HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public StyleListStyle3HorizontalItemDecoration(int spacingDp, Context context) {
        space = SizeUtils.dp2px(spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 3 items, positions 0 and 1 get space and 2 gets 0; a child with NO_POSITION (-1) is
        // below count - 1 and also gets space.
        outRect.right = position < count - 1 ? space : 0;
    }
}
