package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * One tag's page of the mix-list pager: it shows the module its arguments name ("sign", with the
 * tag's column_id, column_name and keywords) through the module factory.
 */
public class ModMixListStyle8SubFragment extends Fragment {

    public ModMixListStyle8SubFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        Fragment module = ConfigureUtils.getFragment(args);
        if (module != null) {
            getChildFragmentManager().beginTransaction().replace(frame.getId(), module).commit();
        }
        return frame;
    }

    /** A tag page keeps no history of its own, so back may leave it. */
    public boolean canGoBack() {
        return true;
    }
}
