/*
 * Shows a set of spot columns as swipeable pages. When the view is created it requests the column
 * sort list. A successful reply is cached, and on a network error the cached copy is used instead.
 * It then builds one SpotStyle7ReyclerViewLayout page per column into a ViewPager through
 * Spot7SortPagerAdapter. With two or more columns a MagicIndicator tab strip is built and kept in
 * step with the pager by a page change listener; with zero or one column the title bar is hidden.
 * When a user token is set, a member group request decides whether the menu icon, which opens the
 * spot list screen, is shown, and the getMemberGroup flag makes later visibility and resume
 * callbacks re-request only after the login state changes.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.Spot7SortPagerAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotTypeBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SpotStyle7ReyclerViewLayout;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModSpotStyle7Fragment extends BaseSimpleFragment {
    private ImageView icon_spot7_menu_list;
    private RelativeLayout main_layout;
    private RelativeLayout mRlTitleView;
    private ViewPager mViewPager;
    /**
     * Pages handed to the adapter; adapterModuleData clears and refills this same list, while
     * showDefaultFragment appends one page to it.
     */
    private List<SpotStyle7ReyclerViewLayout> fragmentList = new ArrayList<>();
    private Spot7SortPagerAdapter adapter;
    private int selectedColor;
    /**
     * Read from the arguments in onCreate and passed to every page so its search bar matches the
     * action bar colors.
     */
    private int searchActionBarBg, searchActionBarTitleColor;
    /**
     * Bottom padding of the content view, in the units Util.toDip converts, so the pages clear the
     * menu bar.
     */
    private int menuHeight;
    private TagBean tagBean;
    /**
     * Stays null unless the constructor got a tagBean with a non-empty id; it is sent to the spot
     * list screen as mxu_params.
     */
    private String params;
    /**
     * Set true once a member group reply holds a tuwenol_topic or tuwenol_thread entry under pid,
     * which stops further member group requests until onResume sees the token cleared.
     */
    private boolean getMemberGroup;


    /**
     * Parsed column list, also read by the tab navigator adapter for its count and titles.
     */
    private ArrayList<SpotTypeBean> columnContent;
    private MagicIndicator titleView;
    /**
     * A value of 1 from the arguments makes initActionBar hide the action bar.
     */
    private int isFromListContainer;
    private boolean isShowSearch;

    /**
     * Column id from the arguments, used for the single page when the reply has no columns.
     */
    private String id;

    public ModSpotStyle7Fragment() {

    }

    /**
     * For example, a tagBean with id "12" gives params "&sid=12".
     */
    public ModSpotStyle7Fragment(Map<String, String> module_data, TagBean tagBean) {
        this.module_data = module_data;
        this.tagBean = tagBean;
        if (tagBean != null && !Util.isEmpty(tagBean.getId())) {
            params = "&sid=" + tagBean.getId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's "extra" bundle may carry a sign that overrides the one already set;
        // without it the existing sign is kept.
        searchActionBarBg = getArguments().getInt("ActionBarBg");
        searchActionBarTitleColor = getArguments().getInt("ActionBarTitleColor");
        Bundle arguments = mActivity.getIntent().getBundleExtra("extra");
        sign = arguments != null && arguments.getString("sign") != null ? arguments.getString("sign") : sign;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter being non-null means the page content has been built, so permissions are
        // loaded only after that, when the fragment becomes visible, has not loaded them yet and a
        // user is logged in.
        if (isVisibleToUser && adapter != null && !getMemberGroup && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getMemberGroup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // On logout the flag is cleared and the icon hidden so a later login reloads
            // permissions; on login the request is sent and the icon stays hidden until the reply
            // allows it.
            if (getMemberGroup && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                getMemberGroup = false;
                icon_spot7_menu_list.setVisibility(View.GONE);
            } else if (!getMemberGroup && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                getMemberGroup();
                icon_spot7_menu_list.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (isFromListContainer == 1) {
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        Bundle bundle = getArguments();
        // The argument value is kept only for a "more" module; otherwise the configured actual
        // menu height is used, falling back to the configured menu height and then to 0.
        menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                    ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        // Only the exact string "1" turns search on; a missing attribute defaults to "0", which
        // leaves it off.
        String isShowSearchStr = ConfigureUtils.getMultiValue(module_data, "attrs/isShowSearch", "0");
        if (!Util.isEmpty(isShowSearchStr) && TextUtils.equals("1", isShowSearchStr)) {
            isShowSearch = true;
        } else {
            isShowSearch = false;
        }
        id = bundle.getString("id");
        isFromListContainer = getArguments().getInt("isFromListContainer");
        // The views are looked up and initViews runs before getAppModuleData, because the request
        // callbacks use mViewPager and mRlTitleView.
        mContentView = mLayoutInflater.inflate(R.layout.spot7_fragment_layout, null);
        mContentView.setPadding(0, 0, 0, Util.toDip(menuHeight));
        icon_spot7_menu_list = mContentView.findViewById(R.id.icon_spot7_menu_list);
        main_layout = mContentView.findViewById(R.id.main_layout);
        initBaseViews(mContentView);
        showProgressView(false, main_layout);
        initViews();
        getAppModuleData();
        return mContentView;
    }

    private void getAppModuleData() {
        // The cached entry is looked up under the request url before sending. A valid reply
        // overwrites that entry and is shown, and an invalid reply shows the default page. On
        // error the cached data is shown if there is any, otherwise the default page.
        final String url = ConfigureUtils.getUrl(api_data, "get_tuwenol_sort");
        final DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (ValidateHelper.isValidData(mContext, result)) {
                    Util.save(fdb, DBListBean.class, result, url);
                    showContentView(false, main_layout);
                    adapterModuleData(result);
                } else {
                    showDefaultFragment();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                if (bean != null) {
                    adapterModuleData(bean.getData());
                    showContentView(false, main_layout);
                } else {
                    showDefaultFragment();
                }
            }
        });
    }

    private void showDefaultFragment() {
        // Shows a single page for this fragment's own id with no fid, and no tab strip.
        showContentView(false, main_layout);
        Util.setVisibility(mRlTitleView, View.GONE);
        SpotStyle7ReyclerViewLayout spotStyle7ReyclerViewLayout = new SpotStyle7ReyclerViewLayout(
                mContext, sign, id, null, isShowSearch, searchActionBarBg, searchActionBarTitleColor);
        fragmentList.add(spotStyle7ReyclerViewLayout);
        if (adapter == null) {
            getChildFragmentManager();
            adapter = new Spot7SortPagerAdapter(fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        // 设置动态tab
        mViewPager.setCurrentItem(index);
    }

    private void initViews() {
        mRlTitleView = mContentView.findViewById(R.id.spot7_title_view);
        mViewPager = mContentView.findViewById(R.id.spot7_view_pager);
        // The selected tab color comes from the configured color scheme, with a fixed default when
        // none is set.
        selectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#2f8ddf");

        icon_spot7_menu_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spot list screen under the same sign, passing the sid parameter built
                // in the constructor.
                Bundle bundle = new Bundle();
                bundle.putString("mxu_params", params);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSpotStyle7SpotList", null), null, "", bundle);
            }
        });
        // Logged-in users get their permissions checked as soon as the views exist.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getMemberGroup();
        }
    }

    private void adapterModuleData(String result) {
        // Three cases: no columns gives one page for this fragment's id, and one column gives one
        // page for that column. Both hide the title bar. Two or more columns build the tab strip
        // and one page per column. For example, with three columns only the first page gets
        // isShowSearch, so a search bar appears at most on that page.
        fragmentList.clear();
        columnContent = SpotJsonUtil.getSpotSortList(result);
        if (columnContent == null || columnContent.size() == 0) {// 无栏目
            Util.setVisibility(mRlTitleView, View.GONE);
            SpotStyle7ReyclerViewLayout spotStyle7ReyclerViewLayout = new SpotStyle7ReyclerViewLayout(
                    mContext, sign, id, null, isShowSearch, searchActionBarBg, searchActionBarTitleColor);
            fragmentList.add(spotStyle7ReyclerViewLayout);
        } else if (columnContent.size() == 1) {// 一个栏目
            Util.setVisibility(mRlTitleView, View.GONE);
            SpotStyle7ReyclerViewLayout spotStyle7ReyclerViewLayout = new SpotStyle7ReyclerViewLayout(mContext,
                    sign, columnContent.get(0).getId(), columnContent.get(0).getFid(), isShowSearch,
                    searchActionBarBg, searchActionBarTitleColor);
            fragmentList.add(spotStyle7ReyclerViewLayout);
        } else {//多个栏目
            customActionBar();
            for (int i = 0, len = columnContent.size(); i < len; i++) {
                SpotTypeBean typeBean = columnContent.get(i);
                SpotStyle7ReyclerViewLayout spotStyle7ReyclerViewLayout = i == 0 ? new SpotStyle7ReyclerViewLayout(mContext,
                        sign, typeBean.getId(), typeBean.getFid(), isShowSearch, searchActionBarBg, searchActionBarTitleColor)
                        : new SpotStyle7ReyclerViewLayout(mContext, sign, typeBean.getId(), typeBean.getFid(), false,
                        searchActionBarBg, searchActionBarTitleColor);
                fragmentList.add(spotStyle7ReyclerViewLayout);
            }
        }
        // The adapter is created on the first load only; later loads push the refilled list
        // through setList.
        if (adapter == null) {
            getChildFragmentManager();
            adapter = new Spot7SortPagerAdapter(fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        mViewPager.setCurrentItem(index);
    }

    private void customActionBar() {
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        //如果栏目小于5个需要设置
        if (columnContent.size() < 5) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against columnContent being null so the navigator then shows no titles.
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Unselected titles use a fixed color and the selected one uses selectedColor. Max
                // scale 1.0 keeps the selected title at the normal size, and a click moves the
                // pager to that title's position.
                ScaleTransitionPagerTitleView scaleTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTitleView.setNormalColor(0xff999999);
                scaleTitleView.setSelectedColor(selectedColor);
                scaleTitleView.setTextSize(14);
                scaleTitleView.setMaxScale(1.0f);
                scaleTitleView.setText(columnContent.get(index).getName());
                scaleTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return scaleTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means the selection is marked only by the title colors.
                return null;
            }
        });
        titleView.setNavigator(commonNavigator);
        // The listener forwards pager movement to titleView, which must already be created above.
        setViewPagerListener();
        initCusActionBar();
    }

    protected void initCusActionBar() {
        // The strip spans the full screen width and is 35 units high, converted through
        // Util.toDip. Old children are removed first so a reload does not stack a second strip.
        RelativeLayout.LayoutParams iParmas = new RelativeLayout.LayoutParams(Variable.WIDTH, Util.toDip(35.0f));
        iParmas.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(iParmas);
        mRlTitleView.removeAllViews();
        mRlTitleView.addView(titleView);
    }

    private void setViewPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each pager event is passed to the tab strip so its titles follow swipes as well
                // as clicks.
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                titleView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void left2Right() {
    }

    @Override
    protected void dynamicChangeTab() {
        // 设置动态tab
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index != 0) {
                    mViewPager.setCurrentItem(index);
                }
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }

    /**
     * 判断用户权限
     */
    private void getMemberGroup() {
        // The group id is appended to the configured url.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_member_group");
        url = url + "&id=" + Variable.GID;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // The reply is expected as an array whose first object holds a pid object.
                        // A tuwenol_topic entry there marks permissions as loaded and, with allow
                        // equal to "1", shows the menu icon.
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.optJSONObject(0);
                            if (jsonObject != null && jsonObject.has("pid")) {
                                JSONObject pid = jsonObject.optJSONObject("pid");
                                if (pid != null) {
                                    if (pid.has("tuwenol_topic")) {
                                        getMemberGroup = true;
                                        JSONObject topic = pid.optJSONObject("tuwenol_topic");
                                        if (topic != null) {
                                            if (TextUtils.equals("1", topic.optString("allow"))) {
                                                icon_spot7_menu_list.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // A tuwenol_thread entry also marks permissions as loaded but
                                    // does not change the icon.
                                    if (pid.has("tuwenol_thread")) {
                                        getMemberGroup = true;
                                        JSONObject thread = pid.optJSONObject("tuwenol_thread");
                                        if (thread != null) {
                                            if (TextUtils.equals("1", thread.optString("allow"))) {

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON array leaves the flag false, so the next
                        // resume or visibility change asks again.
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                // On a request error the icon is hidden and the flag is left unchanged.
                icon_spot7_menu_list.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
