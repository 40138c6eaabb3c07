/*
 * Shows text lines, each in a padded, full-width TextView made in code, and reports taps by the
 * row's current adapter position. Callers turn message beans into lines with the static lines
 * helper and pass them to setLines. setLines copies them into the adapter's own list, so later
 * changes to the caller's list show only after setLines runs again.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

/** Text lines of a live room tab (reports, chat, related videos); a tap hands the line's index on. */
public class Spot7MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnLineClickListener {
        void onLineClick(int position);
    }

    private final List<CharSequence> lines = new ArrayList<>();
    private OnLineClickListener clickListener;

    /** "name: content" lines of messages. */
    public static List<CharSequence> lines(List<Spot4LiveMessageBean> list) {
        List<CharSequence> lines = new ArrayList<>();
        for (Spot4LiveMessageBean m : list) {
            // A null user name drops the prefix, and null content becomes empty. For example, name
            // null with content "hi" gives "hi", and name "A" with null content gives "A: ".
            String name = m.getUser_name() == null ? "" : m.getUser_name() + ": ";
            lines.add(name + (m.getContent() == null ? "" : m.getContent()));
        }
        return lines;
    }

    public void setLines(List<? extends CharSequence> newLines) {
        lines.clear();
        lines.addAll(newLines);
        notifyDataSetChanged();
    }

    public void setOnLineClickListener(OnLineClickListener listener) {
        clickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // Util.toDip(10) is used as the padding on all four sides.
        int pad = Util.toDip(10);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(lines.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read at tap time, not the bound position, so a row
                    // that moved since binding reports its current index; it is NO_POSITION (-1)
                    // for a row no longer in the adapter.
                    clickListener.onLineClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}
