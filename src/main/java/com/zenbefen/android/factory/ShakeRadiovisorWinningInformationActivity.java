/*
 * Shows the detail of one prize or record. On every resume it fetches data from one of two
 * configured endpoints, chosen by the from_shake extra, parses it into a bean and fills in the
 * title, image, brief, optional bar code, coupon code and action button. The parsed bean, the used
 * flag and win_temp_id are shared between this load path and the button listener, so the button
 * does nothing until a load succeeds. A failed request shows a retry layout whose click runs the
 * fetch again. Long-pressing the bar code copies it to the clipboard.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;
import com.zenbefen.android.factory.shakebase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShakeRadiovisorJsonUtil;
import com.zenbefen.android.factory.util.ShakeRadiovisorUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

public class ShakeRadiovisorWinningInformationActivity extends BaseSimpleActivity {


    /**
     * Null until setData2View parses a response; the detail button returns early while it is null.
     */
    private ShakeRadiovisorBean bean;
    private String use_status;
    private String id;
    /**
     * Picks the endpoint in getDetail, forces the edit-order target on click, and stops
     * setData2View from replacing win_temp_id.
     */
    private boolean from_shake;
    /**
     * Starts as the launch extra; when not from a shake it is replaced by the value in each parsed
     * bean.
     */
    private String win_temp_id;
    public static Activity activity;
    private TextView coupon_code, detail_brief;
    private ImageView ticket_iv;
    private ScrollView detail_scroll;
    private LinearLayout loading_failure_layout;
    /**
     * True only when the loaded record has both a phone and a receiver name; it then routes the
     * button to the order-info screen.
     */
    private boolean used = false;
    private String title;
    private ImageData imageData;
    private TextView ticket_name;
    private TextView ticket_brief;
    private TextView barCodeTv;
    private View barCodeView;
    private String brief;
    private Button detail_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the most recently created instance, overwritten on each onCreate
        // and cleared when that instance is destroyed.
        activity = this;
        setContentView(R.layout.shake_ticket_detail);
        initViews();
        // Extras are read here, before onResume calls getDetail, which needs id and from_shake to
        // build its URL.
        id = bundle.getString("id");
        from_shake = bundle.getBoolean("from_shake");
        win_temp_id = bundle.getString("win_temp_id");
        actionBar.setTitle("详情");
        initBaseViews();
        setListener();
    }

    private void initViews() {
        detail_scroll = findViewById(R.id.detail_scroll);
        detail_brief = findViewById(R.id.detail_brief);
        detail_bt = findViewById(R.id.detail_bt);
        loading_failure_layout = findViewById(R.id.loading_failure_layout);
        ticket_name = findViewById(R.id.ticket_name);
        ticket_iv = findViewById(R.id.ticket_iv);
        ticket_brief = findViewById(R.id.ticket_brief);
        coupon_code = findViewById(R.id.coupon_code);
        barCodeTv = findViewById(R.id.bar_code_tv);
        barCodeView = findViewById(R.id.bar_code_view);
        // Vibrates for 80 ms and copies the shown code; returning false leaves the long-click
        // event unconsumed.
        barCodeTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(80);
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(barCodeTv.getText().toString());
                ToastUtil.showToast(mContext, "复制成功");
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the status and button reflect any change made on a screen
        // opened from here.
        getDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it since this one was
        // created.
        if (activity == this) {
            activity = null;
        }
    }

    private void setListener() {

        detail_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a load has produced a bean.
                if (bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("win_temp_id", win_temp_id);
                // The shake flag wins over used: from a shake the target is always edit-order;
                // otherwise a used record opens order info and an unused one opens edit-order.
                if (from_shake) {
                    bundle.putBoolean("from_shake", from_shake);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorEditOrder", null), "", "", bundle);
                } else if (used) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorShowOrderInfo", null), "", "", bundle);
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorEditOrder", null), "", "", bundle);
                }

            }
        });
    }

    private void getDetail() {
        String url = "";
        if (from_shake) {
            // The id is appended as another query parameter with "&", so the configured URL must
            // already carry a query string.
            url = ConfigureUtils.getUrl(api_data, "prize_detail") + "&id=" + id;
        } else {
            url = ConfigureUtils.getUrl(api_data, "my_record_detail") + "&id=" + id;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                // On data the validator rejects, only the loading layout is hidden; bean and the
                // views keep their earlier state.
                if (!ValidateHelper.isHogeValidData(mContext, data)) {
                    mRequestLayout.setVisibility(View.GONE);
                    return;
                }
                setData2View(data);

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The offline toast is extra; the retry layout is shown for every error.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.error_connection, 100);
                }
                mRequestLayout.setVisibility(View.GONE);
                // The listener is set again on each failure; a click shows loading, hides the
                // failure layout and calls getDetail again.
                mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRequestLayout.setVisibility(View.VISIBLE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                        getDetail();
                    }
                });
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void setData2View(String data) {
        // A null parse result only hides the loading layout, leaving the content area as it was.
        bean = ShakeRadiovisorJsonUtil.getRecordDetail(data);
        if (bean != null) {
            title = bean.getTitle();
            ticket_name.setText(title);
            // From a shake, the win_temp_id passed in is kept rather than taken from the record.
            if (!from_shake) {
                win_temp_id = bean.getWin_temp_id();
            }
            if (bean.getIndexpic() != null) {
                imageData = bean.getIndexpic();
                ShakeRadiovisorUtils.loadImage(mContext, imageData, ticket_iv, Util.toDip(70), Util.toDip(70), 0);
            } else {
                ThemeUtil.setImageResource(mContext, ticket_iv, R.drawable.default_logo_50);
            }
            detail_brief.setText(TextUtils.isEmpty(bean.getBrief()) ? "" : bean.getBrief());
            // Both fields must be non-empty for the record to count as used.
            if (TextUtils.isEmpty(bean.getPhone()) || TextUtils.isEmpty(bean.getReceive_user_name())) {//没有改使用状态
                used = false;
            } else {
                used = true;
            }

            String validityDate = "";

            //优惠券类型，0：现金券  1：现货  2:虚拟商品
            String type = bean.getType();

            String c_code = bean.getC_code();
            String validity_period = bean.getValidity_period();//	领取有效期/使用有效期

            // The bar code row appears only for type "1" with a non-empty code; every other case
            // hides it.
            if (TextUtils.equals(type, "1") && !TextUtils.isEmpty(c_code)) {
                barCodeView.setVisibility(View.VISIBLE);
                barCodeTv.setText(c_code);
            } else {
                barCodeView.setVisibility(View.GONE);
            }

            //过期时间
            if (!TextUtils.isEmpty(validity_period) && !TextUtils.equals("0", validity_period)) {
                try {
                    // The period arrives in seconds, and appending three zeros turns it into
                    // milliseconds, for example "1500" becomes 1500000. Text that is not a number
                    // is caught, so validityDate stays empty.
                    long t = Long.parseLong(validity_period + "000");
                    validityDate = DataConvertUtil.timestampToString(t, "yyyy年MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            use_status = bean.getUser_status();//使用状态

            //check使用状态
            if (TextUtils.equals("2", use_status)) {// (1:已使用 2:已过期 3:未使用)
                detail_bt.setClickable(false);
                detail_bt.setText("已过期");
                detail_bt.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, -4408132, 0, -4408132));
                setBrief(type, validityDate);
            } else if (TextUtils.equals("1", use_status)) {
                detail_bt.setClickable(false);
                detail_bt.setText("已领取");
                detail_bt.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, -4408132, 0, -4408132));
                setBrief(type, validityDate);
            } else if (used) {
                detail_bt.setClickable(true);
                detail_bt.setText("查看详情");
                setBrief(type, validityDate);
                detail_bt.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, -45945, 0, -45945));
            } else {
                detail_bt.setClickable(true);

                setBrief(type, validityDate);
                detail_bt.setText("立即领取");
                detail_bt.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, -1068509, 0, -1068509));
            }

            //兑换码
            if (!TextUtils.isEmpty(bean.getCoupon_code())) {
                coupon_code.setVisibility(View.VISIBLE);
                coupon_code.setText("奖品兑换码：" + bean.getCoupon_code());
            } else {
                coupon_code.setVisibility(View.GONE);
            }
            // The content becomes visible only after every field above is set.
            detail_scroll.setVisibility(View.VISIBLE);
            mRequestLayout.setVisibility(View.GONE);
        } else {
            mRequestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Text is set only for type "1", labelled as a usage period, or type "2", labelled as a claim
     * deadline, and only when a date was formatted. Every other case makes the brief INVISIBLE,
     * which keeps its space in the layout, and this method never makes it visible again.
     */
    private void setBrief(String type, String validityDate) {
        if (TextUtils.equals("1", type)) {//现货
            if (!TextUtils.isEmpty(validityDate)) {
                brief = "使用有效期" + validityDate;
                ticket_brief.setText(brief);
            } else {
                ticket_brief.setVisibility(View.INVISIBLE);
            }

        } else if (TextUtils.equals("2", type)) {//虚拟商品
            if (!TextUtils.isEmpty(validityDate)) {
                brief = "领取截止时间" + validityDate;
                ticket_brief.setText(brief);
            } else {
                ticket_brief.setVisibility(View.INVISIBLE);
            }


        } else if (TextUtils.equals("3", type)) {//福利券

            ticket_brief.setVisibility(View.INVISIBLE);
        } else {
            ticket_brief.setVisibility(View.INVISIBLE);
        }
    }


}
