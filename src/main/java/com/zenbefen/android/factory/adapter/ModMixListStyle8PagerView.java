/*
 * Shows one sub-fragment page per tag in a tab-bar pager and keeps the pager's current position in
 * the index field. Callers set the tab list, index, menu height, fallback bundle, net list and
 * sort listener first, then call show. show builds or reuses a fragment per tag id, attaches them
 * to the adapter, applies the column-bar padding, selects the index and, on a first (non-refresh)
 * show, sets up column sorting. Page changes update index and post an "index_change" event under
 * the sign, and canGoBack and onPause act on the fragment at that index.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.factory.ModMixListStyle8SubFragment;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.CompColumnBarBaseOfTabLayout;
import com.zenbefen.android.factory.views.tab.FragmentStatePagerViewOfTabLayout;
import com.zenbefen.android.factory.views.tab.TabSortBaseViewNew;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class ModMixListStyle8PagerView extends FragmentStatePagerViewOfTabLayout {

    private ArrayList<Fragment> mFragments;
    private Bundle fbundle;
    private FragmentManager fm;
    private String sign;

    private int menuHight;

    /**
     * Current tab position, changed by setIndex and onPageSelected; only a fragment created while
     * its position equals this value gets the "show" flag.
     */
    private int index=0;

    private int columnHeight;
    private int columnBottomLineHeight;

    /**
     * Cache of fragments keyed by tag id, kept across show calls, so a fragment's arguments are
     * fixed when it is first built. Tags sharing an id, including a null id, get the same fragment
     * instance.
     */
    private HashMap<String,Fragment> mFragmentsMap;
    private List<TagBean> mNetBeanList;
    private FinalDb fdb;
    private TabSortBaseViewNew.ITabSort listener;
    /**
     * 是否打开频道栏
     */
    private int openColumn;

    public ModMixListStyle8PagerView(Context context, Map<String, String> mapData, HogeActionBar mActionBar, FragmentManager fm, FinalDb fdb, String sign) {
        super(context,0,mapData,mActionBar);
        this.fdb = fdb;
        this.fm = fm;
        this.sign = sign;
        // Heights are raw numbers converted with Util.toDip in show; with the defaults 35 and 0
        // and openColumn set to 1, the pager gets a top padding of Util.toDip(35).
        columnHeight = ConfigureUtils.getMultiNum(mapData,"attrs/CompColumnBar/columnHeight",35);
        columnBottomLineHeight = ConfigureUtils.getMultiNum(mapData,"attrs/CompColumnBar/columnBottomLineHeight",0);

        // Only the value 1 adds the top padding in show; any other value leaves the pager
        // unpadded.
        openColumn = ConfigureUtils.getMultiNum(mapData,"attrs/CompColumnBar/openColumn",0);
        mFragmentsMap = new HashMap<>();
    }

    public void show(boolean isRefresh, boolean hasClear) {
        // A null list is treated as empty.
        if (tagBeanList == null) {
            tagBeanList = new ArrayList<>();
        }

        mFragments = new ArrayList<>();
        // With no tags, one argument-free fragment is created and the method returns before
        // setViewPagerAdapter, padding, setCurrentIndex and initColumnSort run.
        if(tagBeanList.size()==0){
            Fragment mFragment = getSubFragment(null,true);
            mFragments.add(mFragment);
            return;
        }

        for (int i = 0; i < tagBeanList.size(); i++) {
            TagBean tagBean = tagBeanList.get(i);

            // A cached fragment is reused as is, so a later setIndex, setMenuHight or setBundle
            // does not change its arguments.
            Fragment mFragment = mFragmentsMap.get(tagBean.getId());
            if (mFragment == null) {
                boolean selected = false;
                if (i == index) {
                    selected = true;
                }
                mFragment = getSubFragment(tagBean, selected);
                mFragmentsMap.put(tagBean.getId(),mFragment);
            }
            mFragments.add(mFragment);
        }
        setViewPagerAdapter(mFragments,tagBeanList,hasClear,fm);
        if(openColumn==1){
            // Pushes the pages down by the column bar height plus its bottom line, e.g. 35 + 1
            // becomes Util.toDip(36).
            mViewPager.setPadding(0, Util.toDip(columnHeight+columnBottomLineHeight),0,0);
        }
        setCurrentIndex(index);
        // A refresh skips column-sort setup, so sorting is initialised only on the first,
        // non-refresh show.
        if (!isRefresh) {
            initColumnSort();
        }
    }

    /**
     * Builds a fragment's arguments from sign, menuHight and the tag; a null tag gives only sign,
     * menu height and the optional "show" flag.
     */
    private Fragment getSubFragment(TagBean tagBean, boolean selected){
        Fragment mFragment = new ModMixListStyle8SubFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("sign", sign);
        mBundle.putInt(Constants.MENU_HEIGHT, menuHight);
        if (selected) {
            mBundle.putString("params", "show");
        }
        if(tagBean!=null){
            if(!TextUtils.isEmpty(tagBean.getLinkUrl())&&!tagBean.getLinkUrl().startsWith("mxuinner://")){
                mBundle.putString("mxu_params", "mxu_outlink");
                mBundle.putString("sign", "web");
                mFragment.setArguments(mBundle);
                return mFragment;
            }else{
                // Tag values win; the column id and name fall back to the bundle from setBundle
                // only when the tag's own value is empty.
                if (!TextUtils.isEmpty(tagBean.getId())) {
                    mBundle.putString("column_id", tagBean.getId());
                } else {
                    if (fbundle != null && !TextUtils.isEmpty(fbundle.getString("column_id"))) {
                        mBundle.putString("column_id", fbundle.getString("column_id"));
                    }
                }
                if (!TextUtils.isEmpty(tagBean.getName())) {
                    mBundle.putString("column_name", tagBean.getName());
                } else {
                    if (fbundle != null && !TextUtils.isEmpty(fbundle.getString("column_name"))) {
                        mBundle.putString("column_name", fbundle.getString("column_name"));
                    }
                }
                if (!TextUtils.isEmpty(tagBean.getKeyword())) {
                    mBundle.putString("keywords", tagBean.getKeyword());
                }
                //判断当前频道是否需要显示二级频道
                mBundle.putBoolean("SecondColumnParams",ConvertUtils.toBoolean(tagBean.getHaveSecondColumn(),false));
            }
        }
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    /**
     * 设置当前频道位置
     *
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setTabList(ArrayList<TagBean> tabBeanList){
        this.tagBeanList = tabBeanList;
    }

    @Override
    public CompColumnBarBaseOfTabLayout getCompColumnBarBase() {
        return mCompColumnBarBase;
    }

    public void setColumnBarModule(Map<String, String> mapData, HogeActionBar mActionBar) {
        mCompColumnBarBase.setActionBar(mActionBar);
        mCompColumnBarBase.setModuleData(mapData);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Keeps index in step with the visible page so canGoBack, onPause and getCurrentIndex act
        // on that page.
        index = position;
        EventUtil.getInstance().post(sign,"index_change",index);
    }

    @Override
    public int getCurrentIndex() {
        return index;
    }

    /**
     * Returns true only when the first tab is showing and its sub-fragment itself reports that it
     * can go back; any other tab gives false.
     */
    public boolean canGoBack(){
        boolean canGoBack = true;
        try {
            if(index==0 && ((ModMixListStyle8SubFragment)mFragments.get(index)).canGoBack()){
                return canGoBack;
            }
            canGoBack = false;
        }catch (Exception e){
            // an error before the check leaves the result true
        }
        return canGoBack;
    }

    public void onPause(){
        // The checks keep index inside the list, so calling this before show or with an
        // out-of-range index does nothing.
        if (mFragments != null && mFragments.size() > 0 && mFragments.size()>index&& mFragments.get(index) != null) {
            mFragments.get(index).onPause();
        }
    }

    public void setMenuHight(int mMenuHight){
        menuHight = mMenuHight;
    }

    public void setNetList(List<TagBean> list){
        mNetBeanList = list;
    }

    public void setTabListener(TabSortBaseViewNew.ITabSort listener){
        this.listener = listener;
    }

    @Override
    public void initColumnSort() {
        // Sorting is off unless "openColumnSort" is set to a non-zero value.
        int open = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumnSort", 0);
        if (open == 0) {
            return;
        }
        super.initColumnSort();
        // Passes the current tabs, net list, index and database to the column bar, then the
        // listener, so setTabListener must come before show for sorting to use it.
        mCompColumnBarBase.setColumnSortParams(tagBeanList, mNetBeanList, index, fdb);
        mCompColumnBarBase.setTabSortListener(listener);
    }

    public void setBundle(Bundle fbundle) {
        this.fbundle = fbundle;
    }
}
