/*
 * Holds a LinearLayout row inside a horizontal scroller. setTagsList supplies the tabs,
 * showColunmBar builds one TextView per tab, and select recolors the titles. A tap only reports
 * its index to the OnPageSelectListener and does not move the highlight itself, so the caller has
 * to call select for the tapped tab. position keeps the last selected index across rebuilds.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.Map;

/** The column bar of a tabbed list: one title per tab in a scrolling row; a tap selects the tab. */
public class CompColumnBarBase extends HorizontalScrollView {
    private final LinearLayout row;
    private final int selectedColor;
    private ArrayList<TabData> tags = new ArrayList<>();
    private OnPageSelectListener listener;
    private int position;

    public CompColumnBarBase(Context context, Map<String, String> module_data) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        selectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/selectedColor", "#ef4850");
    }

    public int getPosition() {
        return position;
    }

    public CompColumnBarBase setTagsList(ArrayList<TabData> tags) {
        // null becomes an empty list, so showColunmBar builds an empty row instead of failing;
        // returning this lets the showColunmBar call be chained.
        this.tags = tags == null ? new ArrayList<TabData>() : tags;
        return this;
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    /** Builds the titles of the tags. */
    public void showColunmBar() {
        row.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(tags.get(i).getTitle());
            title.setGravity(Gravity.CENTER);
            title.setPadding(30, 0, 30, 0);
            title.setOnClickListener(v -> {
                if (listener != null) listener.onPageSelect(index);
            });
            row.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the previous selection while it is still a valid index, and otherwise takes the
        // last tab: position 5 with 3 tags selects 2. With no tags it selects 0 and colors
        // nothing.
        select(Math.min(position, Math.max(0, tags.size() - 1)));
    }

    /** Marks the tab at index as the current one. */
    public void select(int index) {
        position = index;
        // An index outside the row leaves every title gray.
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == index ? selectedColor : Color.DKGRAY);
        }
    }
}
