/*
 * The app's player view, built in code. A VideoView plays the address of a PlayBean. A danmaku
 * layer lies over the video, then a top bar and a bottom bar, and a hidden input row is the
 * topmost layer. Button taps go to the screen through VideoPlayListener and the gift and danmaku
 * listeners. Full screen switches between a portrait size worked out from the width and video
 * ratio and a match-parent size, and it hides the optional action bar. The screen passes on its
 * lifecycle through onResume, onPause, onStop and onDestroy.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's player view: the video (Android's VideoView stands in for the device decoder), a top
 * bar with back, title and share, a bottom bar with time, angles, gift and full screen, a danmaku
 * layer and, for live interaction, a danmaku input.
 */
public class VideoPlayerBase extends FrameLayout {

    /**
     * Gets the trimmed, non-empty text from the send button and the button itself. The input has
     * already been cleared when this is called.
     */
    public interface SendDanMuMessageListener {
        void sendDanMuMessage(Button button, String content);
    }

    /**
     * Gets the gift toggle when it is tapped.
     */
    public interface OnGiftOPenListener {
        void onGiftOPenListener(ToggleButton toggleButton);
    }

    /**
     * Set by VideoPlayer's factory methods. A live player shows no duration once the video is
     * prepared.
     */
    boolean isLive;
    private final VideoView videoView;
    private final TextView titleView, shareView, durationTime, fullView;
    private final LinearLayout angleLayout, inputLayout;
    private final ToggleButton giftButton;
    private final DanmakuUtil danmakuUtil;

    private VideoPlayListener playListener;
    private OnCompletionListener completionListener;
    private SendDanMuMessageListener sendDanMuMessageListener;
    private OnGiftOPenListener giftOPenListener;
    private HogeActionBar actionBar;
    /**
     * The action bar's visibility saved on entering landscape and given back on returning to
     * portrait.
     */
    private int actionBarVisibility = View.VISIBLE;

    private String sign;
    private Map<String, String> module_data;
    /**
     * The video's shape defaults to 16:9. A width of 0 means no fixed portrait width.
     */
    private int ratioWidth = 16, ratioHeight = 9, width;
    private boolean autoRotate, hasFixedActionBar = true, isFull, danMuUseWebSocket = true;
    private PlayBean playBean;
    /**
     * Never null, so openVisual can loop over it without a check.
     */
    private List<PlayBean> visualList = new ArrayList<>();

    public VideoPlayerBase(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Children are stacked in the order they are added: video, then danmaku, then the bars,
        // then the input row on top.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        FrameLayout danmakuLayer = new FrameLayout(context);
        addView(danmakuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        danmakuUtil = new DanmakuUtil(danmakuLayer);

        LinearLayout top = bar(context, Gravity.TOP);
        TextView back = text(context, top, "<");
        titleView = text(context, top, "");
        // Weight 1 makes the title take the free space, which pushes share to the right end.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        shareView = text(context, top, "分享");

        LinearLayout bottom = bar(context, Gravity.BOTTOM);
        durationTime = text(context, bottom, "");
        angleLayout = new LinearLayout(context);
        bottom.addView(angleLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        giftButton = new ToggleButton(context);
        // Hidden until showGift is called.
        giftButton.setVisibility(GONE);
        bottom.addView(giftButton);
        fullView = text(context, bottom, "全屏");

        inputLayout = new LinearLayout(context);
        final EditText input = new EditText(context);
        inputLayout.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final Button send = new Button(context);
        send.setText("发送");
        inputLayout.addView(send);
        // Shown only through setLiveInteractive(true). It lies at the bottom, over the bottom bar.
        inputLayout.setVisibility(GONE);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // In full screen, back first leaves full screen. Only outside full screen does it reach
        // the screen's back.
        back.setOnClickListener(v -> {
            if (isFull) {
                toggleFull();
            } else if (playListener != null) {
                playListener.back();
            }
        });
        shareView.setOnClickListener(v -> {
            if (playListener != null) playListener.share();
        });
        fullView.setOnClickListener(v -> toggleFull());
        giftButton.setOnClickListener(v -> {
            if (giftOPenListener != null) giftOPenListener.onGiftOPenListener(giftButton);
        });
        // Blank text is ignored, and the input is cleared before the listener runs.
        send.setOnClickListener(v -> {
            String content = input.getText().toString().trim();
            if (TextUtils.isEmpty(content)) return;
            input.setText("");
            if (sendDanMuMessageListener != null) {
                sendDanMuMessageListener.sendDanMuMessage(send, content);
            }
        });
        // A live stream's duration is not shown, so the time label stays as it was.
        videoView.setOnPreparedListener(mp -> {
            if (!isLive) durationTime.setText(time(mp.getDuration()));
        });
        videoView.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onComplement();
        });
    }

