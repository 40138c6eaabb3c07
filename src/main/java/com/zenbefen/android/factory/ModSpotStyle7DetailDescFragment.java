/*
 * Builds the description tab as a scroll view holding one padded text view. newInstance packs the
 * sign, detail id and a serializable SpotBean into the arguments, and onCreateView reads the bean
 * back and renders its title in bold above its brief as HTML.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.Util;

/** The description tab of a live room: its title and brief. */
public class ModSpotStyle7DetailDescFragment extends Fragment {

    /**
     * The values go into the argument bundle, so they come back when the system recreates the
     * fragment.
     */
    public static ModSpotStyle7DetailDescFragment newInstance(String sign, String detailId, SpotBean spotBean) {
        ModSpotStyle7DetailDescFragment fragment = new ModSpotStyle7DetailDescFragment();
        Bundle args = new Bundle();
        args.putString("sign", sign);
        args.putString("id", detailId);
        args.putSerializable("spotBean", spotBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SpotBean spotBean = (SpotBean) requireArguments().getSerializable("spotBean");
        ScrollView scroll = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        int pad = Util.toDip(12);
        text.setPadding(pad, pad, pad, pad);
        // Without a bean the text view stays empty. A null title or brief becomes an empty string,
        // so title "News" with a null brief shows a bold "News" followed by a line break.
        if (spotBean != null) {
            String brief = spotBean.getBrief() == null ? "" : spotBean.getBrief();
            // Html.fromHtml parses the brief as HTML, so any markup in it is rendered rather than
            // shown as text.
            text.setText(Html.fromHtml("<b>" + (spotBean.getTitle() == null ? "" : spotBean.getTitle()) + "</b><br/>" + brief));
        }
        scroll.addView(text);
        return scroll;
    }
}
