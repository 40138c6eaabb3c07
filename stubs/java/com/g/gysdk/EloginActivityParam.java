package com.g.gysdk;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/** Stand-in for the Geyan SDK (see GYManager): the app's login views handed to the SDK. */
public class EloginActivityParam {
    public interface UIErrorListener {
        void onError(String error);
    }

    private Activity activity;
    private TextView numberTextview, sloganTextview, privacyTextview;
    private View loginButton;
    private CheckBox privacyCheckbox;
    private UIErrorListener uiErrorListener;
    private View.OnClickListener loginOnClickListener;

    public EloginActivityParam setActivity(Activity activity) { this.activity = activity; return this; }
    public EloginActivityParam setNumberTextview(TextView v) { numberTextview = v; return this; }
    public EloginActivityParam setSloganTextview(TextView v) { sloganTextview = v; return this; }
    public EloginActivityParam setLoginButton(View v) { loginButton = v; return this; }
    public EloginActivityParam setPrivacyCheckbox(CheckBox v) { privacyCheckbox = v; return this; }
    public EloginActivityParam setPrivacyTextview(TextView v) { privacyTextview = v; return this; }
    public EloginActivityParam setUiErrorListener(UIErrorListener l) { uiErrorListener = l; return this; }
    public EloginActivityParam setLoginOnClickListener(View.OnClickListener l) { loginOnClickListener = l; return this; }

    public Activity getActivity() { return activity; }
    public TextView getNumberTextview() { return numberTextview; }
    public TextView getSloganTextview() { return sloganTextview; }
    public View getLoginButton() { return loginButton; }
    public CheckBox getPrivacyCheckbox() { return privacyCheckbox; }
    public TextView getPrivacyTextview() { return privacyTextview; }
    public UIErrorListener getUiErrorListener() { return uiErrorListener; }
    public View.OnClickListener getLoginOnClickListener() { return loginOnClickListener; }
}
