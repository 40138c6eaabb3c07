/*
 * Shows a module's sub-items as a paged grid with an optional row of page dots. setModuleData
 * reads the row and column counts, and initView passes those counts to the adapter and the snap
 * helper. initView therefore sees whatever counts setModuleData stored before it ran. setData
 * rebuilds the grid only when the bean's JSON differs from the last one shown. It works out the
 * page count, picks a layout manager and builds one dot per page. When the snap helper reports a
 * page change, setPointsBackground enables that page's dot.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.StyleListStyle3ViewHolder3Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.snaphelp.StyleListStyle3GridPagerSnapHelper;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;

import java.util.Map;

/**  图文轮播展示模板
 */
public class StyleListStyle3ViewHolder3 extends StyleListStyle3BaseHolder {
    private RecyclerView recyclerView;

    private int spanCount;     // GridLayoutManager 的 span 数
    private int row;           //行数
    private int colum;         //列数
    private int orientation;   //滑动的方向 0 水平 1 垂直
    /**
     * Starts empty so setPointsBackground loops zero times before any dots are built.
     */
    private ImageView[] ivPoints = new ImageView[0];
    private LinearLayout points;
    private StyleListStyle3ViewHolder3Adapter adapter;

    private LinearLayout style_list_module_pl,style_list_module_ll;

    public StyleListStyle3ViewHolder3(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_item3, parent);
    }

    @Override
    public void setModuleData(Map<String, String> module_data) {
        super.setModuleData(module_data);
        // Defaults to 2 rows and 4 columns when the module config gives no value.
        row = ConfigureUtils.getMultiNum(module_data, "attrs/numberOfRows", 2);
        colum = ConfigureUtils.getMultiNum(module_data, "attrs/item_count", 4);
        orientation = 0;// 0 水平 1 垂直
        // In a horizontal grid the span counts rows, so with orientation fixed at 0 spanCount
        // equals row, for example 2.
        spanCount = (1 == orientation) ? colum : row;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = retrieveView(R.id.style_list_rv);
        // The adapter gets the column count taken from the module config.
        adapter = new StyleListStyle3ViewHolder3Adapter(mContext,readedHistoryUtil,fdb,module_data,colum);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        // Keeps the inner grid out of nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The snap helper pages by columns and rows, and it reports the selected page index to the
        // listener below.
        StyleListStyle3GridPagerSnapHelper gridPagerSnapHelper = new StyleListStyle3GridPagerSnapHelper(colum, row);
        gridPagerSnapHelper.attachToRecyclerView(recyclerView);
        gridPagerSnapHelper.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int pos) {
                setPointsBackground(pos);
            }
        });
        style_list_module_pl = retrieveView(R.id.style_list_module_pl);
        style_list_module_ll = retrieveView(R.id.style_list_module_ll);
        // The card look reads a static flag once here, so it does not change per bean.
        if (StyleListStyle3Variable.isCardStyle){
            if (style_list_module_ll!=null){
                style_list_module_ll.setBackgroundResource(R.drawable.style3_list_card_bg);
            }
            if (style_list_module_pl!=null){
                style_list_module_pl.setPadding(StyleListStyle3Variable.leftAndRightPadding,0,StyleListStyle3Variable.leftAndRightPadding,0);
            }
        }
        points = retrieveView(R.id.style_list_points_ll);
    }

    @Override
    public void setData(StyleListBean styleListBean) {
        super.setData(styleListBean);
        // The whole bean serialised to JSON is the change key, so rebinding an identical bean
        // skips the rebuild and keeps the current dots.
        String key = JsonUtil.getJsonString(styleListBean);
        if (!TextUtils.equals(styleListKey, key)) {
            styleListKey = key;
            // Items per page: 2 rows x 4 columns gives 8.
            int pageSize = row * colum;

            // A bean with no sub-items falls to the else branch below, which clears the grid.
            if (styleListBean != null && styleListBean.getSubStyeListBeans().size() > 0) {
                if (adapter != null) {
                    adapter.clearData();
                    adapter.appendData(styleListBean.getSubStyeListBeans());
                    // Ceiling division. With 10 items and a page size of 8 this gives 1 + 1 = 2
                    // pages, and with exactly 8 items it gives 1 page.
                    int totalPage = styleListBean.getSubStyeListBeans().size() / pageSize + (styleListBean.getSubStyeListBeans().size() % pageSize == 0 ? 0 : 1);
                    // With paging on, the grid runs along the orientation with spanCount lines.
                    // Otherwise a plain vertical grid of colum columns is used.
                    if (StyleListStyle3Variable.menuViewPagingEnabled && totalPage >= 1) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                                mContext, spanCount, orientation, false);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        if (StyleListStyle3Variable.menuViewHasPageIndicator) {
                            Util.setVisibility( points, View.VISIBLE);
                            // Builds one dot per page. Old dots are removed first so rebuilds
                            // don't stack.
                            ivPoints = new ImageView[totalPage];
                            points.removeAllViews();
                            for (int i = 0; i < ivPoints.length; i++) {
                                ImageView imageView = new ImageView(mContext);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(6),
                                        Util.dip2px(6)));
                                points.addView(imageView);
                                imageView.setBackgroundResource(R.drawable.style3_list_pager_dot_selector);
                                imageView.setPadding(0, 0, 0, 0);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Only the first page's dot starts enabled, and the selector
                                // drawable shows the enabled state.
                                if (i == 0) {
                                    imageView.setEnabled(true);
                                } else {
                                    imageView.setEnabled(false);
                                }
                                ivPoints[i] = imageView;
                                // The params are read back after addView so that margins of 3dp
                                // left and right and 5dp above and below can be set on them.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                params.leftMargin = Util.dip2px(3);
                                params.rightMargin = Util.dip2px(3);
                                params.topMargin = Util.dip2px(5);
                                params.bottomMargin = Util.dip2px(5);
                                imageView.setLayoutParams(params);
                            }
                        } else {
                            Util.setVisibility( points, View.GONE);
                        }
                    } else {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, colum);
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                }
            } else if (adapter != null) {
                // An empty list drops the previous row's cells and dots.
                adapter.clearData();
                adapter.notifyDataSetChanged();
                Util.setVisibility(points, View.GONE);
            }
        }
    }

    /**
     * Enables only the dot at pos. A pos outside 0..length-1 leaves every dot disabled; without
     * dots (indicator off) there is nothing to enable.
     */
    private void setPointsBackground(int pos) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == pos) {
                ivPoints[i].setEnabled(true);
            } else {
                ivPoints[i].setEnabled(false);
            }

        }

    }

    /**
     * This holder adds no listeners of its own.
     */
    @Override
    public void setListener() {

    }
}
