/*
 * Shows the "program not recognized" state on the shake_vr layout and, two seconds later, fills a
 * list of other programs. onCreate finds the views, sets the idle look through shakeResult, then
 * getOtherProgram posts a delayed task that builds four sample ShakeRadiovisorBean entries in
 * initData and inflates one row per entry in showOtherProgram.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;
import com.zenbefen.android.factory.shakestyle2.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.WaveformView;

import java.util.ArrayList;

public class ShakeRadiovisorVPRResultActivity extends BaseSimpleActivity{

    private ScrollView vr_main_sv;//background
    private RelativeLayout vr_state_rl;//waveformView's bg
    private ImageView vr_shake_icon_phone;//tip: shake
    private WaveformView vr_state_waveformView;//waveformView
    private LinearLayout vr_result_ll;//recognition result
    private TextView vr_result_tv;//recognition result
    private ImageView vr_shake_icon_none;//tip: listening failed
    private TextView vr_brief;//title
    private TextView vr_tip;//tip: listening failed

    /**
     * Null until the delayed task runs initData.
     */
    private ArrayList<ShakeRadiovisorBean> otherData;
    private LinearLayout vr_interaction_rl;
    private LinearLayout vr_recommend_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the recognition screen; initViews additionally finds the result text,
        // the "none" icon and the list containers.
        setContentView(R.layout.shake_vr);
        actionBar.setTitle("摇电视");
        initViews();
        shakeResult();
        getOtherProgram();
    }

    private void shakeResult(){
        vr_brief.setText("未能识别听到的节目");
        vr_main_sv.setBackgroundColor(Color.WHITE);
        ThemeUtil.setBackground(mContext,vr_state_rl,R.drawable.shakeradiovisor_vr_bg_nor);
        Util.setVisibility(vr_shake_icon_phone, View.VISIBLE);
        Util.setVisibility(vr_state_waveformView, View.GONE);
        Util.setVisibility(vr_result_ll, View.GONE);
    }

    private void getOtherProgram(){
        // Rows appear after 2000 ms, posted through the handler from Util.getHandler.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                showOtherProgram("");
            }
        }, 2000);
    }

    /**
     * Does nothing when otherData is null or empty; existing rows are removed first, so a repeated
     * call replaces the list instead of doubling it.
     */
    protected void showOtherProgram(String content) {
        // 显示活动列表
        if (otherData != null && otherData.size() > 0) {
            if (vr_interaction_rl.getChildCount() > 0) {
                vr_interaction_rl.removeAllViews();
            }

            int size = otherData.size();
            for (int i = 0; i < size; i++) {
                final ShakeRadiovisorBean bean = otherData.get(i);
                final View view = LayoutInflater.from(mContext).inflate(R.layout.shake_vr_item, null);
                final ImageView iv = view.findViewById(R.id.vr_item_iv);
                final TextView bt = view.findViewById(R.id.vr_item_bt);
                final TextView title = view.findViewById(R.id.vr_item_title);
                final TextView brief = view.findViewById(R.id.vr_item_brief);
                final LinearLayout bottom_ll = view.findViewById(R.id.vr_item_bottom_ll);
                final TextView entity = view.findViewById(R.id.vr_item_entity);
                final TextView coupon = view.findViewById(R.id.vr_item_coupon);
                final TextView red_envelope = view.findViewById(R.id.vr_item_red_envelope);
                final TextView points = view.findViewById(R.id.vr_item_points);
                final TextView bottom_brief = view.findViewById(R.id.vr_item_bottom_brief);
                final View line = view.findViewById(R.id.vr_item_line);


                title.setText(bean.getTitle());
                brief.setText(bean.getBrief());
                bottom_brief.setText(bean.getMsg());

                // The divider is hidden only under the last row; with four beans, rows 0 to 2 show
                // it and row 3 does not.
                if (i == (size - 1)) {
                    Util.setVisibility(line, View.GONE);
                } else {
                    Util.setVisibility(line, View.VISIBLE);
                }

                // Tapping a row's button shows that bean's id as a toast, for example "10" for the
                // first row.
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showToast(bean.getId(), 100);
                    }
                });

                vr_interaction_rl.addView(view);
            }
            // The container, tip and recommendation section are made visible only after rows have
            // been added.
            Util.setVisibility(vr_interaction_rl, View.VISIBLE);
            Util.setVisibility(vr_tip, View.VISIBLE);
            Util.setVisibility(vr_recommend_ll, View.VISIBLE);
        }
    }

    private void initData() {
        otherData = new ArrayList<>();
        // Builds four entries whose ids run "10" to "13", whose titles end in 0 to 3, and whose
        // brief times run 09:00 to 09:03.
        for(int i = 0; i < 4; i++){
            ShakeRadiovisorBean bean = new ShakeRadiovisorBean();
            bean.setId("1" + i);
            bean.setTitle("江苏卫视" + i);
            bean.setBrief("《万家灯火》 09:0" + i);
            bean.setIndexpic(null);
            bean.setMsg("百分百中奖");
            otherData.add(bean);
        }
    }

    private void initViews() {
        vr_main_sv = findViewById(R.id.vr_main_sv);
        vr_state_rl = findViewById(R.id.vr_state_rl);
        vr_shake_icon_phone = findViewById(R.id.vr_shake_icon_phone);
        vr_state_waveformView = findViewById(R.id.vr_state_waveformView);
        vr_result_ll = findViewById(R.id.vr_result_ll);
        vr_result_tv = findViewById(R.id.vr_result_tv);
        vr_shake_icon_none = findViewById(R.id.vr_shake_icon_none);
        vr_brief = findViewById(R.id.vr_brief);
        vr_tip = findViewById(R.id.vr_tip);
        vr_recommend_ll = findViewById(R.id.vr_recommend_ll);
        vr_interaction_rl = findViewById(R.id.vr_interaction_rl);
    }
}