    private LinearLayout bar(Context context, int gravity) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Translucent black, so the video shows through the bars.
        bar.setBackgroundColor(0x66000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private TextView text(Context context, ViewGroup parent, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // The padding is in raw pixels.
        view.setPadding(16, 12, 16, 12);
        parent.addView(view);
        return view;
    }

    /**
     * Drops milliseconds and adds hours only from an hour up. For example, 3725000 ms gives
     * 01:02:05, and 125000 ms gives 02:05.
     */
    private static String time(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format("%02d:%02d", s / 60, s % 60);
    }

    /**
     * The listener's fullScreen runs first. With autoRotate on an activity, this only asks for the
     * other orientation and changes neither size nor isFull. The resize happens when
     * onOrientationPortrait or onOrientationLandscape is called. Otherwise the view resizes at
     * once.
     */
    private void toggleFull() {
        if (playListener != null) playListener.fullScreen();
        if (getContext() instanceof Activity && autoRotate) {
            ((Activity) getContext()).setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (isFull) {
            onOrientationPortrait();
        } else {
            onOrientationLandscape();
        }
    }

    public void setOnVideoPlayListener(VideoPlayListener listener) {
        this.playListener = listener;
    }

    /** ratioWidth:ratioHeight is the video's shape; width is the player's width in portrait. */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> module_data, int ratioWidth, int ratioHeight, int width) {
        this.sign = sign;
        this.module_data = module_data;
        // A ratio that is zero or negative keeps the one already set, which also keeps the
        // division in onOrientationPortrait from dividing by zero.
        if (ratioWidth > 0 && ratioHeight > 0) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
        this.width = width;
        return this;
    }

    public VideoPlayerBase setAutoRoate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public VideoPlayerBase showWithActionBar(HogeActionBar actionBar) {
        this.actionBar = actionBar;
        return this;
    }

    public VideoPlayerBase setHasFixedActionBar(boolean hasFixedActionBar) {
        this.hasFixedActionBar = hasFixedActionBar;
        return this;
    }

    public void setModule_sign(String sign) {
        this.sign = sign;
    }

    public void onOrientationPortrait() {
        isFull = false;
        fullView.setText("全屏");
        // The height follows the width and ratio. For example, width 1080 at 16:9 gives 1080 * 9 /
        // 16 = 607. The long product guards against int overflow. With no width, the view fills
        // the width and wraps its height.
        size(width > 0 ? width : LayoutParams.MATCH_PARENT, width > 0 ? (int) ((long) width * ratioHeight / ratioWidth) : LayoutParams.WRAP_CONTENT);
        if (actionBar != null) actionBar.setVisibility(actionBarVisibility);
    }

    public void onOrientationLandscape() {
        isFull = true;
        fullView.setText("退出全屏");
        size(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (actionBar != null) {
            // Saved before hiding, so portrait brings the bar back as it was rather than always
            // visible.
            actionBarVisibility = actionBar.getVisibility();
            actionBar.setVisibility(GONE);
        }
    }

    private void size(int w, int h) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view has layout params, plain ViewGroup params are made for it.
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(w, h));
        } else {
            lp.width = w;
            lp.height = h;
            setLayoutParams(lp);
        }
    }

    public boolean isFull() {
        return isFull;
    }

    /**
     * Makes the player visible and applies the size for the given orientation, without asking the
     * activity to rotate.
     */
    public void setVideoLayout(boolean portrait) {
        setVisibility(VISIBLE);
        if (portrait) onOrientationPortrait();
        else onOrientationLandscape();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setProgramName(String name) {
        titleView.setText(name);
    }

    /** Plays the bean's address at once. */
    public void setPlayBean(PlayBean bean) {
        this.playBean = bean;
        // A null bean or one without an address is still stored, but nothing plays.
        if (bean == null || TextUtils.isEmpty(bean.getM3u8())) return;
        // The bean's title fills only an empty title, so a name given earlier through
        // setProgramName is kept.
        if (!TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(bean.getTitle());
        }
        // The listener hears the address before playback starts.
        if (playListener != null) playListener.loadVideoUrl(bean.getM3u8());
        videoView.setVideoURI(Uri.parse(bean.getM3u8()));
        videoView.start();
    }

    public PlayBean getPlayBean() {
        return playBean;
    }

    /** Pre-roll ads: no ad service is in the program, so the bean's video simply plays. */
    public void initAdData(Object ad, PlayBean bean) {
        if (ad != null) Log.d("VideoPlayerBase", "ads are not supported, playing the video");
        // The same bean is not started again.
        if (bean != null && bean != playBean) setPlayBean(bean);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void onResume() {
        // Resumes only when a bean has been set and the video is not already playing.
        if (playBean != null && !videoView.isPlaying()) videoView.start();
    }

    public void onPause() {
        if (videoView.canPause()) videoView.pause();
    }

    public void onStop() {
        if (videoView.isPlaying()) videoView.pause();
    }

    public void onDestroy() {
        // Ends playback for good. A new setPlayBean is needed to play again.
        videoView.stopPlayback();
    }

    public DanmakuUtil getDanmakuUtil() {
        return danmakuUtil;
    }

    /** Live interaction shows the danmaku input under the video. */
    public void setLiveInteractive(boolean interactive) {
        inputLayout.setVisibility(interactive ? VISIBLE : GONE);
    }

    public void setTopShareBtnVisible(boolean visible) {
        shareView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The player keeps no danmaku socket of its own here; its danmaku come from the screen. */
    public void disconnectWebSocket() {
        // Only clears the flag. Nothing is closed here.
        danMuUseWebSocket = false;
    }

    public void setDanMuUseWebSocket(boolean use) {
        danMuUseWebSocket = use;
    }

    public void setSendDanMuMessageListener(SendDanMuMessageListener listener) {
        this.sendDanMuMessageListener = listener;
    }

    public void setOnGiftOPenListener(OnGiftOPenListener listener) {
        this.giftOPenListener = listener;
    }

    public TextView getDuration_time() {
        return durationTime;
    }

    public void showGift() {
        giftButton.setVisibility(VISIBLE);
    }

    public void hideGift() {
        giftButton.setVisibility(GONE);
    }

    /** The angles (camera views) of a live show; openVisual shows one button per angle. */
    public void setVisualangle(List<PlayBean> list) {
        // Null becomes an empty list. The given list is kept as it is, so later changes to it show
        // up at the next openVisual.
        visualList = list == null ? new ArrayList<PlayBean>() : list;
    }

    public void openVisual(boolean open) {
        // Old angle buttons are always removed, so openVisual(false) leaves the row empty.
        angleLayout.removeAllViews();
        if (!open) return;
        for (final PlayBean bean : visualList) {
            TextView angle = text(getContext(), angleLayout, bean.getAngle());
            // Tapping an angle plays its bean through setPlayBean, which also updates getPlayBean.
            angle.setOnClickListener(v -> setPlayBean(bean));
        }
    }
}
