/*
 * Shows a web page in an activity, either as a normal full page or, when pageTransition is
 * presentFloat, as a floating sheet. The floating sheet is sized from percentages or dp values and
 * sits over a dimmed mask. onCreate reads the intent extras into the configuration fields.
 * initViews then sizes the container and styles the status and action bars, loadInitialUrl loads
 * the formatted url, and bindListeners wires the action bar, the drag layout and the web client
 * callbacks to views already looked up. Page permission requests, file choosers and camera
 * captures share pendingPermissionRequest and fileCallback, which onPermissionResult,
 * resolvePermission and onActivityResult settle and then clear. Event bus messages can reload the
 * page after login, toggle the share button or the navigation bar, and add share data.
 */
package com.zenbefen.android.hoowebsdk.webactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import support.UrlHandler;

import com.zenbefen.android.hoobase.base.BaseActivity;
import com.zenbefen.android.hoobase.util.BarUtils;
import com.zenbefen.android.hoobase.util.LinkUtils;
import com.zenbefen.android.hoobase.util.LogUtils;
import com.zenbefen.android.hoobase.util.PermissionUtils;
import com.zenbefen.android.hoobase.util.ScreenUtils;
import com.zenbefen.android.hoobase.util.SizeUtils;
import com.zenbefen.android.hoobase.util.StringUtils;
import com.zenbefen.android.hoobase.util.ToastUtils;
import com.zenbefen.android.hoowebsdk.HooWebManager;
import com.zenbefen.android.hoowebsdk.R;
import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack;
import com.zenbefen.android.hoowebsdk.webactivity.view.DragConstraintLayout;
import com.zenbefen.android.hoowebsdk.webactivity.view.WebActionBar;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.PermissionCache;

/**
 * The floating state flags (isFloat, fullWidth, fullHeight, fullScreen, leftSecondSelected) are
 * declared further down, but computeContentSize, createBackground and updateStatusBar read them
 * together to decide sizes, corner rounding and the status strip color.
 */
public class HooWebBackupActivity extends BaseActivity {

    /**
     * readIntentExtras passes 1.0 as the fallback for both values. Without a custom size, values
     * above 1 are capped at 1. With a custom size they still scale it before the cap against the
     * window.
     */
    private float widthPercent = 1, heightPercent = 1;//宽、高在父容器中的占比（1=100%）
    /**
     * 0 means the width comes from widthPercent of the screen. A nonzero value is turned into
     * pixels with dp2px and then multiplied by widthPercent, so 300 dp at density 3 with 0.5 gives
     * 450 px.
     */
    private int customWidth = 0; // 自定义宽度;单位dp
    private int customHeight = 0; // 	自定义高度;单位dp
    /**
     * Compared as a string in applyContainerGravity and prepareCenterGrowsEntry. A value that
     * matches no case there leaves the container's gravity as the layout defines it.
     */
    private String customPosition = WebLayoutConfig.CustomPosition.bottom.name();
    /**
     * The page floats only when this equals presentFloat, and null means a full page. The same
     * value picks the exit animations in finish.
     */
    private String pageTransition = null;// 页面转场动画
    /**
     * 1 hides the action bar in updateActionBar. The webTopNavigationVisible event can change the
     * bar later without touching this field.
     */
    private int hideTopView = 0;// 	是否隐藏导航栏 0不隐藏（默认） 1 隐藏
    private int hiddenFullButton = 1;
    /**
     * The right action bar button is made INVISIBLE only when both this and showOutlinkMenu are 0;
     * either flag at 1 shows it.
     */
    private int showShareButton = 0;// 是否显示分享按钮，0=false，1=true
    private int showOutlinkMenu = 0;// 显示右侧更多按钮，1显示 0不显示
    /**
     * When 0, initViews hides the bar and onProgressChanged ignores all progress updates.
     */
    private int showProgress = 1;// 是否显示进度条 0不显示 1显示
    private String progressColor = "#4E6EF3";// 进度条颜色（默认蓝色）
    /**
     * When 1, onKeyDown swallows the back key: it neither walks web history nor finishes.
     */
    private int forbiddenLeftSlide = 0;// 是否禁止webview左滑返回操作，0不禁止，1 禁止
    /**
     * Formatted once per initViews call and reused by loadInitialUrl and reloadWebAfterLogin.
     * currentUrl starts from the same value and then follows navigations.
     */
    private String url = "";//url地址
    /**
     * Both drag values are handed to dragLayout.setDragConfig in initViews. Dragging is enabled
     * only for the value 1.
     */
    private int enableDrag = 0;// 是否开启下拉关闭；0:关闭  1;开启
    private int dragThreshold = 50;// 	拖动阈值
    /**
     * In the MENU share map, an empty or null shareTitle falls back to defaultTitle and an empty
     * shareContentUrl to currentUrl. The image and brief values are passed as they are, null
     * included.
     */
    private String shareTitle = null;// 分享标题
    private String shareContentUrl = null;// 分享内容的链接地址
    private String shareImgUrl = null;// 分享图片地址
    private String shareBrief = null;// 分享描述

    /**
     * Registers the activity with FloatWindowManager in onCreate, and only for floating pages.
     */
    private String uniqueSign = "";//唯一标识，用于悬浮小窗
    /**
     * When non-null it fixes the action bar title, and onReceivedTitle stops replacing it with
     * page titles.
     */
    private String title = null;//标题（为空时取网页标题）
    private int hiddenTitle = 0;// 	标题 0不隐藏，1隐藏
    /**
     * Parsed with ColorUtils each time it is used, for the action bar, the status strip and the
     * root background.
     */
    private String navBarColor = "#FFFFFFFF";// 导航条颜色
    private int showStatusBar = 1;// 是否显示状态栏 1显示 0不显示
    /**
     * landscape and all also make onConfigurationChanged rerun initViews. Any other value, null
     * included, locks portrait in readIntentExtras.
     */
    private String screen = "portrait";//屏幕方向
    /**
     * Holds the status bar style that was in effect before this activity changed it, so that
     * finish can put it back.
     */
    private int savedStatusBarStyle = 0;

