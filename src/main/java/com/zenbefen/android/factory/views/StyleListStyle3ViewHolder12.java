/*
 * Shows an item's sub items as an auto-scrolling image banner in a ViewPager. setData inflates one
 * clickable image view per sub item. When there is more than one, it pads the list with a copy of
 * the last item in front and a copy of the first at the end, then starts at page 1.
 * resetLayoutParams sizes the pager and installs a listener that moves the container gravity with
 * the page and jumps from the copies to the real pages, which makes the banner loop. setPageStart
 * and setPageStop own a scheduled executor whose MyTimeTask advances one page on the UI thread. A
 * banner with a single image gets neither the listener nor the timer.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.Style3ViewPagerAdapter;
import com.zenbefen.android.factory.adapter.Style3ZoomOutPageTransformer;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 自动轮播的图片横幅
 */
public class StyleListStyle3ViewHolder12 extends StyleListStyle3BaseHolder {
    private ViewPager viewPager;

    private Style3ViewPagerAdapter adapter;
    private LinearLayout style3_viewpager_container;
    private String small_banner_height;
    private int imageWidth;
    private int imageHeight;
    /**
     * Page views for the current bind; rebuilt in setData and read by resetLayoutParams,
     * setPageStart and the timer task.
     */
    private List views;
    /**
     * Non-null only while the auto-scroll timer runs; setPageStop shuts it down and clears it.
     */
    private ScheduledExecutorService scheduledExecutorService;

    public StyleListStyle3ViewHolder12(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.style3_list_item_item12, parent);
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = itemView.findViewById(R.id.style3_viewpager);
        style3_viewpager_container = itemView.findViewById(R.id.style3_viewpager_container);
        viewPager.setPageTransformer(true, new Style3ZoomOutPageTransformer());
        // Three pages are kept on each side of the current one, so nearby pages are not destroyed
        // and rebuilt while looping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(Util.toDip(10));
        adapter = new Style3ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // Banner height in dp as a string; an empty value selects the 80dp default in setData.
        small_banner_height = ConfigureUtils.getMultiValue(module_data, "attrs/small_banner_height", "");
    }

    @Override
    public void setData(StyleListBean item) {
        super.setData(item);
        views = new ArrayList();
        List<StyleListBean> subEntityList = new ArrayList<>();
        // Copied so the inserted copies never change the bean's own list; a null sub list makes
        // addAll throw NullPointerException.
        subEntityList.addAll(item.getSubStyeListBeans());
        if (subEntityList.size() > 0) {
            int count = subEntityList.size();
            // 多于一张时首尾各补一张，用于无限循环
            if (count > 1) {
                // With items A, B, C the list becomes C, A, B, C, A, because index 1 after the
                // insert is the original first item.
                subEntityList.add(0, subEntityList.get(subEntityList.size() - 1));
                subEntityList.add(subEntityList.get(1));
                imageWidth = Variable.WIDTH - SizeUtils.dp2px(38);
            } else {
                imageWidth = Variable.WIDTH;
            }
            if (!TextUtils.isEmpty(small_banner_height)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric setting; a value
                // of "100" gives dp2px(100).
                imageHeight = SizeUtils.dp2px(Integer.parseInt(small_banner_height));
            } else {
                imageHeight = SizeUtils.dp2px(80);
            }
            // Adds the two copies inserted above to the count; a single item stays at one page.
            if (count != 1) {
                count += 2;
            }
            for (int i = 0; i < count; i++) {
                final StyleListBean subBean = subEntityList.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.style3_item9_item, null);
                RoundedImageView iconImg = view.findViewById(R.id.style3_grid_icon);
                // Each page loads its image at the banner size, and a click opens the detail for
                // that page's bean, so a copy opens the same item as its real page.
                ImageLoaderUtil.loadingImg(mContext, subBean.getImgUrl(), iconImg, R.drawable.default_logo_loading_400, imageWidth, imageHeight);
                iconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readedHistoryUtil.goDetail(fdb, mContext, subBean, false, null);
                    }
                });
                views.add(view);
            }
        }
        // Page 1 is the first real item when copies exist; with a single page, ViewPager clamps
        // the index to 0.
        adapter.appendData(views);
        viewPager.setCurrentItem(1, false);
        // The timer is restarted on each bind and starts only when there are several pages.
        setPageStart(mContext);
        resetLayoutParams();
    }

    private void resetLayoutParams() {
        // With several pages the pager gets the narrower fixed size, a 6dp page margin and a 12dp
        // left margin for the first page.
        if (views.size() > 1) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            viewPager.setLayoutParams(params);
            viewPager.setPageMargin(SizeUtils.dp2px(6));
            style3_viewpager_container.setGravity(Gravity.LEFT);
            params.leftMargin = SizeUtils.dp2px(12);
            // The listener of an earlier bind is dropped, so only this bind's one runs.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Position 0 and the last position are the copies: they sit left-aligned with
                    // 12dp and 28dp margins, while real pages are centred with no margin. The
                    // margin change goes to the same params object given to the pager.
                    if (position == 0) {
                        style3_viewpager_container.setGravity(Gravity.LEFT);
                        params.leftMargin = SizeUtils.dp2px(12);
                    } else if (position == (adapter.getCount() - 1)) {
                        style3_viewpager_container.setGravity(Gravity.LEFT);
                        params.leftMargin = SizeUtils.dp2px(28);
                    } else {
                        style3_viewpager_container.setGravity(Gravity.CENTER);
                        params.leftMargin = 0;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // On drag start and at rest, a copy at either end is
                    // swapped without animation for its real page: 0 goes to count-2, and count-1
                    // goes to 1.
                    int count = adapter.getCount();
                    int currentItem = viewPager.getCurrentItem();
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            if (currentItem == 0) {
                                viewPager.setCurrentItem(count - 2, false);
                            } else if (currentItem == count - 1) {
                                viewPager.setCurrentItem(1, false);
                            }
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            if (currentItem == 0) {
                                viewPager.setCurrentItem(count - 2, false);
                            } else if (currentItem == count - 1) {
                                viewPager.setCurrentItem(1, false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            viewPager.setLayoutParams(params);
        }
    }


    public void setPageStart(Context context) {
        if (views.size() > 1) {
            setPageStop();
            // Needs an Activity context because MyTimeTask casts to it to post onto the UI thread;
            // the task is scheduled at a fixed rate through ThreadPoolUtil with 3000 and 3000.
            if (scheduledExecutorService == null && context instanceof Activity) {
                scheduledExecutorService = ThreadPoolUtil.executeScheduleAtFixedRate(new MyTimeTask(context), 3000, 3000);
            }
        }
    }

    public void setPageStop() {
        if (scheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
            scheduledExecutorService = null;
        }
    }


    private class MyTimeTask implements Runnable {
        private Context context;

        public MyTimeTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (views != null && views.size() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            });
        }
    }
}
