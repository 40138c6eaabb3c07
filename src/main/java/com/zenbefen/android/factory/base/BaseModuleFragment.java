package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ui.SystemBarTintManager;

/**
 * A content module's fragment: adds the arguments a module is started with (containerSign, mxu_params,
 * menu height, isFromListContainer) to BaseSimpleFragment.
 */
public abstract class BaseModuleFragment extends BaseSimpleFragment {
    protected String containerSign;
    protected String mxu_params;
    protected int menuHeight;
    protected int isFromListContainer;
    protected SystemBarTintManager tintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            containerSign = args.getString("containerSign");
            mxu_params = args.getString("mxu_params");
            menuHeight = args.getInt(Constants.MENU_HEIGHT);
            isFromListContainer = args.getInt("isFromListContainer");
        }
        tintManager = new SystemBarTintManager(getActivity());
        super.onCreate(savedInstanceState);
    }

    /** Called by a module once its content view is built. */
    protected void onContentViewCreated(View view) {
    }

    /** Drops the module's pending requests. */
    protected abstract void destoryRequest();
}