    /**
     * region ui
     */
    FrameLayout rootLayout;
    /**
     * Holds the action bar and the web page. It handles drag to dismiss, expand and collapse, and
     * its own empty click listener keeps taps from reaching rootLayout.
     */
    DragConstraintLayout dragLayout;
    /**
     * Strip laid under the system status bar in immersive mode and sized to the status bar height
     * by updateStatusBar.
     */
    TextView statusBarView;
    WebActionBar actionBar;
    ProgressBar progressBar;//网页加载进度条

    /**
     * Wrapper view from the layout. defaultWebView is its inner IWebView, cast in initViews and
     * used for history checks, header loads and reloads.
     */
    HogeWebView webView;
    DefaultWebView defaultWebView;
    /**
     * Loaded in initViews. It serves as the left button in floating mode and as the second left
     * button once a full page has web history.
     */
    Drawable closeDrawable = null;

    // 默认标题
    private String defaultTitle = "";
    private String currentUrl = "";

    /**
     * endregion
     */


    // 存储待授权的原始请求
    private PermissionRequest pendingPermissionRequest = null;

    /**
     * Remembers, per origin and resource, whether a page was granted access, keyed by
     * permissionCacheKey. It is assigned in onCreate before bindListeners, which reads it.
     */
    private PermissionCache permissionCache = null;

    /**
     * Translucent mask drawn on rootLayout behind a floating sheet while it slides, collapses or
     * animates in.
     */
    private final int maskColor = com.zenbefen.android.hoobase.util.ColorUtils.parseColor("#80000000");


