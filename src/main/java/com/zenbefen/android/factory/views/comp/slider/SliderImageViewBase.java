/*
 * Lays the pager over the whole frame, with a translucent bar at the bottom that holds a one-line
 * title and a row of dots. Setup goes in order: setHeadItems and the title setters, then setImages
 * to fix the count, then show. show builds one dot per slide, installs a PagerAdapter that creates
 * a SliderImageViewItem per page and hands it to the callback, and starts the advance runnable. A
 * page change, by swipe or by the timer, calls setPageIndicator, which moves the dot highlight and
 * swaps the title. The timer stops when the view leaves the window.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A carousel: a ViewPager of slides with the slide's title and page dots below it, advancing every 4 s
 * while shown. The slides are the head items (setHeadItems) when set, else setImages' count; the
 * LoadImageCallback fills each slide's image.
 */
public class SliderImageViewBase extends FrameLayout {

    private static final long PERIOD = 4000;
    protected final ViewPager pager;
    protected final TextView titleView;
    protected final LinearLayout dots;
    protected List<?> headItems;
    protected final List<String> titles = new ArrayList<>();
    protected int width;
    protected int height;
    private int count;
    private LoadImageCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every PERIOD even with one slide or none, so the loop keeps running until it
     * is removed; it wraps around, so with 3 slides page 2 goes to 0.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, PERIOD);
        }
    };

    public SliderImageViewBase(Context context) {
        super(context);
        pager = new ViewPager(context);
        // Android saves and restores a view's state, such as the current page, only for views with
        // an id.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        int p = SizeUtils.dp2px(8);
        bar.setPadding(p, p / 2, p, p / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Weight 1 with zero width gives the title all the space left of the dots, and single-line
        // keeps the bar one row high.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        dots = new LinearLayout(context);
        bar.addView(dots);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageIndicator(position);
            }
        });
    }

    /** Size of the carousel in px. */
    public void setAttr(Context context, Map<String, String> attrs, int width, int height) {
        this.width = width;
        this.height = height;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /** Marks page index's dot and shows its title. */
    public void setPageIndicator(int index) {
        // The cast relies on show having given each dot a GradientDrawable background.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == index ? Color.WHITE : 0x88FFFFFF);
        }
        // An index beyond the title list shows an empty title, so there may be fewer titles than
        // slides.
        titleView.setText(index >= 0 && index < titles.size() ? titles.get(index) : "");
    }

    public void setHeadItems(List<?> items) {
        headItems = items;
    }

    public void setSliderData(List<SliderDataBean> data, Object unused) {
        titles.clear();
        if (data != null) {
            for (SliderDataBean b : data) titles.add(b.getTitle());
        }
    }

    public void setTitles(List<String> list) {
        titles.clear();
        if (list != null) titles.addAll(list);
    }

    public void setImages(int count, LoadImageCallback callback) {
        // Non-empty head items override the count argument: 3 head items with setImages(5) give 3
        // slides; without head items a negative count becomes 0.
        this.count = headItems != null && !headItems.isEmpty() ? headItems.size() : Math.max(count, 0);
        this.callback = callback;
    }

    public int getCount() {
        return count;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /** Builds the slides and dots and starts the rotation. */
    public void show(Context context) {
        // Dots from an earlier show are cleared, so calling show again rebuilds them instead of
        // adding a second set.
        dots.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            dot.setBackground(d);
            int s = SizeUtils.dp2px(6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s, s);
            lp.leftMargin = s / 2;
            dots.addView(dot, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the slide view itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new slide is made whenever the pager needs the page, and the callback fills
                // its image before it is added.
                SliderImageViewItem item = new SliderImageViewItem(container.getContext());
                if (callback != null) callback.loadImage(position, item);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setPageIndicator(0);
        // Removing any pending advance first keeps repeated show calls from running two loops that
        // would advance twice per period.
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, PERIOD);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop once the view is detached; otherwise the handler would keep reposting the
        // runnable, which holds a reference to this view.
        handler.removeCallbacks(advance);
    }
}
