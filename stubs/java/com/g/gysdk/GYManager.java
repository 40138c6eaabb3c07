package com.g.gysdk;

import android.content.Context;
import android.view.View;

import java.util.UUID;

/**
 * Stand-in for the Geyan one-tap login SDK (a sign-in service that can't be had here): a plain
 * replacement that lets the app run. Pre-login always finds a number; the login button runs the
 * app's login click listener (an exception from it stops the login, as in the SDK) and then
 * answers success with a stand-in token.
 */
public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private Context context;
    private GyPreloginResult preLoginResult;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInited() {
        return context != null;
    }

    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        preLoginResult = new GyPreloginResult("认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html");
        callBack.onSuccess(new GYResponse(30000, "{\"data\":{\"number\":\"138****0000\"}}"));
    }

    public GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    public void eAccountLogin(EloginActivityParam param, int timeoutMs, GyCallBack callBack) {
        if (param.getNumberTextview() != null) param.getNumberTextview().setText("138****0000");
        if (param.getSloganTextview() != null) param.getSloganTextview().setText("认证服务由运营商提供");
        param.getLoginButton().setOnClickListener((View v) -> {
            try {
                if (param.getLoginOnClickListener() != null) param.getLoginOnClickListener().onClick(v);
            } catch (RuntimeException refused) {
                return;
            }
            if (preLoginResult == null) {
                callBack.onFailed(new GYResponse(-1, "{\"msg\":\"no pre-login\"}"));
                return;
            }
            String token = UUID.randomUUID().toString();
            long expired = System.currentTimeMillis() + 3600_000L;
            callBack.onSuccess(new GYResponse(30000,
                    "{\"data\":{\"token\":\"" + token + "\",\"expiredTime\":" + expired + "}}"));
        });
    }

    /** Frees the pre-login result (a new pre-login is needed for the next login). */
    public void releaseAll() {
        preLoginResult = null;
    }
}