    /**
     * Must run after initViews, because every listener here targets views and fields that
     * initViews sets up.
     */
    public void bindListeners() {
        // 位于蒙层空白区域的点击退出弹窗，位于弹窗内部的点击事件会被子view消费
        rootLayout.setOnClickListener(this::onRootClick);
        // BACK, LEFT_SECOND and MENU taps all go through onActionBarClick.
        actionBar.setClickListener((type, view) -> onActionBarClick(type, view));
        // 消费容器的点击事件，不往上层传递
        dragLayout.setOnClickListener(v -> { });
        // Dismiss finishes the activity and sliding shows the mask. Expand and collapse keep
        // leftSecondSelected, the action bar toggle and the corner rounding in step.
        dragLayout.setSlideListener(new DragConstraintLayout.SlideListener() {
            @Override
            public void onDismiss() {
                DragConstraintLayout.SlideListener.super.onDismiss();
                finish();
            }

            @Override
            public void onSlide(float scrollY) {
                DragConstraintLayout.SlideListener.super.onSlide(scrollY);
                // Only positive offsets reapply the mask color to the root.
                if (scrollY > 0) {
                    rootLayout.setBackgroundColor(maskColor);
                }
            }

            @Override
            public void onExpand() {
                // leftSecondSelected changes before the backgrounds are rebuilt, because
                // createBackground squares the corners and updateStatusBar colors the strip while
                // it is true.
                leftSecondSelected = true;
                DragConstraintLayout.SlideListener.super.onExpand();
                actionBar.setLeftSecondSelected(true);
                // Expanding redraws the bars after a 200 ms delay, while onCollapse below redraws
                // them at once.
                getWindow().getDecorView().postDelayed(() -> refreshActionBar(), 200);
            }

            @Override
            public void onCollapse() {
                leftSecondSelected = false;
                DragConstraintLayout.SlideListener.super.onCollapse();
                actionBar.setLeftSecondSelected(false);
                // Collapsing restores the mask and the rounded top corners immediately.
                rootLayout.setBackgroundColor(maskColor);
                updateStatusBar();
                actionBar.setBackground(createBackground(com.zenbefen.android.hoobase.util.ColorUtils.parseColor(navBarColor), true));
            }

            // Used by onExpand after its delay; it rebuilds the action bar background and the
            // status strip from the current flags.
            private void refreshActionBar() {
                actionBar.setBackground(createBackground(com.zenbefen.android.hoobase.util.ColorUtils.parseColor(navBarColor), true));
                updateStatusBar();
            }
        });

        webView.setIWebClientListener(new IWebClientListenerImpl() {

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                // Title changes can come with history changes, so the back and close button state
                // is refreshed here as well as in onPageFinished.
                updateBackButtonState();
                // A title passed in the intent wins over every page title.
                if (title != null) return;
                if (receivedTitle != null) {
                    // Only the part before the first underscore is shown: "News_Site" becomes
                    // "News", and a title that starts with an underscore gives an empty string.
                    defaultTitle = receivedTitle.split("_")[0];
                    actionBar.setTitle(defaultTitle);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateBackButtonState();
            }

            @Override
            public Boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (request != null) {
                    url = request.getUrl().toString();
                }
                if (url.startsWith("yy://")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // A null request gives an empty URL, and an empty URL is blocked.
                if (url.isEmpty()) return true;
                currentUrl = url;
                // This page is reloaded in defaultWebView with a Referer header copied from its
                // own referer query parameter, so referer=R gives the header Referer: R. Without
                // the parameter, returning false lets the WebView load it normally.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    //微信支付
                    Map<String, String> urlParams = UrlHandler.getQueryParams(url);
                    String referer = urlParams.get("referer"); // 获取referer
                    if (referer != null) {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Referer", referer);
                        defaultWebView.loadUrl(url, headers);
                        return true;
                    }
                    return false;
                } else if (HooWebManager.hooWebCallBack != null && HooWebManager.hooWebCallBack.HooWebCustomLoadUrl(url)) {
                    return true;
                } else if (UrlHandler.handleAppLink(HooWebBackupActivity.this, url)) {
                    //判断微信等第三方app是否跳转
                    return true;
                } else {
                    // Remaining URLs load in the WebView only when LinkUtils treats them as web
                    // URLs; anything else is blocked.
                    return !LinkUtils.isWebUrl(url);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar hides at exactly 100 and shows again for any lower value, so a new
                // navigation brings it back.
                if (showProgress == 1) {
                    progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The method returns true in every case, taking over filePathCallback.
                // openFileChooser stores it in fileCallback, and a null params object reaches it
                // as null accept types.
                String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
                openFileChooser(filePathCallback, acceptTypes);
                return true;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // The base listener sees the view first, and then the activity puts it into its
                // own full-screen container.
                showCustomViewContainer(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomViewContainer();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants at once when every requested resource is cached as granted for this
                // origin. Otherwise it maps the resources to Android permission groups, shows an
                // explanation dialog and, if needed, the system prompt.
                if (request != null) {
                    try {
                        String[] resources = request.getResources();
                        List<String> resourceList = Arrays.asList(resources);
                        // allCached starts true and the loop stops at the first resource not
                        // cached: camera cached but microphone not gives false. An empty resources
                        // array leaves it true and grants an empty set.
                        boolean allCached = true;
                        for (String resource : resources) {
                            allCached = permissionCache.isGranted(permissionCacheKey(request, resource), false);
                            if (!allCached) {
                                break;
                            }
                        }
                        if (allCached) {
                            request.grant(resources);
                        } else {
                            // 1. 判断请求的权限类型
                            int requestCode = 0;
                            String[] permissions = null;
                            // Audio plus video maps to code 4 and audio alone to 3. Video alone
                            // keeps code 0, which onPermissionResult treats as the camera case.
                            // Any other resources leave permissions null, and no dialog is shown.
                            if (resourceList.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                                    && resourceList.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                                requestCode = 4;
                                permissions = permission.PermissionGroups.cameraAndMicrophone(); // 包含相机权限+麦克风权限

                            } else if (resourceList.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                                requestCode = 3;
                                permissions = permission.PermissionGroups.microphone(); // 只包含麦克风权限

                            } else if (resourceList.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                                permissions = permission.PermissionGroups.camera(); // 只包含相机权限

                            }

                            // 2. 检查并申请权限（实际授权需在结果回调中处理）
                            if (permissions != null) {
                                // 1. 检查权限是否已授予
                                if (!permission.PermissionGroups.hasPermissions(HooWebBackupActivity.this, permissions)) {
                                    // 2. 未授予时请求权限
                                    int finalRequestCode = requestCode;
                                    // Effectively final copies for the dialog and permission
                                    // lambdas below.
                                    String[] finalPermissions = permissions;
                                    permission.PermissionDialog.show(HooWebBackupActivity.this, permissions, new permission.PermissionDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            // The page request is parked before the system prompt.
                                            // onPermissionResult can then tell it apart from a
                                            // file chooser capture, and resolvePermission can
                                            // answer it and cache the grant.
                                            pendingPermissionRequest = request;
                                            PermissionUtils.permission(finalPermissions).callback((allGranted, granted, deniedForever, denied) -> {
                                                if (allGranted) {
                                                    // 3. 权限授予成功，处理业务逻辑
                                                    onPermissionResult(finalRequestCode, true);
                                                } else {
                                                    // Permanently denied permissions can no longer be
                                                    // prompted, so the user sees the denial message and
                                                    // is sent to the app settings screen before the
                                                    // request is denied.
                                                    if (!deniedForever.isEmpty()) {
                                                        // 使用 ToastUtils
                                                        ToastUtils.showShort(permission.PermissionDialog.getDeniedMessage(HooWebBackupActivity.this, finalPermissions));
                                                        com.zenbefen.android.hoobase.util.PermissionUtils.launchAppDetailsSettings();
                                                    }
                                                    // 设置权限不可用
                                                    onPermissionResult(finalRequestCode, false);
                                                }
                                            }).request();
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Cancelling the explanation dialog denies the page
                                            // request without asking the system.
                                            request.deny();
                                            pendingPermissionRequest = null;
                                        }
                                    });

                                } else {
                                    // 已授予时确认后直接授权
                                    permission.PermissionDialog.show(HooWebBackupActivity.this, permissions, new permission.PermissionDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            // When the system permission is already held, the
                                            // dialog only confirms. The grant is not written to
                                            // permissionCache, so this dialog appears again on the
                                            // next request.
                                            request.grant(resources);
                                        }

                                        @Override
                                        public void onCancel() {
                                            request.deny();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception is logged under the HooWebActivity tag and swallowed.
                        LogUtils.info("HooWebActivity", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 处理权限结果
     */
    public void resolvePermission(boolean isGranted) {
        // On grant, it grants every requested resource of the parked page request and caches each
        // one as granted for its origin. On denial it denies without caching, so the next request
        // asks again. With nothing parked it only clears the field.
        try {
            if (isGranted) {
                if (pendingPermissionRequest != null) {
                    pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
                    // 更新权限缓存
                    for (String type : pendingPermissionRequest.getResources()) {
                        permissionCache.setGranted(permissionCacheKey(pendingPermissionRequest, type), true);
                    }
                }
            } else {
                // 权限被拒绝
                if (pendingPermissionRequest != null) {
                    pendingPermissionRequest.deny();
                }
            }
        } catch (Exception e) {
            LogUtils.info("HooWebActivity", e.getMessage());
        }

        // 清除待授权请求
        pendingPermissionRequest = null;
    }

    /**
     * Joins the requesting origin and the resource with a bar, so origin O and resource R give
     * "O|R". A null origin gives a key that starts with the bar and is shared by all requests
     * without an origin.
     */
    private static String permissionCacheKey(PermissionRequest request, String resource) {
        Uri origin = request.getOrigin();
        return (origin != null ? origin.toString() : "") + "|" + resource;
    }

    /**
     * Loads the url formatted by initViews, so it must run after initViews.
     */
    public void loadInitialUrl() {
        webView.loadUrl(this.url);
    }

    /**
     * Runs in onCreate and again on configuration changes for landscape or all screens. Each run
     * recomputes the size, redraws the bars, reformats url and resets currentUrl and defaultTitle.
     */
    public void initViews() {
        rootLayout = findViewById(R.id.root);
        dragLayout = findViewById(R.id.container);
        statusBarView = findViewById(R.id.status_bar_view);
        actionBar = findViewById(R.id.action_bar);
        progressBar = findViewById(R.id.web_progress_bar);
        webView = findViewById(R.id.web_view);
        // Sizing comes first, because updateStatusBar, updateActionBar and createBackground read
        // isFloat and the full* flags that it sets.
        computeContentSize();
        // Read before updateActionBar, which sets the white style and shows closeDrawable.
        savedStatusBarStyle = device.SystemUiUtils.getStatusBarStyle(this);
        closeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.common_close, null);
        updateStatusBar();
        updateActionBar();
        currentUrl = url = support.WebViewUtils.formatUrl(url);
        // defaultTitle feeds the share map. It starts as the intent title or empty until
        // onReceivedTitle supplies a page title.
        defaultTitle = title != null ? title : "";
        support.ActivitySetup.init(this);
        progressBar.setVisibility(showProgress == 1 ? View.VISIBLE : View.GONE);
        progressBar.setProgressTintList(ColorStateList.valueOf(com.zenbefen.android.hoobase.util.ColorUtils.parseColor(progressColor)));

        // Full pages, and floating pages filling both axes, get navBarColor behind them. Other
        // floating sheets keep the root's current background until a drag, a collapse or animateIn
        // sets the mask.
        if (!isPresentFloat() || fullScreen) {
            rootLayout.setBackgroundColor(com.zenbefen.android.hoobase.util.ColorUtils.parseColor(navBarColor));
        }
        dragLayout.setDragConfig(enableDrag == 1, dragThreshold);
        // The cast requires the wrapper's inner view to be a DefaultWebView; any other
        // implementation throws ClassCastException here.
        defaultWebView = (DefaultWebView) webView.getIWebView();
        dragLayout.setWebView(defaultWebView);
        if (isFloat) {
            // Floating sheets get 20 dp rounded corners on the container.
            support.WebViewUtils.setRoundCorner(dragLayout, SizeUtils.dp2px(20.0F));
        }
        webView.setBackgroundColor(Color.WHITE);
        // Downloads are not handled in the page: onDownloadStart opens the URL in a browser and
        // closes this activity.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
        // When initViews runs again after rotation, earlier history entries are dropped, so back
        // no longer returns through them.
        if (defaultWebView.copyBackForwardList().getSize() != 0) {
            defaultWebView.clearHistory();
        }
        // Runs last, because it hides dragLayout and replaces the entry transition for
        // center_grows sheets.
        prepareCenterGrowsEntry();
    }

    public void computeContentSize() {
        // When immersive, MATCH_PARENT is used unless the window floats. The floating case
        // adds the status and navigation bar heights to the screen height.
        int windowHeight = (ScreenUtils.isImmersive() ? (isPresentFloat()
                ? ScreenUtils.getScreenHeight() + BarUtils.getStatusBarHeight() + BarUtils.getNavBarHeight() : ViewGroup.LayoutParams.MATCH_PARENT)
                : ScreenUtils.getScreenHeight());
        // The width always starts from the full screen width before any percentage applies.
        int windowWidth = ScreenUtils.getScreenWidth();
        // Full pages use the whole window and leave fullWidth, fullHeight and fullScreen
        // unchanged, which are true by default.
        if (!isPresentFloat()) {
            // 非悬浮模式
            this.isFloat = false;
            this.contentWidth = windowWidth;
            this.contentHeight = windowHeight;
        } else {
            // 悬浮 弹层
            this.isFloat = true;
            // Without a custom width, the percentage of the window is used, capped at 100 percent:
            // 0.8 of 1080 px gives 864 px, with fullWidth false.
            if (customWidth == 0) {
                contentWidth = (int) (windowWidth * Math.min(widthPercent, 1));
                fullWidth = widthPercent >= 1;
            } else {
                // A custom dp width is scaled by the percentage and capped at the window width.
                // 400 dp at density 3 with 1.0 is 1200 px, which a 1080 px window caps to 1080,
                // with fullWidth true.
                int percentWidth = (int) (SizeUtils.dp2px(customWidth) * widthPercent);
                contentWidth = Math.min(windowWidth, percentWidth);
                fullWidth = percentWidth >= windowWidth;
            }
            if (customHeight == 0) {
                // Percents above 1 are capped at the full window height, as for the width.
                contentHeight = (int) (windowHeight * Math.min(heightPercent, 1));
                fullHeight = heightPercent >= 1;
            } else {
                // 300 dp at density 2 with 0.5 gives 300 px, and fullHeight stays false unless
                // that reaches the window height.
                int percentHeight = (int) (SizeUtils.dp2px(customHeight) * heightPercent);
                contentHeight = Math.min(windowHeight, percentHeight);
                fullHeight = percentHeight >= windowHeight;
            }
            // Floating sheets start collapsed, so their corners are rounded and the status strip
            // is transparent until onExpand.
            leftSecondSelected = false;
            // fullScreen needs both axes full. It turns off corner rounding in createBackground
            // and lets initViews paint the root with navBarColor.
            fullScreen = fullWidth && fullHeight;
        }
        applyContainerGravity();
    }

    public void applyContainerGravity() {
        // The cast requires dragLayout to sit directly in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragLayout.getLayoutParams();
        layoutParams.width = this.contentWidth;
        layoutParams.height = this.contentHeight;
        // center and centerGrows both center the sheet. A position matching no case keeps the
        // gravity from the layout.
        switch (customPosition) {
            case "top":
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case "bottom":
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case "center":
            case "centerGrows":
                layoutParams.gravity = Gravity.CENTER;
                break;
            case "left":
                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case "right":
                layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
        }
    }

    /**
     * With the status bar shown in immersive mode, statusBarView fills the bar area. In every
     * other case the system status bar is made transparent and the strip is hidden.
     */
    public void updateStatusBar() {
        if (showStatusBar == 1) {
            if (ScreenUtils.isImmersive()) {
                statusBarView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                statusBarView.getLayoutParams().height = BarUtils.getStatusBarHeight();
                statusBarView.setVisibility(View.VISIBLE);
                // A collapsed half-height floating sheet has leftSecondSelected and fullHeight
                // both false, so the strip is transparent. After onExpand it takes navBarColor,
                // and full pages always use navBarColor.
                statusBarView.setBackground(createBackground(!leftSecondSelected && !fullHeight ? Color.TRANSPARENT
                        : com.zenbefen.android.hoobase.util.ColorUtils.parseColor(navBarColor), false));
                return;
            }
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        } else {
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
        statusBarView.setVisibility(View.GONE);
    }

    public void updateActionBar() {
        device.SystemUiUtils.setStatusBarStyle(this, device.SystemUiUtils.StatusBarStyle.WHITE.getValue());
        // Floating pages show the close icon on the left button and the second left button as the
        // expand toggle. Full pages hide the second button until updateBackButtonState finds
        // history.
        Drawable backBtnDrawable = isFloat ? closeDrawable : null;
        actionBar.setBackground(createBackground(com.zenbefen.android.hoobase.util.ColorUtils.parseColor(navBarColor), true));
        actionBar.setTitleTextSize(17);
        actionBar.setVisibility(hideTopView == 1 ? View.GONE : View.VISIBLE);
        actionBar.setRightButtonVisibility(showShareButton == 0 && showOutlinkMenu == 0
                ? View.INVISIBLE : View.VISIBLE);
        actionBar.setLeftSecondVisibility(isFloat ? View.VISIBLE : View.GONE);
        if (backBtnDrawable != null) {
            actionBar.setBtnLeftDrawable(backBtnDrawable);
        }
        actionBar.setTitleTextVisibility(hiddenTitle == 0 ? View.VISIBLE : View.GONE);
        // Stays empty when no intent title is set, until onReceivedTitle supplies the page title.
        actionBar.setTitle(title != null ? title : "");
    }

    /**
     * Only full pages change here: with web history, the close icon appears as the second left
     * button beside back, and otherwise that button hides. noWebBack holds the opposite of
     * canGoBackInWebView.
     */
    public void updateBackButtonState() {
        if (!isFloat) {
            noWebBack = !canGoBackInWebView();
            if (canGoBackInWebView()) {
                actionBar.setLeftSecondVisibility(View.VISIBLE);
                actionBar.setBtnLeftSecondDrawable(closeDrawable);
            } else {
                actionBar.setLeftSecondVisibility(View.GONE);
            }
        }

    }

    /**
     * If the previous history entry is about:blank, back is reported as impossible even when the
     * WebView could go back: history [about:blank, page] at index 1 returns false. Otherwise the
     * WebView's canGoBack decides.
     */
    public boolean canGoBackInWebView() {
        WebBackForwardList history = defaultWebView.copyBackForwardList();
        int desiredIndex = history.getCurrentIndex() - 1;
        if (desiredIndex >= 0) {
            WebHistoryItem targetPage = history.getItemAtIndex(desiredIndex);
            // 避免url加载blank页面却记录到历史记录
            if (targetPage != null && "about:blank".equals(targetPage.getUrl())) {
                return false;
            }
        }
        return defaultWebView.canGoBack();
    }

    private boolean noWebBack = true;
    /**
     * Set by computeContentSize for floating pages; they choose the corner rounding in
     * createBackground and the status strip color.
     */
    private boolean fullWidth = true, fullHeight = true, fullScreen = true;
    /**
     * True while a floating sheet is expanded. The drag listener toggles it, LEFT_SECOND clicks
     * read it, and computeContentSize resets it to false for floating pages.
     */
    private boolean leftSecondSelected = true;
    /**
     * True only for presentFloat pages, set in computeContentSize. It switches the back button
     * behaviour, the button layout and the corner rounding.
     */
    private boolean isFloat = false;

    private void onActionBarClick(WebActionBar.ButtonType buttonType, View v) {
        switch (buttonType) {
            // Full pages step back in web history when they can; floating sheets always close.
            case BACK:
                if (!isFloat && canGoBackInWebView()) {
                    webView.getIWebView().webViewGoBack();
                } else {
                    finish();
                }
                break;
            case LEFT_SECOND:
                // In a floating sheet the second left button toggles the drag layout, which then
                // calls onExpand or onCollapse. On a full page it is the close button.
                if (isFloat) {
                    if (leftSecondSelected) {
                        dragLayout.collapse();
                    } else {
                        dragLayout.expand();
                    }
                } else {
                    finish();
                }
                break;
            case MENU:
                // Built from the intent share fields, with the page title and current URL as
                // fallbacks. extraShareData can overwrite any key except webLink, which is put
                // last.
                Map<String, Object> shareDataMap = new HashMap<>();
                shareDataMap.put("title", !TextUtils.isEmpty(shareTitle) ? shareTitle : defaultTitle);
                shareDataMap.put("brief", shareBrief);
                shareDataMap.put("contentURL", !TextUtils.isEmpty(shareContentUrl) ? shareContentUrl : currentUrl);
                shareDataMap.put("imageLink", shareImgUrl);
                if (extraShareData != null)
                    shareDataMap.putAll(extraShareData);
                shareDataMap.put("webLink", currentUrl);
                // Nothing happens when no host callback is registered.
                if (HooWebManager.hooWebCallBack != null) {
                    HooWebManager.hooWebCallBack.HooWebNavShareBtnClick(this, shareDataMap);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Portrait leaves full screen and any other orientation enters it. Screens declared
        // landscape or all then rerun initViews, so the sheet is resized for the new dimensions.
        super.onConfigurationChanged(newConfig);
        int nowOrientation = newConfig.orientation;
        if (nowOrientation == Configuration.ORIENTATION_PORTRAIT) {
            device.SystemUiUtils.exitFullScreen(this);
        } else {
            device.SystemUiUtils.enterFullScreen(this);
        }
        if (TextUtils.equals(screen, "landscape") || TextUtils.equals(screen, "all")) {
            initViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the action bar BACK button, the back key walks web history in floating mode too,
        // unless forbiddenLeftSlide is 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (forbiddenLeftSlide == 1) return true;
            if (canGoBackInWebView()) {
                webView.getIWebView().webViewGoBack();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 是否是全屏状态的视频播放状态
    private FrameLayout customViewContainer = null;
    /**
     * The WebView's callback for the current full-screen view; it must be told when the view is
     * hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    // 添加自定义view 进入全屏幕。
    public void showCustomViewContainer(View fullscreenView, WebChromeClient.CustomViewCallback viewCallback) {
        // Only one full-screen view is shown at a time: a second request is hidden at once through
        // its own callback.
        if (customViewContainer != null) {
            if (viewCallback != null) {
                viewCallback.onCustomViewHidden();
            }
            return;
        }
        HooWebCallBack hooWebCallBack = HooWebManager.hooWebCallBack;
        if (hooWebCallBack != null) {
            hooWebCallBack.HooWebPageShowCustomView();
        }
        // The view goes into a black container added on top of the decor view, and the screen is
        // forced to landscape first.
        customViewContainer = new FrameLayout(this);
        customViewContainer.setBackgroundColor(Color.BLACK);
        // 保存第三方传入的窗口
        customViewCallback = viewCallback;
        customViewContainer.addView(fullscreenView);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        //  内容设置为横向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        decor.addView(customViewContainer);
    }

    // 隐藏
    public void hideCustomViewContainer() {
        // 清除自定义控件.
        if (customViewContainer == null) {
            return;
        }
        HooWebCallBack hooWebCallBack = HooWebManager.hooWebCallBack;
        if (hooWebCallBack != null) {
            hooWebCallBack.HooWebPageHideCustomView();
        }
        // Orientation returns to portrait whatever the screen setting is.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        //  内容设置为竖向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (customViewContainer != null) {
            customViewContainer.removeAllViews();
        }
        decor.removeView(customViewContainer);
        customViewContainer = null;
        // The WebView's callback is told last, after the container has been removed.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customViewCallback = null;
    }

    /**
     * 点击空白处退出
     */
    private void onRootClick(View v) {
        // Only taps that reach rootLayout itself close the page, because dragLayout consumes its
        // own clicks.
        finish();
    }

    @Override
    public void finish() {
        // Reached from dismiss, back, close, root taps and downloads. After super.finish it
        // destroys the WebView, clears the mask for floating sheets and picks exit animations from
        // pageTransition.
        super.finish();
        webView.destroy();
        if (isFloat) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // This restores the status bar style read in initViews on exit.
        device.SystemUiUtils.setStatusBarStyle(this, savedStatusBarStyle);
        // The enterAnim and exitAnim entries are unboxed into ints, so both keys must be in the
        // map.
        Map<String, Integer> transitionMap = PageTransitionType.getAnimations(pageTransition, false);
        overridePendingTransition(transitionMap.get("enterAnim"), transitionMap.get("exitAnim"));
    }

    /**
     * Pixel size of dragLayout, or MATCH_PARENT height for immersive full pages; set in
     * computeContentSize and applied in applyContainerGravity.
     */
    private int contentWidth, contentHeight;

    /**
     * Rounds the two top corners by 15 dp only for a collapsed floating sheet that is not full
     * screen. For the action bar that needs full width or partial height, and for the status strip
     * partial width with full height. A full-width sheet at 60 percent height gets a rounded
     * action bar and a square strip.
     */
    public Drawable createBackground(int color, boolean isTop) {
        GradientDrawable drawable = new GradientDrawable();
        // 设置背景颜色
        drawable.setColor(color);
        // 设置形状为矩形
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 设置部分圆角（左上、右上圆角）
        if (!leftSecondSelected && !fullScreen && (isTop ? fullWidth || !fullHeight : !fullWidth && fullHeight)) {
            float radius = SizeUtils.dp2px(15.0F);
            // The array holds x and y radii for each corner in the order top-left, top-right,
            // bottom-right, bottom-left, so only the top two are rounded.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius,
                    0, 0, 0, 0});
        }
        return drawable;
    }

    /**
     * The WebView's pending file chooser callback. Each path answers it once, with the chosen URIs
     * or an empty array, and then sets it to null; a new chooser overwrites it.
     */
    private ValueCallback<Uri[]> fileCallback = null;
    /**
     * These request codes are kept apart from the permission request codes 0, 3 and 4 used in
     * onPermissionResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1357;

    public void openFileChooser(ValueCallback<Uri[]> callback, String[] acceptTypes) {
        fileCallback = callback;
        if (acceptTypes != null) {
            if (acceptTypes.length == 1 && (acceptTypes[0].contains("video") || acceptTypes[0].contains("audio") || acceptTypes[0].contains("image"))) {
                if (acceptTypes[0].contains("video")) {
                    showVideoOptionsDialog(acceptTypes[0]);
                    return;
                }
                if (acceptTypes[0].contains("image")) {
                    showPhotoOptionsDialog(acceptTypes[0]);
                    return;
                }
            }
            launchFileChooser(null);
        }
    }

    public void showPhotoOptionsDialog(String mimetype) {
        String option1 = StringUtils.getString(R.string.hmas_photo_shoot); // 拍照
        String option2 = StringUtils.getString(R.string.hmas_select_picture); // 从相册选择
        dialog.TwoOptionsDialog dialogFragment = new dialog.TwoOptionsDialog(option1, option2, (selectedOption) -> onPhotoOptionSelected(mimetype, selectedOption));
        // 显示 DialogFragment
        try {
            // An IllegalStateException from show is ignored, and no dialog appears.
            dialogFragment.show(getSupportFragmentManager(), "TwoOptions");
        } catch (IllegalStateException ignored) {
        }
    }

    private void onPhotoOptionSelected(String acceptType, String selectedOption) {
        // The dialog reports option1, option2 or cancel; any other value does nothing.
        switch (selectedOption) {
            case "option1":
                captureImage(); // 激活相机
                break;
            case "option2":
                launchFileChooser(acceptType); // 激活相册
                break;
            case "cancel":
                // Cancel answers the WebView with an empty array so it stops waiting.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(new Uri[]{});
                    fileCallback = null;
                }
                break;
        }
    }

    public void showVideoOptionsDialog(String mimetype) {
        String option1 = StringUtils.getString(R.string.hmas_take_video); // 拍视频
        String option2 = StringUtils.getString(R.string.hmas_select_video); // 选择视频
        dialog.TwoOptionsDialog dialogFragment = new dialog.TwoOptionsDialog(option1, option2, (selectedOption) -> onVideoOptionSelected(mimetype, selectedOption));
        // 显示 DialogFragment
        try {
            // As with the photo dialog, an IllegalStateException from show is ignored.
            dialogFragment.show(getSupportFragmentManager(), "TwoOptions");
        } catch (IllegalStateException ignored) {
        }
    }

    private void onVideoOptionSelected(String acceptType, String selectedOption) {
        switch (selectedOption) {
            case "option1":
                captureVideo(); // 激活相机
                break;
            case "option2":
                // The picker is filtered by the video mime type the page asked for.
                launchFileChooser(acceptType); // 激活相册
                break;
            case "cancel":
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(new Uri[]{});
                    fileCallback = null;
                }
                break;
        }
    }

    /**
     * The result comes back in onActivityResult under FILE_CHOOSER_REQUEST_CODE. No multi-select
     * extra is set, and only getData is read there.
     */
    public void launchFileChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType); // 未指定类型时接受所有文件类型
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Output URI of the last image capture. onActivityResult returns it instead of the intent
     * data, because the camera writes to EXTRA_OUTPUT.
     */
    private Uri cameraUri = null;

    public void captureImage() {
        // 检查权限
        String[] permissions = permission.PermissionGroups.camera();
        // Without camera permission, it shows the explanation dialog and, on confirm, the system
        // prompt. A grant re-enters captureImage through onPermissionResult code 0 when no page
        // request is parked.
        if (!permission.PermissionGroups.hasPermissions(this, permissions)) {
            permission.PermissionDialog.show(this, permissions, new permission.PermissionDialog.Callback() {
                @Override
                public void onConfirm() {
                    String[] permissions = permission.PermissionGroups.camera();
                    PermissionUtils.permission(permissions).callback((allGranted, granted, deniedForever, denied) -> {
                        if (allGranted) {
                            onPermissionResult(0, true);
                        } else {
                            if (!deniedForever.isEmpty()) {
                                // 使用 ToastUtils
                                ToastUtils.showShort(permission.PermissionDialog.getDeniedMessage(HooWebBackupActivity.this, permissions));
                                com.zenbefen.android.hoobase.util.PermissionUtils.launchAppDetailsSettings();
                            }
                            // 设置权限不可用
                            onPermissionResult(0, false);
                        }
                    }).request();
                }

                @Override
                public void onCancel() {
                    // Cancel answers the chooser with no files.
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(new Uri[]{});
                    }
                    fileCallback = null;
                }
            });
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same file name in the external cache is reused each time: an old photo is deleted
        // and a new empty file is created, and IO failures are ignored.
        File photo = new File(getExternalCacheDir(), "output_image.jpg");
        try {
            if (photo.exists()) {
                photo.delete();
            }
            photo.createNewFile();
        } catch (IOException ex) {
        }

        // From API 24, passing a file URI to another app throws, so a FileProvider content URI
        // with authority packageName.fileprovider is used; older versions use the file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = androidx.core.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        } else {
            cameraUri = Uri.fromFile(photo);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, IMAGE_CAPTURE_REQUEST_CODE);
    }

    /**
     * Video results share the chooser branch of onActivityResult, because both return their URI in
     * the intent data.
     */
    private static final int VIDEO_CAPTURE_REQUEST_CODE = 2589;

    public void captureVideo() {
        // Recording video needs both camera and microphone, and the permission result comes back
        // as code 4.
        String[] permissions = permission.PermissionGroups.cameraAndMicrophone();
        // 1. 检查权限是否已授予
        if (!permission.PermissionGroups.hasPermissions(this, permissions)) {
            // 2. 未授予时请求权限
            permission.PermissionDialog.show(this, permissions, new permission.PermissionDialog.Callback() {
                @Override
                public void onConfirm() {
                    String[] permissions = permission.PermissionGroups.cameraAndMicrophone();
                    PermissionUtils.permission(permissions).callback((allGranted, granted, deniedForever, denied) -> {
                        if (allGranted) {
                            // 3. 权限授予成功，处理业务逻辑
                            onPermissionResult(4, true);
                        } else {
                            if (!deniedForever.isEmpty()) {
                                Toast.makeText(HooWebBackupActivity.this, permission.PermissionDialog.getDeniedMessage(HooWebBackupActivity.this, permissions), Toast.LENGTH_SHORT).show();
                                com.zenbefen.android.hoobase.util.PermissionUtils.launchAppDetailsSettings();
                            }
                            // 设置权限不可用
                            onPermissionResult(4, false);
                        }
                    }).request();
                }

                @Override
                public void onCancel() {
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(new Uri[]{});
                    }
                    fileCallback = null;
                }
            });
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If starting the capture throws, for example with no camera app, the chooser callback is
        // answered empty.
        try {
            startActivityForResult(intent, VIDEO_CAPTURE_REQUEST_CODE);
        } catch (Exception e) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(new Uri[]{});
            }
            fileCallback = null;
        }
    }

    private static final int IMAGE_CAPTURE_REQUEST_CODE = 2468;

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download is handed to an external browser and this page closes; the user agent,
        // disposition, type and length are not used.
        device.SystemUiUtils.openInBrowser(this, url);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chooser or video result with RESULT_OK and data URI u gives [u]. A cancel, or OK
        // without data, gives an empty array.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE || requestCode == VIDEO_CAPTURE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri result = data != null ? data.getData() : null;
                Uri[] results = result != null ? new Uri[]{result} : new Uri[]{};
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(results);
                }
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(new Uri[]{});
                }
            }
            fileCallback = null;
        } else if (requestCode == IMAGE_CAPTURE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri[] results = cameraUri != null ? new Uri[]{cameraUri} : new Uri[]{};
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(results);
                }
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(new Uri[]{});
                }
            }
            // Cleared after either outcome, so a later chooser starts clean.
            fileCallback = null;
        }
    }

    public void prepareCenterGrowsEntry() {
        // Only floating sheets whose position equals the center_grows enum name play the grow
        // animation.
        final boolean shouldPlayCenterGrows = isPresentFloat()
                && WebLayoutConfig.CustomPosition.center_grows.name().equals(this.customPosition);
        if (shouldPlayCenterGrows) {
            // The default entry transition is replaced, and the mask and sheet stay hidden until
            // animateIn runs 200 ms later.
            overridePendingTransition(-1, -1);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            dragLayout.setVisibility(View.GONE);
            dragLayout.postDelayed(this::animateIn, 200);
        }
    }

    /**
     * Shows the mask, then grows the sheet from zero scale to full size with the default animation
     * duration.
     */
    private void animateIn() {
        rootLayout.setBackgroundColor(maskColor);
        dragLayout.setVisibility(View.VISIBLE);
        dragLayout.setScaleX(0f);
        dragLayout.setScaleY(0f);
        dragLayout.animate().scaleX(1f).scaleY(1f).start();
    }

    public boolean isPresentFloat() {
        // Floating mode depends only on pageTransition being exactly presentFloat; null gives
        // false.
        return PageTransitionType.presentFloat.name().equals(this.pageTransition);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        readIntentExtras();

        setContentView(R.layout.layout_web);

        // Registration here is undone in onDestroy; the permission cache must exist before
        // bindListeners uses it.
        bus.EventBusManager.getInstance().register(this);
        permissionCache = PermissionCache.getInstance(this);

        if (isPresentFloat()) {
            // Only floating pages are registered with the window manager, under uniqueSign.
            support.FloatWindowManager.getInstance().add(this, uniqueSign);
        }
        initViews();
        loadInitialUrl();
        bindListeners();
    }

    public void readIntentExtras() {
        // 获取参数
        Intent intent = getIntent();
        // Without extras every field keeps its default, and a null screen falls through to
        // portrait below.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            url = com.zenbefen.android.hoobase.util.ConvertUtils.parseString(bundle.get("url"));
            widthPercent = com.zenbefen.android.hoobase.util.ConvertUtils.parseFloat(bundle.get("widthPercent"), 1.0f);
            heightPercent = com.zenbefen.android.hoobase.util.ConvertUtils.parseFloat(bundle.get("heightPercent"), 1.0f);
            customWidth = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("customWidth"), 0);
            customHeight = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("customHeight"), 0);
            customPosition = intent.getStringExtra("customPosition") == null ? WebLayoutConfig.CustomPosition.bottom.name() : intent.getStringExtra("customPosition");
            pageTransition = intent.getStringExtra("pageTransition");
            uniqueSign = intent.getStringExtra("uniqueSign") == null ? "" : intent.getStringExtra("uniqueSign");
            title = intent.getStringExtra("title");
            hiddenTitle = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("hiddenTitle"), 0);
            // The forbidden-slide flag is read from the key forbiddenLeftSlid, and the share
            // fields from keys with the hgWebShare prefix.
            forbiddenLeftSlide = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("forbiddenLeftSlid"), 0);
            hideTopView = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("hideTopView"), 0);
            hiddenFullButton = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("hiddenFullButton"), 1);
            showShareButton = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("showShareButton"), 0);
            showOutlinkMenu = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("showOutlinkMenu"), 0);
            showProgress = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("showProgress"), 1);
            progressColor = intent.getStringExtra("progressColor") == null ? "#4E6EF3" : intent.getStringExtra("progressColor");
            shareTitle = intent.getStringExtra("hgWebShareTitle");
            shareContentUrl = intent.getStringExtra("hgWebShareContentUrl");
            shareImgUrl = intent.getStringExtra("hgWebShareImgUrl");
            shareBrief = intent.getStringExtra("hgWebShareBrief");
            navBarColor = intent.getStringExtra("navBarColor") == null ? "#FFFFFFFF" : intent.getStringExtra("navBarColor");
            showStatusBar = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("showStatusBar"), 1);
            enableDrag = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("enableDrag"), 0);
            dragThreshold = com.zenbefen.android.hoobase.util.ConvertUtils.parseInt(bundle.get("dragThreshold"), 50);
            // screen can become null here, and the check below treats null as portrait.
            screen = intent.getStringExtra("screen");
        }
        if (TextUtils.equals(screen, "landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (TextUtils.equals(screen, "all")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the window manager and event bus registrations made in onCreate.
        support.FloatWindowManager.getInstance().remove(this);
        bus.EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // isGranted takes the value of the last result only, and an empty array counts as denied:
        // [GRANTED, DENIED] gives false, while [DENIED, GRANTED] gives true.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 统一处理权限结果
        boolean isGranted = false;
        for (int result : grantResults) {
            isGranted = result == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionResult(requestCode, isGranted);
    }

    // 统一权限结果处理
    public void onPermissionResult(int requestCode, boolean isGranted) {
        // Codes 0 and 4 serve two flows. With a page request parked they only resolve it; with
        // none they start the capture on grant or answer the chooser empty on denial. Code 3 only
        // resolves, and other codes are ignored.
        switch (requestCode) {
            case 0:
                if (isGranted) {
                    // 拍照权限已授予，执行操作
                    if (pendingPermissionRequest == null) {
                        captureImage();
                    }
                } else if (pendingPermissionRequest == null && fileCallback != null) {
                    fileCallback.onReceiveValue(new Uri[]{});
                    fileCallback = null;
                }
                // resolvePermission runs in both flows and only clears the field when nothing is
                // parked.
                resolvePermission(isGranted);
                break;
            case 4: // 拍视频权限（相机+麦克风）
                if (isGranted) {
                    if (pendingPermissionRequest == null) {
                        captureVideo();
                    }
                } else if (pendingPermissionRequest == null && fileCallback != null) {
                    fileCallback.onReceiveValue(new Uri[]{});
                    fileCallback = null;
                }
                resolvePermission(isGranted);
                break;
            case 3://这个权限不可能入视频拍摄流程，直接向webview授权
                resolvePermission(isGranted);
                break;
        }
    }

    @Override
    public void onEventMainThread(message.EventMessage event) {
        super.onEventMainThread(event);
        // Only events of the hoo group are handled; the base class sees every event first.
        if (bus.EventBusManager.isEvent(event, "hoo", "hooLoginEvent")) {
            reloadWebAfterLogin();
        } else if (bus.EventBusManager.isEvent(event, "hoo", "webShareButtonVisible")) {
            final Object data = event.data;
            if (data != null) {
                // Any non-null data is parsed as a boolean; false makes the share button
                // INVISIBLE, keeping its space.
                final boolean show = com.zenbefen.android.hoobase.util.ConvertUtils.parseBoolean(data);
                actionBar.setRightButtonVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (bus.EventBusManager.isEvent(event, "hoo", "webUpdateShareData")) {
            Object data = event.data;
            // A Map replaces extraShareData as a whole, and its entries are merged into the share
            // map on the next MENU tap.
            if (data instanceof Map)
                extraShareData = (Map<String, Object>) data;
        } else if (bus.EventBusManager.isEvent(event, "hoo", "webTopNavigationVisible")) {
            final Object data = event.data;
            if (data instanceof Bundle) {
                Bundle shareData = (Bundle) data;
                // The bundle applies only when its webViewHashCode matches this webView. A true
                // hideTopView value makes the action bar visible, and false hides it.
                if (webView.hashCode() == shareData.getInt("webViewHashCode")) {
                    boolean show = shareData.getBoolean("hideTopView");
                    if (show) {
                        actionBar.setVisibility(View.VISIBLE);
                    } else {
                        actionBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 登录状态改变，重新加载url
     */
    public void reloadWebAfterLogin() {
        // Reloads the initial formatted url rather than currentUrl, so the page starts over after
        // login.
        defaultWebView.loadUrl(url);
        LogUtils.print("HooWebActivity", "登录状态改成，重新加载webview url：" + url);
    }

    /**
     * Set only by the webUpdateShareData event, and null until then.
     */
    Map<String, Object> extraShareData = null;
}
