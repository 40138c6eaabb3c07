/*
 * Binds live-event search results into rows. Each row highlights the search text in the title,
 * loads the cover image, shows how long ago the start time was, and runs a countdown while the
 * start is still ahead. Countdowns are kept in `timers` so that a rebinding row can stop the one
 * it started before. The bean's enable flag is cleared while a countdown runs and set again when
 * it ends; the click handler reads it to decide between a toast and opening a detail screen.
 * `setSearchText` must be called before any row with a non-empty title binds, because
 * `String.contains(null)` throws.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class SpotStyle7SearchListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Cover image width in pixels, computed once in the constructor as 38% of the screen width.
     */
    private int width = 0;
    /**
     * Cover image height, 57% of `width`; on a 1080 px screen the width is 410 and the height is
     * 233.
     */
    private int height = 0;
    /**
     * Seconds from now until the start time. It is reused by every bind and only read within the
     * bind that set it.
     */
    private double time;
    /**
     * Running countdowns, one per timer TextView, keyed by that view's hashCode.
     */
    private SparseArray<CountDownTimer> timers;
    private Map<String, String> module_data;
    private final String className;
    private String sign;
    private String searchText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public SpotStyle7SearchListAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        width = (int) (0.38 * Variable.WIDTH);
        height = (int) (0.57 * width);
        timers = new SparseArray<>();
        // Detail screen opened for items whose style is not "2". It comes from the module's
        // spotLiveDetailStyle attribute, with "ModSpotStyle7LiveDetail2" as the default.
        className = ConfigureUtils.getMultiValue(module_data, "attrs/spotLiveDetailStyle", "ModSpotStyle7LiveDetail2");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.spot7_search_item_layout, parent, false);
        return new RVBaseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        RoundedImageView spot6_search_spot_img = holder.retrieveView(R.id.spot6_search_spot_img);
        ImageView spot6_search_spot_icon = holder.retrieveView(R.id.spot6_search_spot_icon);
        TextView spot6_search_title = holder.retrieveView(R.id.spot6_search_title);
        final TextView spot6_search_timer = holder.retrieveView(R.id.spot6_search_timer);

        if (spot6_search_spot_img.getLayoutParams() != null) {
            spot6_search_spot_img.getLayoutParams().width = width;
            spot6_search_spot_img.getLayoutParams().height = height;
        }
        final SpotBean spotBean = (SpotBean) items.get(position);
        String spotTitle = spotBean.getTitle();
        // Only the first match is wrapped in a colored font tag. For title "abcab" and search
        // "ab", index is 0 and the HTML is "<font ...>ab</font>cab".
        if (!Util.isEmpty(spotTitle) && spotTitle.contains(searchText)) {
            int index = spotTitle.indexOf(searchText);
            int len = searchText.length();
            spot6_search_title.setText(Html.fromHtml(spotTitle.substring(0, index)
                    + "<font color=#cd312f>"
                    + spotTitle.substring(index, index + len)
                    + "</font>"
                    + spotTitle.substring(index + len, spotTitle.length())));
        } else {
            spot6_search_title.setText(spotTitle);
        }
        SpotUtil.loadImage(mContext, spotBean.getIndexPic(), spot6_search_spot_img, width, height, 0);
        // Timers are keyed by the TextView's hashCode. A recycled row cancels its previous
        // countdown first, whatever its new item; otherwise the old timer would write the new row.
        CountDownTimer countDownTimer = timers.get(spot6_search_timer.hashCode());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The relative date is written first; once a countdown starts, its first tick replaces it
        // with the remaining time.
        spot6_search_timer.setText(getStandardDate(spotBean.getStart_time(),
                spotBean.getStart_time_show()));
        // Start times are in seconds, so the current time is divided by 1000. With status 0 and a
        // start 120 s away, the row is disabled and a 120000 ms timer ticks each second. With
        // status 0 and a start already passed, the enable flag is left as it was.
        if (spotBean.getTime_status() == 0) {
            time = Long.parseLong(spotBean.getStart_time()) - System.currentTimeMillis() / 1000;
            if (time > 0) {
                spotBean.setEnable(false);
                // onTick writes the formatted remaining time. onFinish only re-enables the bean,
                // so the last tick's text stays on screen.
                CountDownTimer countDownTime = new CountDownTimer((long) (time * 1000), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        spot6_search_timer.setText(DataConvertUtil.getTimeByLong(millisUntilFinished) + "");
                    }

                    @Override
                    public void onFinish() {
                        spotBean.setEnable(true);
                    }
                }.start();
                // Stored under the same key used above, so the next bind of this row can cancel
                // this timer.
                timers.put(spot6_search_timer.hashCode(), countDownTime);
            }
        } else if (spotBean.getTime_status() == 1) {
            spotBean.setEnable(true);
        } else if (spotBean.getTime_status() == 2) {
            spotBean.setEnable(true);
        }
        // The enable flag is read at click time, so a row becomes clickable as soon as its
        // countdown finishes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!spotBean.isEnable()) {
                    ToastUtil.showToast(mContext, "直播还未开始");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", spotBean.getId());
                bundle.putString("sign", sign);
                // Style "2" always opens the ModSpotStyle7LivePlay screen; every other style opens
                // the configured `className`.
                if (TextUtils.equals(spotBean.getStyle(), "2")) {
                    Go2Util.startDetailActivity(mContext, sign, "ModSpotStyle7LivePlay", null, bundle);
                } else {
                    Go2Util.startDetailActivity(mContext, sign, className, null, bundle);
                }
            }
        });
    }

    /**
     * Turns a start time in seconds into a relative label. Empty input or a failed parse gives "".
     * Ages of more than one week return `timeStampShow` unchanged. Future times and ages of 0–1 s
     * give the "just now" text.
     */
    public static String getStandardDate(String timeStamp, String timeStampShow) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            long t = Long.parseLong(timeStamp);
            long time = System.currentTimeMillis() - (t * 1000);
            // `time / 1000` is long division, so seconds are floored and the ceil has no effect.
            // The other units divide by a float and are rounded up.
            long mills = (long) Math.ceil(time / 1000);//秒前
            long minutes = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
            long hours = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
            long days = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
            long weeks = (long) Math.ceil(time / 7 / 24 / 60 / 60 / 1000.0f);// 周前
            if (weeks - 1 > 0) {
                sb.append(timeStampShow);
            } else if (days - 1 > 0) {
                sb.append((days - 1) + "天前");
            } else if (hours - 1 > 0) {
                if (hours >= 24) {
                    sb.append("1天前");
                } else {
                    sb.append((hours - 1) + "小时前");
                }
            } else if (minutes - 1 > 0) {
                if (minutes == 60) {
                    sb.append("1小时前");
                } else {
                    sb.append((minutes - 1) + "分钟前");
                }
            } else if (mills - 1 > 0) {
                // At exactly 60 s the minutes value is ceil(1.0)=1, which fails the test above, so
                // the seconds branch must produce the one-minute label itself.
                if (mills == 60) {
                    sb.append("1分钟前");
                } else {
                    sb.append(mills + "秒前");
                }
            } else {
                sb.append("刚刚");
            }
        } catch (Exception e) {
            sb.append("");
        }
        return sb.toString();
    }
}
