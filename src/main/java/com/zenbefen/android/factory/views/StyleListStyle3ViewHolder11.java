/*
 * Shows an item's sub list as a horizontally scrolling row inside one list row. initView builds
 * the adapter once per holder, passing the history helper, module data and a column count of 2,
 * and also sets up a horizontal layout manager. setData then refills that adapter from
 * item.getSubStyeListBeans(). A JSON serialization of the bound item is kept in styleListKey, so
 * binding an item with identical content skips the refill.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.StyleListStyle3HorizontalItemDecoration;
import com.zenbefen.android.factory.adapter.StyleListStyle3ViewHolder11Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.SizeUtils;

public class StyleListStyle3ViewHolder11 extends StyleListStyle3BaseHolder {
    private RecyclerView recyclerView;
    private LinearLayout style_list_module_pl, style_list_module_ll;
    private StyleListStyle3ViewHolder11Adapter adapter;
    private int colum = 2;
    private int row = 1;

    public StyleListStyle3ViewHolder11(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.style3_list_item11, parent);
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = retrieveView(R.id.style_list_rv);
        // The adapter is created once here and reused for every later bind of this holder.
        adapter = new StyleListStyle3ViewHolder11Adapter(mContext, readedHistoryUtil, fdb, module_data, colum);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        // With nested scrolling off, this row does not dispatch nested scroll events to the
        // enclosing list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new StyleListStyle3HorizontalItemDecoration(12, mContext));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        style_list_module_pl = retrieveView(R.id.style_list_module_pl);
        style_list_module_ll = retrieveView(R.id.style_list_module_ll);
        if (StyleListStyle3Variable.isCardStyle && style_list_module_pl != null) {
            // Card style adds 5dp to the shared side padding; with leftAndRightPadding at 30px and
            // 5dp equal to 15px, each side gets 45px.
            int padding = StyleListStyle3Variable.leftAndRightPadding + SizeUtils.dp2px(5);
            style_list_module_pl.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public void setData(StyleListBean item) {
        super.setData(item);
        String jsonString = JsonUtil.getJsonString(item);
        // Equal JSON means the same content is already shown, so the refill is skipped; otherwise
        // the new key is stored before the null check.
        if (TextUtils.equals(styleListKey, jsonString)) {
            return;
        } else {
            styleListKey = jsonString;
        }
        if (item == null) {
            return;
        }
        // An empty sub list clears the adapter's previous items.
        if (adapter != null) {
            adapter.clearData();
            adapter.appendData(item.getSubStyeListBeans());
        }
    }

    @Override
    public void setListener() {

    }

}
