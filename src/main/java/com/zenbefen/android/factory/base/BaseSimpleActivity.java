/*
 * onCreate reads the sign and extras, loads the module's settings and helpers by that sign, and
 * builds the action bar without placing it. Any form of setContentView then builds the root,
 * places content, bar and state views in it, and sets the back arrow, title and colour. So
 * setContentView must follow super.onCreate, and the show methods switch views only after it has
 * run. The activity is registered with EventUtil from onCreate to onDestroy.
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

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.SystemBarTintManager;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * A module's screen. Started by Go2Util with the extras "sign" and "extra" (bundle); setContentView wraps
 * the layout in a RelativeLayout with the action bar (id 1) above it and the progress and failure views.
 */
public class BaseSimpleActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected String sign;
    /**
     * The module's settings that ConfigureUtils returns for sign; initActionBarColor reads
     * attrs/navBarBackground from them.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected Bundle bundle;
    protected HogeActionBar actionBar;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    /**
     * Status bar height in pixels from the platform dimen status_bar_height, or 0 when that
     * resource is not found.
     */
    protected int barHeight;
    /**
     * When false, left2Right ignores the swipe.
     */
    protected boolean mCanL2R = true;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected View mFailureRetryText;
    /** The root: content, action bar (id 1), progress and failure views. */
    protected RelativeLayout rootLayout;
    protected SystemBarTintManager tintManager;
    /**
     * Same object as rootLayout; each setContentView call replaces it.
     */
    private RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mLayoutInflater = LayoutInflater.from(this);
        sign = getIntent().getStringExtra("sign");
        bundle = getIntent().getBundleExtra("extra");
        // Without an "extra" bundle, all intent extras serve as the bundle, and with no extras an
        // empty Bundle, so bundle is never null after this.
        if (bundle == null) {
            bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        }
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(sign);
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        // getIdentifier returns 0 when no such resource exists, hence the > 0 test.
        int res = getResources().getIdentifier("status_bar_height", "dimen", "android");
        barHeight = res > 0 ? getResources().getDimensionPixelSize(res) : 0;
        tintManager = new SystemBarTintManager(this);
        actionBar = new HogeActionBar(this);
        // Id 1 is what the BELOW rules in setContentView and addStateViews point to; the two must
        // stay in step.
        actionBar.setId(1);
        // A method reference, so a subclass override of onMenuClick receives the taps.
        actionBar.setOnMenuClickListener(this::onMenuClick);
        EventUtil.getInstance().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // With a null root, the layout root's own layout_* attributes are dropped and replaced by
        // the match-parent params in setContentView(View, boolean).
        setContentView(mLayoutInflater.inflate(layoutResID, null), true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    public void setContentView(int layoutResID, boolean withActionBar) {
        setContentView(mLayoutInflater.inflate(layoutResID, null), withActionBar);
    }

    /** The content with the action bar above it (withActionBar) or under it. */
    public void setContentView(View view, boolean withActionBar) {
        // The same actionBar is added into each new root, and a view that already has a parent
        // cannot be added again, so this is called once per activity unless the bar is first
        // removed from the old root.
        root = new RelativeLayout(this);
        rootLayout = root;
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (withActionBar) {
            // When false, the content starts at the root's top, and the bar is still added below
            // but set GONE.
            cp.addRule(RelativeLayout.BELOW, 1);
        }
        root.addView(view, cp);
        // Added after the content, so the bar draws above it; the state views added next draw
        // above both.
        root.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionBar.setVisibility(withActionBar ? View.VISIBLE : View.GONE);
        // Sets mRequestLayout and the failure fields, which the show methods need.
        addStateViews();
        super.setContentView(root);
        // Runs after super.setContentView, so overrides can already find views of the content.
        initActionBar();
    }

    protected void initActionBar() {
        actionBar.setBackView(R.drawable.actionbar_back);
        String title = bundle == null ? null : bundle.getString("title");
        // A "title" entry in the bundle wins over the module's configured name.
        actionBar.setTitle(title == null ? ConfigureUtils.getModuleInfo(sign, "name") : title);
        initActionBarColor();
    }

    protected void initActionBarColor() {
        // Falls back to white when the module sets no navBarBackground.
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
    }

    /** A tap on an action bar menu; the back view (-2) goes back. */
    public void onMenuClick(int id, View v) {
        // Other ids do nothing here; subclasses override onMenuClick for their menus.
        if (id == HogeActionBar.BACK) {
            goBack();
        }
    }

    /**
     * Shared exit for the back view and left2Right; overriding it changes both.
     */
    public void goBack() {
        finish();
    }

    /** A swipe from the left edge: back, when mCanL2R. */
    protected void left2Right() {
        if (mCanL2R) {
            goBack();
        }
    }

    /** True when the screen keeps clear of a display notch by itself. */
    protected boolean notchAuto() {
        return false;
    }

    protected void initBaseViews() {
        // Uses the latest root; before any setContentView, root is null and the call does nothing.
        initBaseViews(root);
    }

    /** Looks up the progress and failure views in view (ids request_layout, loading_failure_layout, failure_retry_text). */
    protected void initBaseViews(View view) {
        // Only found views replace the fields, so the views from addStateViews stay when the
        // layout lacks these ids. Content is the root's first child and is searched first, so a
        // layout's own request_layout is found before the built-in one.
        if (view == null) return;
        View v = view.findViewById(R.id.request_layout);
        if (v != null) mRequestLayout = v;
        v = view.findViewById(R.id.loading_failure_layout);
        if (v != null) mLoadingFailureLayout = v;
        v = view.findViewById(R.id.failure_retry_text);
        if (v != null) mFailureRetryText = v;
    }

    protected void showProgressView(boolean keepContent, View content) {
        // keepContent decides whether content stays visible under the progress view.
        setState(mRequestLayout, keepContent, content);
    }

    protected void showContentView(boolean unused, View content) {
        // The first argument is not read: content is always shown and both state views hidden.
        setState(null, true, content);
    }

    protected void showLoadingFailureContainer(boolean keepContent, View content) {
        setState(mLoadingFailureLayout, keepContent, content);
    }

    /**
     * Shows at most one state view, the one equal to state, or none when state is null; content
     * follows showContent. For example, showProgressView(false, list) shows progress and sets list
     * GONE.
     */
    private void setState(View state, boolean showContent, View content) {
        if (mRequestLayout != null) mRequestLayout.setVisibility(state == mRequestLayout && state != null ? View.VISIBLE : View.GONE);
        if (mLoadingFailureLayout != null) mLoadingFailureLayout.setVisibility(state == mLoadingFailureLayout && state != null ? View.VISIBLE : View.GONE);
        if (content != null) content.setVisibility(showContent ? View.VISIBLE : View.GONE);
    }

    private void addStateViews() {
        // Both state views fill the space below the bar (id 1) and start GONE; the failure view
        // gets its own copy of lp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, 1);
        FrameLayout request = new FrameLayout(this);
        request.setId(R.id.request_layout);
        request.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        request.setVisibility(View.GONE);
        root.addView(request, lp);
        LinearLayout failure = new LinearLayout(this);
        failure.setId(R.id.loading_failure_layout);
        failure.setGravity(Gravity.CENTER);
        TextView retry = new TextView(this);
        retry.setId(R.id.failure_retry_text);
        retry.setText(R.string.base_loading_failure);
        failure.addView(retry);
        failure.setVisibility(View.GONE);
        root.addView(failure, new RelativeLayout.LayoutParams(lp));
        // From here setState targets these views until initBaseViews finds others.
        mRequestLayout = request;
        mLoadingFailureLayout = failure;
        mFailureRetryText = retry;
    }

    /**
     * Empty receiver for events delivered through EventUtil while registered; subclasses override
     * it.
     */
    public void onEventMainThread(EventBean event) {
    }

    public void showToast(String msg) {
        // Style 0 is what the one-argument form passes.
        CustomToast.showToast(this, msg, 0);
    }

    public void showToast(String msg, int style) {
        CustomToast.showToast(this, msg, style);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventUtil.getInstance().unregister(this);
    }
}
