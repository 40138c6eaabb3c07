package com.zenbefen.android.factory.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in state and the way to the login screen. goLogin runs the listener at once when the user is
 * signed in; else it opens the login screen (config "login_activity", a class name) and runs the listener
 * when that screen reports success through {@link #onLoginSuccess}.
 */
public class LoginUtil {

    private static LoginUtil instance;
    private Context context;
    private final List<Object> registered = new ArrayList<>();
    private ILoginListener pending;

    private LoginUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtil(context);
        } else if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN);
    }

    public void register(Object host) {
        if (!registered.contains(host)) registered.add(host);
    }

    public void unregister(Object host) {
        registered.remove(host);
    }

    public void goLogin(String sign, ILoginListener listener) {
        goLogin(sign, null, listener);
    }

    /** from: the caller's class name (kept for the login screen as "from"). */
    public void goLogin(String sign, String from, ILoginListener listener) {
        if (isLogin()) {
            if (listener != null) listener.onLoginSuccess(context);
            return;
        }
        pending = listener;
        String screen = ConfigureUtils.config_map.get("login_activity");
        try {
            Intent intent = new Intent(context, Class.forName(screen));
            intent.putExtra("sign", sign);
            intent.putExtra("from", from);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("LoginUtil", "no login screen in the program: " + screen);
        }
    }

    /** Called by the login screen: keeps the user and runs the waiting listener. */
    public void onLoginSuccess(String userId, String userName, String token) {
        Variable.SETTING_USER_ID = userId == null ? "" : userId;
        Variable.SETTING_USER_NAME = userName == null ? "" : userName;
        Variable.SETTING_USER_TOKEN = token == null ? "" : token;
        ILoginListener l = pending;
        pending = null;
        if (l != null) l.onLoginSuccess(context);
    }

    public void logout() {
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_TOKEN = "";
    }
}
