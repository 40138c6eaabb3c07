/*
 * Gathers the live rooms' server calls and helpers. Hearts, reminders and bullet comments each
 * send one request through the shared DataRequestUtil and report the reply through a listener, a
 * toast or an event on the module's sign. The statistics path runs from getCloudBean, which builds
 * the report bean from a room, to sendDuration, which every report method calls with a number of
 * seconds: 60 per tick of the minute timer, 0 for a page visit, or the play position at
 * disconnect.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.listener.SpotNewHeartSyncListener;
import com.zenbefen.android.factory.listener.SpotRemindListener;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ThreadPoolUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/** Requests and helpers of the live rooms: hearts, reminders, bullet comments, statistics. */
public class SpotUtil {
    /**
     * One minute in milliseconds; it is both the timer period and, divided by 1000, the 60 seconds
     * each tick reports.
     */
    private static final long STATISTIC_PERIOD = 60 * 1000;

    public static void loadImage(Context context, ImageData data, ImageView view, int width, int height, int placeholder) {
        // A placeholder of 0 means none was given, so the default loading image is used.
        int holder = placeholder == 0 ? ImageLoaderUtil.loading_400 : placeholder;
        // Without an image address only the placeholder is set and nothing is loaded.
        if (data == null || Util.isEmpty(data.getUrl())) {
            view.setImageResource(holder);
            return;
        }
        ImageLoaderUtil.loadingImg(context, view, ImageLoaderUtil.setImageLoadMap(data.getUrl(), holder, width, height,
                data.getWidth(), data.getHeight()), null);
    }

