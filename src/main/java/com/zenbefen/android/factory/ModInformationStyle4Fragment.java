/*
 * A tabbed container screen: it requests a column list from the "app_head" URL, shows a cached
 * copy first when no channel id is given, and then builds one child fragment per column inside a
 * ViewPager, with a MagicIndicator tab strip set as the action bar title. getContentView reads
 * arguments and config, builds the views, starts the request and registers for bus events. Each
 * non-empty parse in adapterModuleData rebuilds the tab navigator, the child list and the adapter
 * contents, and reuses children cached in fragmentMap. Lifecycle callbacks and dynamic bundles are
 * forwarded to the children, and bus events hide or show the action bar, refresh the subscribe
 * popup or jump to the first tab.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.InformationPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.InfomationModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modinformationstyle4.R;
import com.zenbefen.android.factory.pop.ColumnSubscribePop;
import com.zenbefen.android.factory.ui.util.ReflectResourceUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModInformationStyle4Fragment extends BaseSimpleFragment {
    private InformationPagerAdapter adapter;
    private MagicIndicator titleView;
    private ViewPager mViewPager;
    /**
     * Matched against each column's module id in adapterModuleData, where a match overrides index;
     * a local variable of the same name shadows it inside that loop.
     */
    private String module_id;// 要定位的栏目模块id
    /**
     * Replaced by each parse rather than appended to; the null checks elsewhere allow for it being
     * null.
     */
    private List<ModuleBean> columnContent = new ArrayList<>();
    /**
     * The same list instance is handed to InformationPagerAdapter and is cleared and refilled in
     * place on every load, so the adapter and onRelevant see the current children.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ColumnSubscribePop subscribePop;
    private String channel_id;//频道id

    /**
     * Set in order by config default_selected_index, then the columnIndex argument, then a
     * module_id match; it only moves the pager when data comes from the network (isAuto true) or
     * through setDynamicBundle.
     */
    private int index = 0; //默认显示索引
    private boolean showScrollIndicator = true; //栏目标识滑动横线indicator

    private int selectedColor;// 标题栏tab字体颜色
    /**
     * Keyed by the column id string followed by its position; for example, id "12" at position 3
     * gives "123". A column keeps its child fragment across reloads only while both stay the same.
     */
    private HashMap<String, Fragment> fragmentMap = new HashMap<>();

    private int menuHeight;
    private int actionBarBg,actionBarTitleColor;
    private String navLogoStyle;
    private ImageView logoImage;
    /**
     * Pixel size of the left logo, and also the left margin reserved for the tab strip in
     * customActionBar.
     */
    private int navLogoHeight;
    /**
     * Filled in getModuleData and unboxed when a changeTabTo0 event arrives.
     */
    private Boolean appearSwitchDefaultIndex;//收到changeTabTo0事件时切换到0栏目

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.info_layout, null);
        module_id = getArguments().getString("info_module_id");
        channel_id = getArguments().getString("live7_channel_id");
        // With no attribute configured, the fallback "0" selects the first tab.
        index = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/default_selected_index", "0"));
        // The fallback "1" keeps the line indicator visible unless the config turns it off.
        showScrollIndicator = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showScrollIndicator", "1"));

        //外部传入columnIndex优先
        String columnIndex = getArguments().getString("columnIndex");
        if (!TextUtils.isEmpty(columnIndex)) {
            index = ConvertUtils.toInt(columnIndex);
        }

        actionBarBg = InfomationModuleData.getNavBarBackground(module_data);//标题栏背景色
        actionBarTitleColor = InfomationModuleData.getNavBarTitleColor(module_data);//标题栏字体颜色
        // The order matters: initViews must find mViewPager before getAppModuleData, because a
        // cache hit calls adapterModuleData and showContentView on it synchronously, and
        // setListener needs the retry view that the base setup provides.
        initBaseViews(mContentView);
        initViews();
        setListener();
        getAppModuleData();
        // Paired with the unregister call in onDestroy.
        EventUtil.getInstance().register(this);
        return mContentView;
    }
    @Override
    protected void getModuleData() {
        super.getModuleData();
        navLogoStyle = ConfigureUtils.getMultiValue(module_data, "attrs/nav_left_button_style", "0");
        appearSwitchDefaultIndex = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/appearSwitchDefaultIndex", "0"));
        // Style "1" means a custom logo is shown, so 50dp is reserved; any other style reserves
        // 38dp.
        navLogoHeight = Util.toDip(TextUtils.equals(navLogoStyle, "1") ? 50 : 38);
    }

    @Override
    public void setDynamicBundle(Bundle bundle) {
        super.setDynamicBundle(bundle);
        //通知所有子模块重新请求数据
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) instanceof BaseSimpleFragment) {
                    BaseSimpleFragment fragment = (BaseSimpleFragment) fragmentList.get(i);
                    fragment.setDynamicBundle(bundle);
                }
            }
        }
        String columnIndex = bundle.getString("columnIndex");
        // Example: columnIndex "2" with three columns moves to page 2. With only two columns,
        // index is still stored as 2, but the page does not change.
        if (!TextUtils.isEmpty(columnIndex)) {
            index = ConvertUtils.toInt(columnIndex);
            if (columnContent != null && columnContent.size() > index) {
                mViewPager.setCurrentItem(index);
            }
        } else {
            String moduleId = bundle.getString("info_module_id");
            if (columnContent != null && columnContent.size() > 0) {
                int length = columnContent.size();
                // The first column whose module id equals the requested one is selected; with no
                // match, the current page stays.
                for (int i = 0; i < length; i++) {
                    if (TextUtils.equals(moduleId, columnContent.get(i).getModule_id())) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }

    }
    @Override
    public void left2Right() {
        // The base swipe handling only runs while the first page is showing, so the gesture is
        // left to the ViewPager on later pages.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            super.left2Right();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title text is cleared because the tab strip built in customActionBar takes its
        // place.
        actionBar.setTitle("");
        initCusNavLogo();
    }

    /**
     * Called on every successful parse, so the navigator and the pager listener are rebuilt each
     * time the columns change.
     */
    private void customActionBar() {
        actionBar.removeTitleViews();
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        // The listener reads the titleView field when it fires, so it must be installed after the
        // new MagicIndicator is assigned above.
        setViewPagerListener();
        //标题tab样式
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BlodTransitionPagerTitleView simplePagerTitleView = new BlodTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(Util.toDip(5), 0, Util.toDip(5), 0);
                // Normal and selected colors are the same, so a selected tab stands out only
                // through the 1.15 scale and the title view's own styling.
                simplePagerTitleView.setNormalColor(selectedColor);
                simplePagerTitleView.setMaxScale(1.15f);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setTextColor(selectedColor);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(columnContent.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(Util.toDip(3));
                indicator.setRoundRadius(Util.toDip(3));
                indicator.setColors(selectedColor);
                // INVISIBLE rather than GONE keeps the indicator in the navigator's layout while
                // hiding the line.
                indicator.setVisibility(showScrollIndicator ? View.VISIBLE : View.INVISIBLE);
                return indicator;
            }
        });
        titleView.setNavigator(commonNavigator);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER;
        titleView.setMagicLayoutParams(lp2);
        int leftMargin = navLogoHeight;
        int right = 0;
        // Each child of the right action area reserves 38dp. For example, if 38dp is 114px and
        // there are two buttons, right is 228; on a 1080px-wide screen with a 114px logo margin,
        // the strip is 1080 - 114 - 228 = 738px wide.
        if (actionBar.getLayout_right()!=null && actionBar.getLayout_right().getChildCount() > 0)
            right = (actionBar.getLayout_right().getChildCount()) * Util.toDip(38);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Variable.WIDTH - leftMargin - right, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = right;
        titleView.setLayoutParams(layoutParams);
        actionBar.setTitleView(titleView);
    }

    /**
     * 添加左侧图标
     */
    private void initCusNavLogo() {
        if (TextUtils.equals(navLogoStyle, "1")) {
            logoImage = new ImageView(mContext);
            String imgRes = ConfigureUtils.getMultiValue(module_data, "attrs/navigate_left_action_icon", "");
            if (imgRes.contains(".png")) {
                imgRes = imgRes.replace(".png", "");
            } else if (imgRes.contains(".jpg")) {
                imgRes = imgRes.replace(".jpg", "");
            }
            if (!TextUtils.isEmpty(imgRes)) {
                int resId = ReflectResourceUtil.getDrawableId(mContext, imgRes);
                if (resId > 0) {
                    logoImage.setImageResource(resId);
                }
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(navLogoHeight, navLogoHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = Util.toDip(5);
            // Aligned to the bottom of the sibling whose id is 1, and the negative bottom margin
            // lets the logo extend 8dp below it.
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
            layoutParams.bottomMargin = -Util.toDip(8);

            actionBar.removeAllLeftView();
            rootLayout.addView(logoImage, layoutParams);
            logoImage.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Read at click time from this module's config. The popup is only used when
                    // the action is a non-numeric "sign/..." path naming ModColumnSubscribeStyle.
                    String navigate_left_action = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "attrs/navigate_left_action", "");
                    if (!TextUtils.isEmpty(navigate_left_action) && !Util.isNumeric(navigate_left_action) && navigate_left_action.contains("/") && navigate_left_action.contains("ModColumnSubscribeStyle")) {
                        // A second click while the popup shows dismisses it and drops the
                        // reference, so the lifecycle forwarding stops.
                        if (subscribePop != null && subscribePop.isShowing()) {
                            subscribePop.dismiss();
                            subscribePop = null;
                        } else {
                            // The text before the first "/" is used as the popup's sign; for
                            // example, "abc/ModColumnSubscribeStyle1" gives "abc". The local
                            // variable shadows the field sign.
                            String sign = navigate_left_action.substring(0, navigate_left_action.indexOf("/"));
                            subscribePop = null;
                            subscribePop = ColumnSubscribePop.getColumnSubscribePop(mContext);
                            if (subscribePop != null) {
                                subscribePop.init(sign);
                                subscribePop.showPop(actionBar, true);
                            }
                        }
                    }
                }
            });
        }
    }

    private void setViewPagerListener() {
        // Each column load builds a new indicator, so the listener of the previous one is removed.
        mViewPager.clearOnPageChangeListeners();
        // Each of the three pager callbacks is forwarded to the current tab strip, so the
        // indicator follows drags as well as selections.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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

    private void initViews() {
        mViewPager = mContentView.findViewById(R.id.view_pager);
        // Tabs use the same color as the nav bar title.
        selectedColor = InfomationModuleData.getNavBarTitleColor(module_data);//tab字体颜色

        /**
         * 不是更多模块时，获取菜单高度
         */
        if (!ConfigureUtils.isMoreModule(sign)) {
            // In the "more" module, menuHeight stays 0, and that is what children receive under
            // MENU_HEIGHT.
            menuHeight = InfomationModuleData.getMenuHeight();
        }
    }

    private void setListener() {
        if (mFailureRetryText != null) {
            mFailureRetryText.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Retry shows the progress view and then repeats the full request, including
                    // the cache check.
                    showProgressView(false, mViewPager);
                    getAppModuleData();
                }
            });
        }
    }

    /**
     * app端列表 列表请求
     */
    private void getAppModuleData() {
        final String url = ConfigureUtils.getUrl(api_data, "app_head");
        final DBListBean bean = TextUtils.isEmpty(channel_id) ? (DBListBean) Util.find(fdb, DBListBean.class, url) : null;
        // The cache is read and shown only when no channel_id is passed. A shown cache suppresses
        // the failure view below.
        if (bean != null && TextUtils.isEmpty(channel_id)) {//有本地缓存时先展示缓存
            adapterModuleData(bean.getData(), false);
            showContentView(false, mViewPager);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (!ValidateHelper.isValidData(mContext, json)) {
                    if(null == bean) { //没有缓存时显示加载失败
                        showLoadingFailureContainer(false, mViewPager);
                    }
                    return;
                }
                // Saved before parsing, so the next cache read returns this response even if the
                // parse yields no columns.
                Util.save(fdb, DBListBean.class, json, url);
                showContentView(false, mViewPager);
                adapterModuleData(json, true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String erro) {
                if(null == bean) { //没有缓存时显示加载失败
                    showLoadingFailureContainer(false, mViewPager);
                }
            }
        });
    }

    /**
     * A null or empty parse returns early, leaving the existing children and adapter in place.
     * isAuto is false for cached data, so only the network result moves the pager.
     */
    private void adapterModuleData(String json, boolean isAuto) {

        //解析栏目
        columnContent = JsonUtil.parseModule(json);

        if (columnContent == null || columnContent.size() == 0)
            return;

        customActionBar();

        fragmentList.clear();
        for (int i = 0, length = columnContent.size(); i < length; i++) {
            ModuleBean bean = columnContent.get(i);
            Bundle args = new Bundle();
            // Checked against the field module_id before the local variable of the same name is
            // declared below; if several columns match, the last one sets index.
            if (TextUtils.equals(module_id, bean.getModule_id())) {
                index = i;
            }
            args.putInt(Constants.MENU_HEIGHT, menuHeight);
            args.putString("HIDE_ACTIONBAR", "1");//隐藏子模块的导航栏

            String module_id = bean.getModule_id();
            /**
             * module_id 为网址时作为外链
             */
            if (!TextUtils.isEmpty(module_id) && (module_id.startsWith("http://") || module_id.startsWith("https://"))) {
                args.putString("outLink", module_id);
            } else {
                args.putString("outLink", bean.getOutlink());
            }

            //导航栏背景颜色及字体颜色
            args.putInt("ActionBarBg", actionBarBg);
            args.putInt("ActionBarTitleColor", actionBarTitleColor);

            args.putBoolean("NORMAL_LOAD", true);
            // filterParams adds the sign and any query pairs from the module id, so
            // ConfigureUtils.getFragment can choose the child type.
            Bundle params = filterParams(bean.getModule_id(), args);
            if (!TextUtils.isEmpty(channel_id)) {
                params.putString("live7_channel_id", channel_id);
            }
            if (!TextUtils.isEmpty(getArguments().getString("firstColumn"))) {
                params.putString("firstColumn", getArguments().getString("firstColumn"));
            }
            Fragment moduleFragment = fragmentMap.get(bean.getId() + i);
            if (moduleFragment == null) {
                moduleFragment = ConfigureUtils.getFragment(params);
                fragmentMap.put(bean.getId() + i, moduleFragment);
            }
            // When no fragment is configured, an empty placeholder fills the slot so the column
            // count and tab count stay equal. The map holds null for that key, so the next load
            // tries getFragment again.
            if (moduleFragment == null) {
                moduleFragment = new Fragment();
                if (Variable.IS_DEBUG) {
                    CustomToast.showToast(mContext, bean.getModule_id() + "改模块未配置");
                }
            }
            fragmentList.add(moduleFragment);
        }

        // The adapter is created once, on the child fragment manager; later loads only hand it the
        // refilled list.
        if (adapter == null) {
            FragmentManager fm = getChildFragmentManager();
            adapter = new InformationPagerAdapter(fm, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }

        if (isAuto) {
            mViewPager.setCurrentItem(index, true);
        }
    }

    /**
     * 过滤参数：拆出 sign 及 ? 后的键值对
     */
    private Bundle filterParams(String para, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (TextUtils.isEmpty(para)) {
            bundle.putString("sign", para);
            return bundle;
        }
        try {
            if (para.contains("?")) {
                String[] params = para.split("\\?");
                String sign = params[0];
                if (params.length > 1) {
                    params = params[1].split("&");

                    String[] v = null;
                    for (String s : params) {
                        v = s.split("=");
                        if (v.length > 1)
                            bundle.putString(v[0], v[1]);
                    }
                }
                para = sign;
            }
            bundle.putString("sign", para);
        } catch (Exception e) {
        }
        return bundle;
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        //监听隐藏tabbar
        if (EventUtil.isEvent(eventBean, "hide_main_tab_sign", "hide_main_tab_action")) {
            // The event object is unboxed as an Integer: 2 hides the action bar, and any other
            // value shows it.
            if ((Integer) eventBean.object == 2) {
                actionBar.setHide_actionBar(true);
                actionBar.setVisibility(View.GONE);
            } else {
                actionBar.setHide_actionBar(false);
                actionBar.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("ACTION_UPDATE_POPWINDOW_CONTENT", eventBean.action)) {
            if (subscribePop != null && subscribePop.isShowing()) {
                subscribePop.updateContent();
            }
        } else if (EventUtil.isEvent(eventBean, "", "changeTabTo0")) {
            // Only modules configured with appearSwitchDefaultIndex return to the first tab on
            // this event.
            if (appearSwitchDefaultIndex)
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Children receive the pause whether or not they are the page on screen.
        onRelevant("onPause");
        if (subscribePop != null) {
            subscribePop.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRelevant("onResume");
        if (subscribePop != null) {
            subscribePop.onResume();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        onRelevant("onStop");
    }

    /**
     * 向子 fragment 转发 onResume / onPause / onStop 生命周期
     * @param methodName 方法名
     */
    private void onRelevant(String methodName){
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) != null) {
                    switch (methodName) {
                        case "onResume" :
                            fragmentList.get(i).onResume();
                            break;
                        case "onStop" :
                            fragmentList.get(i).onStop();
                            break;
                        case "onPause" :
                            fragmentList.get(i).onPause();
                            break;
                        default:
                    }
                }
            }
        }
    }

    @Override
    protected void dynamicChangeTab() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery registered in getContentView.
        EventUtil.getInstance().unregister(this);
    }
}
