/*
 * Makes a horizontally scrolling RecyclerView stop on whole pages, where a page holds columns x
 * rows items and is as wide as the RecyclerView. findSnapView picks the first item of the page
 * nearest the scroll offset, and findTargetSnapPosition picks the page for a fling.
 * calculateDistanceToFinalSnap scrolls to the left edge of the target's page and reports a page
 * change to the listener. attachToRecyclerView must run first, since the other methods read the
 * stored view.
 */
package com.zenbefen.android.factory.snaphelp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;

/**
 * Snaps a horizontal grid (rows x columns cells a page) to whole pages and reports the page shown.
 */
public class StyleListStyle3GridPagerSnapHelper extends SnapHelper {

    private final int pageSize;
    private final int columns;
    private RecyclerView recyclerView;
    private OnPageSelectListener pageSelectListener;
    private int currentPage;

    public StyleListStyle3GridPagerSnapHelper(int columns, int rows) {
        this.columns = Math.max(columns, 1);
        // Clamped to at least 1 so the page divisions never divide by zero; for example, 4 columns
        // and 2 rows give 8 items a page.
        this.pageSize = Math.max(columns * rows, 1);
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView rv) throws IllegalStateException {
        super.attachToRecyclerView(rv);
        recyclerView = rv;
    }

    private int pageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth();
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        int position = lm.getPosition(target);
        int page = position / pageSize;
        int offset = recyclerView.computeHorizontalScrollOffset();
        if (page != currentPage) {
            currentPage = page;
            if (pageSelectListener != null) pageSelectListener.onPageSelect(page);
        }
        // Example: position 9 with pageSize 8 is page 1; with a width of 1080 and an offset of 700
        // the scroll is 380.
        return new int[]{page * pageWidth() - offset, 0};
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        int width = pageWidth();
        if (width == 0 || lm.getChildCount() == 0) {
            return null;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        int page = Math.round(offset / (float) width);
        return lm.findViewByPosition(page * pageSize);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        int width = pageWidth();
        if (width == 0) {
            return RecyclerView.NO_POSITION;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        // A positive fling moves one page past the page the offset falls in; for example, offset
        // 1500, width 1080 and velocity > 0 give page 2, then it is clamped to the last page.
        int page = offset / width + (velocityX > 0 ? 1 : 0);
        int pages = (lm.getItemCount() + pageSize - 1) / pageSize;
        page = Math.max(0, Math.min(page, pages - 1));
        return page * pageSize;
    }
}