    /**
     * Adds add hearts to the room (add 0 only reads) and gives the room's count as the server has
     * it, {"num": n} (or a one-item array of it).
     */
    public static void getNewHeartSync(Context context, String url, String id, int add, final SpotNewHeartSyncListener listener) {
        HGLNet.SuccessResponseListener success = new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    String text = json.trim();
                    // The reply is trimmed so leading spaces do not hide the array form; "
                    // [{"num":12}] " and {"num":12} both give 12.
                    JSONObject count = text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
                    // getInt throws when num is missing, so the listener is then never called.
                    int num = count.getInt("num");
                    if (listener != null) {
                        listener.spotNewHeartSync(num);
                    }
                } catch (Exception e) {
                    // no count in the reply
                }
            }
        };
        // A positive add posts id and num; zero or less only reads the count, with a GET that
        // carries the id in the URL.
        if (add > 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("num", add);
            DataRequestUtil.getInstance(context).post(url, success, null, params);
        } else {
            DataRequestUtil.getInstance(context).request(url + "&id=" + id, success, null);
        }
    }

    public static void showSpotSendGiftNoMoneyDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.spot_send_gift_no_money)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Sends a bullet comment to the room as a chat message (type 1); once the server has it, it is shown as danmaku. */
    public static void sendDanMuNews(final Context context, Activity activity, String id, Map<String, String> api_data,
                                     final Button button, final String text) {
        // Nothing is sent for an empty text or a missing room id.
        if (Util.isEmpty(text) || Util.isEmpty(id)) {
            return;
        }
        Bundle extra = activity.getIntent().getBundleExtra("extra");
        // The sign comes from the "extra" bundle when the intent has one, else from the intent's
        // own "sign" extra; it names the event channel used below.
        final String sign = extra != null ? extra.getString("sign") : activity.getIntent().getStringExtra("sign");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "1");
        params.put("content", text);
        params.put("topic_id", id);
        // The button stays disabled while the request runs so the same text is not sent twice;
        // both the reply and the error enable it again.
        if (button != null) {
            button.setEnabled(false);
        }
        DataRequestUtil.getInstance(context).post(ConfigureUtils.getUrl(api_data, "tuwenol_comment_create"),
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String json) {
                        if (button != null) {
                            button.setEnabled(true);
                        }
                        ArrayList<Spot4LiveMessageBean> list = SpotJsonUtil.getSpotMessageList(json);
                        // The server's echo of the message is preferred; an empty reply gives a
                        // new bean, and missing content is filled with the sent text so the
                        // danmaku shows what was typed.
                        Spot4LiveMessageBean message = list.isEmpty() ? new Spot4LiveMessageBean() : list.get(0);
                        if (Util.isEmpty(message.getContent())) {
                            message.setContent(text);
                        }
                        // Subscribers of this sign receive the message under the DanMu_Content
                        // key.
                        EventUtil.getInstance().post(sign, "DanMu_Content", message);
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        if (button != null) {
                            button.setEnabled(true);
                        }
                        CustomToast.showToast(context, context.getString(R.string.spot_send_fail), 0);
                    }
                }, params);
    }

    /** Turns the start reminder of a room on (current false) or off; listener gets the new state. */
    public static void setSpotNoticeRemind(final Context context, String url, String id, final boolean currentRemind,
                                           String startTime, final SpotRemindListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // remind carries the new state, the opposite of currentRemind: a reminder that is on sends
        // 0, and one that is off sends 1.
        params.put("remind", currentRemind ? 0 : 1);
        params.put("start_time", startTime);
        DataRequestUtil.getInstance(context).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // A reply that does not pass ValidateHelper.isValidData leaves out both the toast
                // and the listener.
                if (!ValidateHelper.isValidData(context, json)) {
                    return;
                }
                // The toast names what just happened: cancelled when the reminder was on, opened
                // when it was off.
                CustomToast.showToast(context, context.getString(currentRemind ? R.string.spot_remind_cancel
                        : R.string.spot_remind_open), 0);
                if (listener != null) {
                    listener.setRemindStatue(!currentRemind);
                }
            }
        }, null, params);
    }

    public static CloudStatisticsShareBean getCloudBean(SpotBean spotBean) {
        if (spotBean == null) {
            return null;
        }
        CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
        // The room id fills id, content_id and content_fromid, and sid is used as the column;
        // bundle and module are fixed to tuwenol.
        bean.setId(spotBean.getId());
        bean.setContent_id(spotBean.getId());
        bean.setContent_fromid(spotBean.getId());
        bean.setTitle(spotBean.getTitle());
        bean.setColumn_id(spotBean.getSid());
        bean.setBundle_id("tuwenol");
        bean.setModule_id("tuwenol");
        bean.setPublish_time(spotBean.getStart_time());
        bean.setContent_type("live");
        return bean;
    }

    /** Reports the watching time of a live room every minute until the returned executor is released. */
    public static ScheduledExecutorService onSpotLiveStatistic(final Context context, final CloudStatisticsShareBean bean) {
        // A null bean gives a null executor, so the caller then has no timer to release.
        if (bean == null) {
            return null;
        }
        // The first report comes one minute after the call, then one each minute.
        return ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendDuration(context, bean, STATISTIC_PERIOD / 1000);
            }
        }, STATISTIC_PERIOD, STATISTIC_PERIOD);
    }

    /** Reports a visit of a room page without video. */
    public static void onSpotDetailPageFinish(Context context, CloudStatisticsShareBean bean) {
        sendDuration(context, bean, 0);
    }

    /** Reports where the watching stopped (play position in ms). */
    public static void onSpotLiveStatisticsDisconnet(Context context, CloudStatisticsShareBean bean, long position) {
        // The position is cut to whole seconds: 90500 ms reports 90.
        sendDuration(context, bean, position / 1000);
    }

    private static void sendDuration(Context context, CloudStatisticsShareBean bean, long seconds) {
        if (bean == null) {
            return;
        }
        // Every report sends the action "duration" with the seconds as text, together with the
        // bean's site, id, title, column, bundle and content type.
        CloudStatisticsUtil.sendDuraContent(context, bean.getSite_id(), bean.getId(), bean.getContent_fromid(),
                bean.getTitle(), bean.getColumn_id(), bean.getColumn_name(), bean.getBundle_id(), "duration",
                String.valueOf(seconds), bean.getContent_type());
    }
}
