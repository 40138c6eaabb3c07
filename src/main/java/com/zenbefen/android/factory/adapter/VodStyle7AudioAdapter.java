/*
 * Builds the rows of an audio program list and highlights the row whose program and audio URL
 * match the play state saved in shared preferences. The highlighted row uses the configured button
 * colour and shows either a pause image or an animated playing marker, depending on the stored
 * audio_play_state. Other rows use grey text and a play icon. Tapping a row posts PLAY_ACTION with
 * that row's bean through EventUtil, together with the module's uniqueid.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

public class VodStyle7AudioAdapter extends DataListAdapter {
    private Context mContext;
    private String sign,isAddTimeToTitle;
    private String program;
    private SharedPreferenceService mSharedPreferenceService;
    /**
     * Event name posted on row taps, sent together with sign, which is read from the module's
     * uniqueid.
     */
    public static String PLAY_ACTION = "mixmedia_vod_play_audio";
    private int buttonColor;

    public VodStyle7AudioAdapter(Context context, Map<String, String> sMap,String program) {
        mContext = context;
        this.program =program;
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        sign = ConfigureUtils.getMultiValue(sMap, "uniqueid", null);
        // Only "1" appends the publish time to the title; "0" and any other value show the plain
        // title.
        this.isAddTimeToTitle = ConfigureUtils.getMultiValue(sMap, "attrs/isAddTimeToTitle", "0");
        buttonColor = ConfigureUtils.getMultiColor(sMap, "attrs/button_backgroundcolor", "#ef4850");
    }

    /**
     * Formats milliseconds as a duration with a trailing space, adding hours only when there is at
     * least one: 3725000 gives 3725 seconds, that is 1 hour, 2 minutes and 5 seconds, so
     * "01:02′05″ ", while 125000 gives "02′05″ ".
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d′%02d″ ", hours, minutes,seconds) : String.format("%02d′%02d″ ", minutes, seconds);
    }

    /**
     * Position of the last row drawn as playing; it starts at -1 and is not cleared when a later
     * row does not match, so it reflects rows rendered so far.
     */
    private int cur_pos = -1;
    public int getPosition(){
        return cur_pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.vod7_detail_audio_program_item, null);
        viewHolder.program_name = convertView.findViewById(R.id.program_name);
        viewHolder.program_time = convertView.findViewById(R.id.program_time);
        viewHolder.program_play_marker = convertView.findViewById(R.id.program_play_marker);
        // The row fills the width and is 46 dp high.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Util.toDip(46)));
        // Caps the name width at Variable.WIDTH minus 120 dip, so the ellipsize modes set below
        // have a limit to act on.
        viewHolder.program_name.setMaxWidth(Variable.WIDTH - Util.toDip(120));
        final VodBean bean = (VodBean) items.get(position);
        // A row counts as playing only when the stored program name equals this adapter's program
        // and the stored URL equals the bean's video.
        if (TextUtils.equals(mSharedPreferenceService.get("vod_play_name", ""), program) &&
                TextUtils.equals(mSharedPreferenceService.get("vod_play_url", ""), bean.getVideo())) {
            //List Item选中状态
            cur_pos = position;
            if(TextUtils.equals(mSharedPreferenceService.get("audio_play_state", ""), "pause")){
                ThemeUtil.setImageResource(mContext, viewHolder.program_play_marker, R.drawable.vod_style7_audio_pause);
            }else{
                ThemeUtil.setGifResource(mContext, viewHolder.program_play_marker, R.raw.vod_style7_audio_isliving);
            }
            viewHolder.program_name.setTextColor(buttonColor);
            viewHolder.program_time.setTextColor(buttonColor);
            viewHolder.program_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            //List Item未选中状态
            viewHolder.program_name.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.program_name.setFocusableInTouchMode(false);
            viewHolder.program_name.setTextColor(0xff333333);
            viewHolder.program_time.setTextColor(0xff999999);
            ThemeUtil.setImageResource(mContext, viewHolder.program_play_marker, R.drawable.vod_style7_audio_play_icon);
        }
        //设置节目名称
        switch (isAddTimeToTitle) {
            case "0":
                viewHolder.program_name.setText(bean.getTitle());
                break;
            case "1":
                viewHolder.program_name.setText(bean.getTitle() + " "+bean.getPublish_time());
                break;
            default:
                viewHolder.program_name.setText(bean.getTitle());
        }
        // The duration string is parsed with ConvertUtils.toLong and treated as milliseconds by
        // generateTime.
        viewHolder.program_time.setText(generateTime(ConvertUtils.toLong(bean.getDuration())));
        //点击事件
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                EventUtil.getInstance().post(sign, PLAY_ACTION, bean);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView program_name;
        TextView program_time;
        ImageView program_play_marker;
    }
}
