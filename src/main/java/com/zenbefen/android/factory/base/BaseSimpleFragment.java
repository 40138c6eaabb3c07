/*
 * Settings are loaded by sign in onAttach, and again in getModuleData if still null, so values a
 * subclass set itself are kept. onCreateView builds the bar and adds the state views unless both
 * state fields already sit inside the new root. It then asks getContentView for the content and
 * inserts it at index 0, so the bar and state views draw over it. A later onCreateView reuses
 * mContentView when getContentView returns null. The fragment is registered with EventUtil from
 * onCreate to onDestroy.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

import java.util.Map;

/**
 * A module's fragment: reads the module's settings (module_data, api_data) by its sign, and builds rootLayout,
 * a RelativeLayout holding the content view (index 0, from getContentView), the action bar (id 1) and
 * the progress and failure views (a content layout's own, when initBaseViews finds them in it).
 */
public abstract class BaseSimpleFragment extends BaseFragment {
    /**
     * Filled in onAttach or getModuleData only when still null, so a value set earlier stays.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    /**
     * Kept across onCreateView calls: when getContentView returns null, the previous content is
     * shown again.
     */
    protected View mContentView;
    protected RelativeLayout rootLayout;
    protected HogeActionBar actionBar;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected View mFailureRetryText;
    protected int index;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the context is not an Activity, and left2Right then does
        // nothing.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // sign was filled by BaseFragment.onAttach just above, so this lookup uses it.
        if (module_data == null) {
            module_data = ConfigureUtils.getModuleData(sign);
        }
        if (api_data == null) {
            api_data = ConfigureUtils.getApiData(sign);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches the unregister call in onDestroy.
        EventUtil.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved for subclasses that inflate views later.
        mLayoutInflater = inflater;
        // Runs before the bar is built, so initActionBar overrides can read the settings.
        getModuleData();
        rootLayout = new RelativeLayout(mContext);
        actionBar = new HogeActionBar(mContext);
        actionBar.setId(1);
        actionBar.setOnMenuClickListener(this::onMenuClick);
        initActionBar();
        rootLayout.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // State views go in before the content, but the content's index 0 puts it behind them and
        // the bar.
        addStateViews(rootLayout);
        // getContentView may return null to keep the previous mContentView; with none at all, an
        // empty FrameLayout is shown instead.
        View content = getContentView(inflater);
        if (content != null) {
            mContentView = content;
        }
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isBelowActionBar()) {
            cp.addRule(RelativeLayout.BELOW, 1);
        }
        View shown = mContentView == null ? new FrameLayout(mContext) : mContentView;
        // A reused content view still sits in the previous root, and a view with a parent cannot
        // be added again.
        if (shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        // Index 0 keeps the content first, so it draws under the bar and state views and
        // findViewById searches it first.
        rootLayout.addView(shown, 0, cp);
        return rootLayout;
    }

    /** Reads the module's settings; subclasses read their own after super. */
    protected void getModuleData() {
        if (module_data == null) {
            module_data = ConfigureUtils.getModuleData(sign);
        }
        if (api_data == null) {
            api_data = ConfigureUtils.getApiData(sign);
        }
    }

    /** The action bar shows the module's name; hidden when the module has none or sits in a container. */
    protected void initActionBar() {
        // The name must be non-null, since isEmpty is called on it below; an empty name hides the
        // bar.
        String name = ConfigureUtils.getModuleInfo(sign, "name");
        actionBar.setTitle(name);
        // Hidden inside a list container (isFromListContainer 1) or when HIDE_ACTIONBAR is exactly
        // the string "1"; for example, "true" keeps the bar shown.
        boolean inContainer = getArguments() != null && (getArguments().getInt("isFromListContainer") == 1
                || "1".equals(getArguments().getString("HIDE_ACTIONBAR")));
        actionBar.setVisibility(name.isEmpty() || inContainer ? View.GONE : View.VISIBLE);
        // The back arrow appears only when the host is a ModuleActivity.
        if (mActivity instanceof ModuleActivity) {
            actionBar.setBackView(R.drawable.actionbar_back);
        }
    }

