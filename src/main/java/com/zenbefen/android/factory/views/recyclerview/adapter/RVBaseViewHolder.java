/*
 * A row holder whose setters look a child view up by id, cache it, and skip ids the row lacks.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/** A list row's holder that finds its views by id once. */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T retrieveView(int id) {
        // The first lookup for an id searches the row, and later ones hit the cache. An id that is
        // not found is not cached, so it is searched for again each time.
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            if (v != null) views.put(id, v);
        }
        // Unchecked: asking for the wrong view type fails with ClassCastException where the result
        // is assigned.
        return (T) v;
    }

    public void setTextView(int id, String text) {
        TextView tv = retrieveView(id);
        // Null text is shown as empty.
        if (tv != null) tv.setText(text == null ? "" : text);
    }

    public void setVisibiity(int id, boolean visible) {
        View v = retrieveView(id);
        // Hiding uses GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int id, boolean visible) {
        setVisibiity(id, visible);
    }

    public void setImageView(int id, String url, int w, int h) {
        setImageView(id, url, w, h, ImageLoaderUtil.loading_400);
    }

    public void setImageView(int id, String url, int w, int h, int placeholder) {
        ImageView iv = retrieveView(id);
        if (iv != null) ImageLoaderUtil.loadingImg(itemView.getContext(), url, iv, placeholder, w, h);
    }
}
