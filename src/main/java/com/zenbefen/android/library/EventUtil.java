/*
 * Keeps a process-wide list of subscriber objects and hands each posted event to every one of them
 * through reflection, on the main thread. register ignores null and objects already listed. post
 * builds the EventBean and delivers it at once when called on the main thread, or queues delivery
 * there otherwise. Subscribers filter events themselves, for example with isEvent.
 */
package com.zenbefen.android.library;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.library.bean.EventBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: a registered object receives every posted EventBean in its
 * onEventMainThread(EventBean) method, on the main thread.
 */
public class EventUtil {

    private static final EventUtil instance = new EventUtil();
    private final List<Object> subscribers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventUtil getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public void post(String sign, String action, Object object) {
        final EventBean event = new EventBean(sign, action, object);
        // From the main thread delivery is synchronous, so a post made inside a handler reaches
        // all subscribers before the outer delivery goes on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            main.post(() -> deliver(event));
        }
    }

    private void deliver(EventBean event) {
        List<Object> targets;
        synchronized (this) {
            // Delivery walks a copy, so handlers may register or unregister without disturbing the
            // loop; the check below skips anyone unregistered meanwhile.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            if (!isRegistered(target)) {
                continue;
            }
            try {
                // getMethod finds only public methods, inherited ones included; an exception
                // thrown inside a handler is logged and the next subscriber still gets the event.
                Method m = target.getClass().getMethod("onEventMainThread", EventBean.class);
                m.invoke(target, event);
            } catch (NoSuchMethodException e) {
                // not a listener of EventBean
            } catch (Exception e) {
                Log.e("EventUtil", "event " + event.action + " failed in " + target.getClass().getName(), e);
            }
        }
    }

    public static boolean isEvent(EventBean event, String sign, String action) {
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }
}