    /** True: the content sits below the action bar. */
    protected boolean isBelowActionBar() {
        // Overriding with false lets the content start at the root's top, under the bar.
        return true;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    /** A tap on an action bar menu; the back view (-2) leaves the screen. */
    public void onMenuClick(int id, View view) {
        // Other ids do nothing here; subclasses override onMenuClick for their menus.
        if (id == HogeActionBar.BACK) {
            left2Right();
        }
    }

    public void left2Right() {
        // Finishes the host activity; with no Activity host nothing happens.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /** Looks up the progress and failure views in root (ids request_layout, loading_failure_layout, failure_retry_text). */
    protected void initBaseViews(View root) {
        // Call it after onCreateView with rootLayout or the content; only found views replace the
        // fields. The content at index 0 is searched before the built-in views, so a content
        // layout with these ids wins.
        if (root == null) return;
        View v = root.findViewById(R.id.request_layout);
        if (v != null) mRequestLayout = v;
        v = root.findViewById(R.id.loading_failure_layout);
        if (v != null) mLoadingFailureLayout = v;
        v = root.findViewById(R.id.failure_retry_text);
        if (v != null) mFailureRetryText = v;
    }

    protected void showProgressView(boolean keepContent, View content) {
        setState(mRequestLayout, keepContent, content);
    }

    protected void showContentView(boolean unused, View content) {
        // The first argument is not read: content is always shown and both state views hidden.
        setState(null, true, content);
    }

    protected void showLoadingFailureContainer(boolean keepContent, View content) {
        setState(mLoadingFailureLayout, keepContent, content);
    }

    private void setState(View state, boolean showContent, View content) {
        // Shows at most one state view, the one equal to state, or none when state is null;
        // content follows showContent.
        if (mRequestLayout != null) mRequestLayout.setVisibility(state == mRequestLayout && state != null ? View.VISIBLE : View.GONE);
        if (mLoadingFailureLayout != null) mLoadingFailureLayout.setVisibility(state == mLoadingFailureLayout && state != null ? View.VISIBLE : View.GONE);
        if (content != null) content.setVisibility(showContent ? View.VISIBLE : View.GONE);
    }

    private void addStateViews(RelativeLayout root) {
        // The test walks each view's parent chain up to root, and a null field counts as outside,
        // so the views are built whenever either field is null.
        if (inside(mRequestLayout, root) && inside(mLoadingFailureLayout, root)) {
            return; // the content view holds its own (found by initBaseViews)
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both state views fill the space below the bar (id 1) and start GONE; the failure view
        // gets its own copy of lp.
        lp.addRule(RelativeLayout.BELOW, 1);
        FrameLayout request = new FrameLayout(mContext);
        request.setId(R.id.request_layout);
        request.addView(new ProgressBar(mContext), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        request.setVisibility(View.GONE);
        root.addView(request, lp);
        LinearLayout failure = new LinearLayout(mContext);
        failure.setId(R.id.loading_failure_layout);
        failure.setGravity(Gravity.CENTER);
        TextView retry = new TextView(mContext);
        retry.setId(R.id.failure_retry_text);
        retry.setText(R.string.base_loading_failure);
        failure.addView(retry);
        failure.setVisibility(View.GONE);
        root.addView(failure, new RelativeLayout.LayoutParams(lp));
        mRequestLayout = request;
        mLoadingFailureLayout = failure;
        mFailureRetryText = retry;
    }

    private static boolean inside(View view, View root) {
        // Climbs until it meets root, a null parent, or a parent that is not a View.
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p == root) return true;
        }
        return false;
    }

    public void onEventMainThread(EventBean event) {
    }

    /** A new bundle for a fragment that is already shown (e.g. another column index). */
    public void setDynamicBundle(Bundle bundle) {
        // putAll merges, so keys absent from bundle keep their old values; nothing is merged when
        // either bundle is null or the state is already saved.
        if (getArguments() != null && bundle != null && !isStateSaved()) {
            getArguments().putAll(bundle);
        }
    }

    /** Moves to the tab named by index; tabbed modules override it. */
    protected void dynamicChangeTab() {
    }

    protected void showToast(String msg) {
        // Style 0 matches the default of BaseSimpleActivity.showToast.
        CustomToast.showToast(mContext, msg, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events arrive after destroy.
        EventUtil.getInstance().unregister(this);
    }
}
