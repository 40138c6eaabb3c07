/*
 * Fills the shared helpers in onAttach, so they are null before attach and usable from onCreate
 * on. The sign comes from the "sign" argument only when it has not been set already.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

/** The app's plainest fragment: its module sign, context, database and request helper, set when attached. */
public abstract class BaseFragment extends Fragment {
    protected String sign;
    protected Context mContext;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(context);
        // A sign already set before attach is kept, and a missing arguments bundle leaves sign
        // null.
        if (sign == null && getArguments() != null) {
            sign = getArguments().getString("sign");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
