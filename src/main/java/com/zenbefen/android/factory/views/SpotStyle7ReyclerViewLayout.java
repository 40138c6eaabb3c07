/*
 * Builds a vertical layout of an optional search EditText above a RecyclerView, and loads pages
 * into a SpotStyle7SearchListAdapter. load(true) fetches from offset 0 and replaces the adapter's
 * rows; load(false) is fired by the scroll listener near the list end, fetches from the current
 * row count and appends. The loading and hasMore flags are shared by the scroll listener and the
 * network callbacks. They keep the listener from starting a request while one is out, and they
 * stop paging after a short page. The first page is requested from the constructor.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.SpotStyle7SearchListAdapter;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * One column of the live list (API "tuwenol_list" with the column's sid/fid, paged by
 * offset/count). With search on, a search box on top lists the rooms whose title holds the words
 * (the same API with "key"), the words marked in the titles.
 */
public class SpotStyle7ReyclerViewLayout extends LinearLayout {
    private final String sign;
    private final String id;
    private final String fid;
    private final RecyclerView recyclerView;
    private final SpotStyle7SearchListAdapter adapter;
    private String key = "";
    private boolean loading;
    private boolean hasMore = true;

    public SpotStyle7ReyclerViewLayout(Context context, String sign, String id, String fid, boolean isShowSearch,
                                       int actionBarBg, int actionBarTitleColor) {
        super(context);
        this.sign = sign;
        this.id = id;
        this.fid = fid;
        setOrientation(VERTICAL);
        if (isShowSearch) {
            final EditText search = new EditText(context);
            search.setSingleLine(true);
            search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            search.setHint(android.R.string.search_go);
            if (actionBarBg != 0) {
                search.setBackgroundColor(actionBarBg);
            }
            if (actionBarTitleColor != 0) {
                search.setTextColor(actionBarTitleColor);
            }
            search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Util.hideSoftInput(v);
                    // The trimmed text becomes the key for this load and for every later page
                    // request, since load reads key each time it runs.
                    key = v.getText().toString().trim();
                    load(true);
                    return true;
                }
            });
            addView(search, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        recyclerView = new RecyclerView(context);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        adapter = new SpotStyle7SearchListAdapter(context, sign);
        // Before any search the adapter gets the field's initial key; after that its search text
        // only changes when a refreshed page arrives in load.
        adapter.setSearchText(key);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Loads the next page when a downward scroll brings the last visible row within
                // two of the end: with 20 rows, position 18 triggers it. hasMore and loading stop
                // repeated or useless requests.
                if (dy > 0 && hasMore && !loading
                        && manager.findLastVisibleItemPosition() >= adapter.getAdapterItemCount() - 2) {
                    load(false);
                }
            }
        });
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        load(true);
    }

    private void load(final boolean refresh) {
        // The key is captured when the request starts, so text searched while this request is out
        // does not change what is marked in these results.
        final String searched = key;
        String url = ConfigureUtils.getUrl(ConfigureUtils.getApiData(sign), "tuwenol_list") + "&sid=" + (id == null ? "" : id);
        if (!Util.isEmpty(fid)) {
            url += "&fid=" + fid;
        }
        if (!Util.isEmpty(searched)) {
            url += "&key=" + Uri.encode(searched);
        }
        // A refresh starts at offset 0, and a next page starts after the rows already held: with
        // 20 rows held, the request asks for offset 20.
        url += "&offset=" + (refresh ? 0 : adapter.getAdapterItemCount()) + "&count=" + Variable.DEFAULT_COUNT;
        loading = true;
        DataRequestUtil.getInstance(getContext()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                loading = false;
                ArrayList<SpotBean> list = SpotJsonUtil.getSpotDetailList(json);
                // A page shorter than DEFAULT_COUNT is taken as the last one, and the scroll
                // listener stops asking for more.
                hasMore = list.size() >= Variable.DEFAULT_COUNT;
                if (refresh) {
                    // On a refresh the search text and rows are replaced only once the new page
                    // has arrived, so the old list stays visible until then.
                    adapter.setSearchText(searched);
                    adapter.clearData();
                }
                adapter.appendData(list);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure only the flag is cleared, so the rows and hasMore stay as they were
                // and the next qualifying scroll asks for the same page again.
                loading = false;
            }
        });
    }
}
