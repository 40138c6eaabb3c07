package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.base.ModuleActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import routerapi.Interceptor;

/**
 * Opens the app's screens. A route is "sign#Class?k=v&k2=v2": the module sign, the screen's class (empty:
 * the module's configured "detail" screen when the params name an id, else its main screen) and the
 * params. An outlink is an http(s) URL (the in-app browser), or a route, or "sign/id". Activities start
 * with the extras "sign" and "extra" (the params and the given bundle); module fragments open in
 * {@link ModuleActivity}. A route to a class the program does not hold is logged and does nothing.
 */
public class Go2Util {

    private static final String TAG = "Go2Util";
    private static final String PACKAGE = "com.zenbefen.android.factory.";
    private static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    /** Links pass through the registered interceptors (in order) before Go2Util resolves them. */
    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /** The in-app browser's activity class (config "web_activity"); http(s) links open there once it joins. */
    public static String getWebActivity() {
        return ConfigureUtils.config_map.get("web_activity");
    }

    public static String join(String sign, String className, Map<String, String> params) {
        StringBuilder b = new StringBuilder(sign == null ? "" : sign).append('#').append(className == null ? "" : className);
        if (params != null && !params.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
                sep = '&';
            }
        }
        return b.toString();
    }

    /** Follows outlink when it is set, else the route link. */
    public static void goTo(Context context, String link, String outlink, String title, Bundle extra) {
        String target = TextUtils.isEmpty(outlink) ? link : outlink;
        if (TextUtils.isEmpty(target) || context == null) {
            return;
        }
        Map<String, Object> extras = null;
        if (extra != null) {
            extras = new LinkedHashMap<>();
            for (String key : extra.keySet()) extras.put(key, extra.get(key));
        }
        for (Interceptor interceptor : interceptors) {
            if (interceptor.intercept(target, context, extras)) return;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            goWeb(context, target, title, extra);
            return;
        }
        int scheme = target.indexOf("://");
        if (scheme > 0) {
            target = target.substring(scheme + 3);
        }
        if (!target.contains("#")) {
            int slash = target.indexOf('/');
            target = slash > 0 ? target.substring(0, slash) + "#?id=" + Uri.encode(target.substring(slash + 1)) : target + "#";
        }
        String sign = target.substring(0, target.indexOf('#'));
        String rest = target.substring(target.indexOf('#') + 1);
        String className = rest.contains("?") ? rest.substring(0, rest.indexOf('?')) : rest;
        Map<String, String> params = parseParams(rest.contains("?") ? rest.substring(rest.indexOf('?') + 1) : "");
        Bundle bundle = extra == null ? new Bundle() : new Bundle(extra);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!bundle.containsKey(e.getKey())) bundle.putString(e.getKey(), e.getValue());
        }
        if (!TextUtils.isEmpty(title) && !bundle.containsKey("title")) {
            bundle.putString("title", title);
        }
        if (TextUtils.isEmpty(className)) {
            String detail = ConfigureUtils.getModuleInfo(sign, "detail");
            String ui = ConfigureUtils.getModuleInfo(sign, "ui");
            className = params.containsKey("id") && !TextUtils.isEmpty(detail) ? detail
                    : TextUtils.isEmpty(ui) ? detail : "Mod" + ui;
        }
        startDetailActivity(context, sign, className, null, bundle);
    }

    public static void startDetailActivity(Context context, String sign, String className, String title, Bundle extra) {
        Intent intent = buildIntent(context, sign, className, title, extra);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startDetailActivityForResult(Context context, String sign, String className, String title,
                                                    Bundle extra, int requestCode) {
        Intent intent = buildIntent(context, sign, className, title, extra);
        if (intent == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The module's share screen (class "Share"). */
    public static void goShareActivity(Context context, String sign, Bundle extra, Object shareCallback) {
        startDetailActivity(context, sign, "Share", null, extra);
    }

    /** The module's comment list screen (class "CommentList"). */
    public static void goToComment(Context context, String sign, boolean forResult, Bundle extra) {
        startDetailActivity(context, sign, "CommentList", null, extra);
    }

    /** The class of a screen name: as given, in the factory package, or with an Activity/Fragment suffix. */
    public static Class<?> resolve(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        String[] candidates = {className, PACKAGE + className, PACKAGE + className + "Activity", PACKAGE + className + "Fragment"};
        for (String name : candidates) {
            try {
                Class<?> c = Class.forName(name);
                if (Activity.class.isAssignableFrom(c) || Fragment.class.isAssignableFrom(c)) {
                    return c;
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // next candidate
            }
        }
        return null;
    }

    private static Intent buildIntent(Context context, String sign, String className, String title, Bundle extra) {
        Class<?> c = resolve(className);
        if (c == null || context == null) {
            Log.w(TAG, "no screen in the program for " + sign + "#" + className);
            return null;
        }
        Bundle bundle = extra == null ? new Bundle() : new Bundle(extra);
        if (!TextUtils.isEmpty(title) && !bundle.containsKey("title")) {
            bundle.putString("title", title);
        }
        Intent intent;
        if (Fragment.class.isAssignableFrom(c)) {
            intent = new Intent(context, ModuleActivity.class);
            intent.putExtra(ModuleActivity.FRAGMENT, c.getName());
        } else {
            intent = new Intent(context, c);
        }
        intent.putExtra("sign", sign);
        intent.putExtra("extra", bundle);
        intent.putExtras(bundle);
        return intent;
    }

    /** The http(s) link in the in-app browser, when the program holds it (else logged). */
    private static void goWeb(Context context, String url, String title, Bundle extra) {
        String web = getWebActivity();
        try {
            Intent intent = new Intent(context, Class.forName(web));
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            if (extra != null) intent.putExtra("extra", extra);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no in-app browser in the program for " + url);
        }
    }

    private static Map<String, String> parseParams(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(Uri.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
        }
        return map;
    }
}
