/*
 * Shows a dialog that holds a QR code image and a close button, sized from Variable.WIDTH. The
 * constructor runs init, which sets the layout, stops outside touches from cancelling the dialog,
 * and then calls the view, data, listener and other hooks in that order. initView needs the layout
 * to be set first because it looks up views by id. Callers then use initQRCodeDialog to load the
 * image and register the close listener.
 */
package com.zenbefen.android.factory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.shakebase.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;

public class ShakeRadiovisorQRCodeDialog extends Dialog implements View.OnClickListener {
    private DialogEventClickListener listener;
    private Context mContext;
    private RelativeLayout shake_qr_core_rl;
    private ImageView shake_qr_core_iv;
    private View shake_qr_core_close;
    private Bitmap qrcodeBitmap;
    private int qrwidth;

    public ShakeRadiovisorQRCodeDialog(Context context, int themeResId) {
        // A themeResId of 0 makes Dialog use the context's default dialog theme.
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        // If a subclass hook returns 0 or less, super.setContentView is skipped here.
        if (setContentView() > 0) {
            super.setContentView(setContentView());
        }

        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initListener();
        initOther();
    }

    protected int setContentView() {
        return R.layout.shake__qr_code_dialog;
    }

    protected void initView() {
        shake_qr_core_rl = findViewById(R.id.shake_qr_core_rl);
        shake_qr_core_iv = findViewById(R.id.shake_qr_core_iv);
        shake_qr_core_close = findViewById(R.id.shake_qr_core_close);
        shake_qr_core_close.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = shake_qr_core_rl.getLayoutParams();
        // Sizes come from Variable.WIDTH and are truncated by the int casts. For 1080, the frame
        // is 626 wide and 876 high (626 × 1.4 = 876.4), and the QR image is 375 square (626 × 0.6
        // = 375.6).
        int width = (int) (Variable.WIDTH * 0.58);
        layoutParams.width = width;
        layoutParams.height = (int) (width * 1.4);
        shake_qr_core_rl.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = shake_qr_core_iv.getLayoutParams();
        // qrwidth is kept in a field so that initQRCodeDialog can pass the same width and height
        // to ImageLoaderUtil.loadingImg.
        qrwidth = (int) (width * 0.6);
        layoutParams1.width = qrwidth;
        layoutParams1.height = qrwidth;
        shake_qr_core_iv.setLayoutParams(layoutParams1);
    }

    protected void initData() {

    }

    protected void initListener() {

    }

    @Override
    public void onClick(View view) {
        // The close button only notifies the listener and does not dismiss the dialog itself. A
        // click before initQRCodeDialog has registered a listener does nothing.
        if (view == shake_qr_core_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    public void initQRCodeDialog(String url, DialogEventClickListener listener){
        // When Util.isEmpty reports the url empty, a failure toast is shown instead of loading the
        // image. The listener is assigned in both cases, so the close button still reports clicks.
        if (!Util.isEmpty(url)) {
            ImageLoaderUtil.loadingImg(mContext, url, shake_qr_core_iv, qrwidth, qrwidth);
        }else {
            ToastUtil.showToast(mContext,Util.getString(R.string.obtain_qr_code_failure));
        }
        this.listener = listener;
    }

    protected void initOther() {

    }

    public interface DialogEventClickListener {
        void onClose();
    }
}
