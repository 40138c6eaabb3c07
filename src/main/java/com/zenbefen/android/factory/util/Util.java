package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** Small helpers shared by every module. */
public class Util {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Null, empty, or the text "null". */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static int dip2px(float dp) {
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDip(float dp) {
        return dip2px(dp);
    }

    /** A size given for a 320dp-wide design, scaled to this screen's width. */
    public static int parseSize320(int size) {
        return (int) (size * Variable.WIDTH / 320f);
    }

    public static boolean isNumeric(String s) {
        return !TextUtils.isEmpty(s) && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static Handler getHandler(Context context) {
        return handler;
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setTextView(TextView view, String text) {
        if (view != null) view.setText(isEmpty(text) ? "" : text);
    }

    public static void setText(TextView view, String text) {
        setTextView(view, text);
    }

    public static boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** The image at url sized w x h: an image URL with {width}/{height} placeholders gets the sizes. */
    public static String getImageUrlByWidthHeight(String url, int w, int h) {
        if (isEmpty(url)) {
            return "";
        }
        return url.replace("{width}", String.valueOf(w)).replace("{height}", String.valueOf(h));
    }

    /** A new object of the class by name and constructor; null when there is none. */
    public static Object getInstance(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            Constructor<?> c = Class.forName(className).getConstructor(paramTypes);
            return c.newInstance(args);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            Log.e("Util", "cannot create " + className, e);
            return null;
        }
    }

    /** Ad click reports go to the ad service, which this app runs without: logged only. */
    public static void AdHubClickEvent(Object response) {
        Log.i("Util", "ad click: " + response);
    }

    public static FinalDb getFinalDb() {
        return FinalDb.create(BaseApplication.getInstance(), "app.db");
    }

    /** The cached row of clazz (an entity with id and data fields) under key, or null. */
    public static Object find(FinalDb fdb, Class<?> clazz, String key) {
        if (fdb == null || isEmpty(key)) {
            return null;
        }
        try {
            return fdb.findById(key, clazz);
        } catch (Exception e) {
            Log.e("Util", "find failed", e);
            return null;
        }
    }

    /** Caches data under key as a row of clazz (fields id, data and save_time when present). */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String key) {
        if (fdb == null || isEmpty(key)) {
            return;
        }
        try {
            Object row = clazz.getDeclaredConstructor().newInstance();
            set(row, "id", key);
            set(row, "data", data);
            set(row, "save_time", String.valueOf(System.currentTimeMillis()));
            fdb.save(row);
        } catch (Exception e) {
            Log.e("Util", "save failed", e);
        }
    }

    private static void set(Object row, String name, String value) throws IllegalAccessException {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(row, value);
                return;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
    }
}
