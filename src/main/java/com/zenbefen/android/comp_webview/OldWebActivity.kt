/*
 * Shows a web page in an activity that either fills the screen or, when pageTransition is
 * presentFloat, floats as a sized and positioned panel that can expand to full screen and collapse
 * back. Launch options arrive as injected fields; initParam turns them into screen and content
 * sizes and sets floatMode, and initView reads those sizes to lay out the action bar and
 * container. initView then strips option keys from url, attaches the web client listener and loads
 * the page. File choosing and media capture share filePathCallback, and page permission requests
 * share pendingPermissionRequest; each path answers its callback or request and then clears the
 * field. Page event buses let other code toggle the share button, replace share data and show or
 * hide the top bar.
 */
package com.zenbefen.android.comp_webview

import helper.ActivityHelper
import helper.DelayRunner
import helper.ShareHelper

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.zenbefen.android.comp_webview.databinding.LayoutWeb1Binding
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.framework.FrameworkCenter
import com.zenbefen.android.lib_architecture.model.MXUShareRequest
import com.zenbefen.android.lib_architecture.model.ShareRequest
import com.zenbefen.android.lib_hogeview.view.ActionBar

import bus.PageEventBus

import dialog.TwoOptionsDialog

import dimen.DimenHelper

import dispatch.PermissionResultDispatcher

import event.TrackEvent

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import log.AppLog

import outline.OutlineHelper

import permission.PermissionDialog
import permission.PermissionGroups

import track.Tracker

import transition.PageTransition

import util.FloatWebManager
import util.StatusBarMode
import util.StringResHelper
import util.SystemUiHelper
import util.Toaster
import util.animateSize
import util.dp
import util.setMaxHeight
import util.visible

import viewmodel.WebViewModel

import webclient.WebClientListener

import webutil.Position
import webutil.UrlHandler

/**
 * 旧版WebActivity
 * */
class OldWebActivity : BaseMvvmActivity<LayoutWeb1Binding, WebViewModel>() {

    /**
     * centerX is derived from screenHeight and centerY from screenWidth, each halved. For example,
     * screenWidth 1080 gives centerY 1080 / 2 - 120 = 420. Both are zero until initParam sets the
     * screen sizes.
     */
    val centerX get() = screenHeight / 2
    val centerY get() = screenWidth / 2 - 120

    override fun getViewModelClass() = WebViewModel::class.java

    override fun getLayoutId() = R.layout.layout_web1

    override fun isImmersive() = true

    /**
     * Requested panel width; 0 means the width comes from widthPercent alone. Only initParam's
     * float branch reads it.
     */
    @Autowired
    @JvmField
    var customWidth: Int = 0

    /**
     * Requested panel height; 0 means the height comes from heightPercent alone. Only initParam's
     * float branch reads it.
     */
    @Autowired
    @JvmField
    var customHeight: Int = 0

    /**
     * Name of a Position entry that picks the container gravity in initView; a name matching no
     * entry keeps the layout's own gravity. centerGrows together with presentFloat also turns on
     * the scale-in entry animation.
     */
    @Autowired
    @JvmField
    var customPosition: String = Position.bottom.name

    /**
     * Equal to PageTransition.presentFloat.name means float mode. It is also passed to
     * PageTransition.animations in finish to choose the exit animation pair.
     */
    @Autowired
    @JvmField
    var pageTransition: String? = null

    /**
     * Passed together with this activity to FloatWebManager.register, in float mode only.
     */
    @Autowired
    @JvmField
    var uniqueSign: String = ""              // 唯一标记，复用指定实例

    @Autowired
    @JvmField
    var title: String? = null

    /**
     * 0 shows the title text; any other value hides it.
     */
    @Autowired
    @JvmField
    var hiddenTitle = 0

    /**
     * 1 makes the back key do nothing, neither stepping back in the web history nor finishing.
     */
    @Autowired
    @JvmField
    var forbiddenLeftSlid = 0

    /**
     * 1 hides the action bar in setupActionBar. Together with showStatusBar 1, the container
     * instead gets the status-bar top margin in initView.
     */
    @Autowired
    @JvmField
    var hideTopView = 0

    @Autowired
    @JvmField
    var hiddenFullButton = 1

    /**
     * The menu button is visible when this or showOutlinkMenu is non-zero.
     */
    @Autowired
    @JvmField
    var showShareButton = 0

    @Autowired
    @JvmField
    var showOutlinkMenu = 0

    /**
     * 1 shows the progress bar and lets onProgressChanged drive it; any other value keeps the bar
     * gone.
     */
    @Autowired
    @JvmField
    var showProgress = 1

    /**
     * Parsed with Color.parseColor in initView to tint the progress bar.
     */
    @Autowired
    @JvmField
    var progressColor: String = ""

    // 是否为悬浮模式
    var floatMode: Boolean = false

    fun isFloatMode() = floatMode

    /**
     * The four hgWebShare fields are share-sheet fallbacks, used only when no shareRequest has
     * been posted. A null title falls back to pageTitle and a null content URL to currentUrl.
     */
    @Autowired
    @JvmField
    var hgWebShareTitle: String? = null

    @Autowired
    @JvmField
    var hgWebShareContentUrl: String? = null

    @Autowired
    @JvmField
    var hgWebShareImgUrl: String? = null

    @Autowired
    @JvmField
    var hgWebShareBrief: String? = null

    /**
     * Parsed with toColorInt for the action bar background, and for the status bar when the top
     * bar is shown by event.
     */
    @Autowired
    @JvmField
    var navBarColor: String = "" //放头部操作栏的Color色值

    /**
     * 1 forces the status-bar top margin in initView even when hideTopView is 1.
     */
    @Autowired
    @JvmField
    var showStatusBar: Int = 0

    /**
     * Assigned by a cast in initView; any read before that throws because the property is
     * lateinit.
     */
    lateinit var innerWebView: DefaultWebView

    // 分享数据
    var shareRequest: MXUShareRequest? = null

    // 拍摄输出路径
    var cameraImageUri: Uri? = null

    // 待处理的网页权限申请
    var pendingPermissionRequest: PermissionRequest? = null

    // 文件选择回调
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    // 关闭按钮
    var closeIcon: Drawable? = null

    // 内容区域尺寸
    var contentWidth = 0
    /**
     * Both sizes are set in initParam. The container is first laid out at this size, and
     * collapseContainer animates back to it.
     */
    var contentHeight = 0

    // 标题
    var pageTitle = ""

    // 记录当前页面URL
    var currentUrl = ""

    // 全屏视频容器
    var customViewContainer: FrameLayout? = null
    /**
     * Non-null only while a fullscreen custom view is shown; exitCustomView notifies it and then
     * clears it.
     */
    var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Written only through setActionBarFlag, which redraws the action bar when the value actually
     * changes.
     */
    var actionBarVisible = true

    /**
     * In float mode this starts false and flips in collapseContainer and expandContainer. The
     * second left button reads it to choose which of the two to run.
     */
    var containerVisible = true
    /**
     * Pixel sizes from initParam. screenHeight becomes MATCH_PARENT (-1) when not floating and
     * heightPercent is 1.
     */
    var screenWidth: Int = 0
    var screenHeight: Int = 0

    var animated = true

    // 原状态栏样式
    var savedStatusBarMode = 0

    /**
     * Runs 400 ms after expandContainer starts, so the root turns white once the expand animation
     * has had time to play.
     */
    fun resetBackgroundWhite() {
        binding.root.setBackgroundColor(Color.WHITE)
    }

    /**
     * Builds the action bar background. In float mode only the top-left and top-right corners get
     * a radius; corner radii come in pairs ordered top-left, top-right, bottom-right, bottom-left.
     * Outside float mode the corners stay square, and the status bar is tinted the same color
     * instead.
     */
    fun createRoundedBackground(colorInt: Int): Drawable {
        // 创建圆角封装
        val drawable = GradientDrawable()
        drawable.setColor(colorInt) // 设置背景色
        drawable.shape = GradientDrawable.RECTANGLE
        if (isFloatMode()) { // 仅悬浮状态下使用圆角
            drawable.cornerRadii = floatArrayOf(
                15f.dp,
                15f.dp,
                15f.dp,
                15f.dp,
                0f,
                0f,
                0f,
                0f
            )
        } else {
            BarUtils.setStatusBarColor(this, colorInt)
        }
        return drawable
    }

    /**
     * Acts only for presentFloat combined with centerGrows; every other combination leaves the
     * entry to the system transition. It turns off the window transition, then after 200 ms makes
     * the container visible and scales it from 0 to 1.
     */
    fun animateEnter() {
        if (PageTransition.presentFloat.name == pageTransition && customPosition == Position.centerGrows.name) {
            overridePendingTransition(-1, -1)
            binding.root.setBackgroundColor(Color.parseColor(""))
            binding.container.setMaxHeight()
            binding.container.postDelayed({
                if (binding != null && binding.container != null) {
                    // 背景色
                    binding.root.setBackgroundColor(Color.parseColor(""))
                    binding.container.visible()
                    // 同步动画
                    binding.container.scaleX = 0f
                    binding.container.scaleY = 0f
                    binding.container.animate().scaleX(1f).scaleY(1f).start()
                }
            }, 200)

        }
    }

    /**
     * Must run before initView, which applies contentWidth and contentHeight to the container and
     * reads floatMode through setupActionBar.
     */
    override fun initParam() {
        super.initParam()
        // The full physical height (screen plus status and navigation bars) is used when floating
        // or when heightPercent is not 1. Otherwise the value is MATCH_PARENT, which outside float
        // mode becomes contentHeight unchanged.
        screenHeight = if (PageTransition.presentFloat.name == pageTransition || heightPercent != 1f) {
            SystemUiHelper.screenHeight(windowManager) + SystemUiHelper.statusBarHeight() +
                    SystemUiHelper.navigationBarHeight(this)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        closeIcon = ResourcesCompat.getDrawable(
            resources,
            com.zenbefen.android.lib_architecture.R.drawable.common_close,
            null
        )
        if (PageTransition.presentFloat.name != pageTransition) {
            screenWidth = SystemUiHelper.screenWidth(windowManager)
            contentWidth = screenWidth
            contentHeight = screenHeight
            floatMode = false
        } else {
            screenWidth = SystemUiHelper.screenWidth(windowManager)
            // The width is widthPercent of the screen, or customWidth.dp scaled by widthPercent,
            // truncated and capped at screenWidth. For example, customWidth.dp of 900f with
            // widthPercent 0.5 gives 450, which is kept when screenWidth is 1080.
            contentWidth = if (customWidth == 0) {
                (screenWidth * widthPercent).toInt()
            } else {
                val customValue = (customWidth.dp * widthPercent).toInt()
                if (customValue < screenWidth) {
                    customValue
                } else {
                    screenWidth
                }
            }
            // The same rule applied to height, capped at screenHeight. For example,
            // customHeight.dp of 3000f with heightPercent 1 and screenHeight 2400 yields 2400.
            contentHeight = if (customHeight == 0) {
                (screenHeight * heightPercent).toInt()
            } else {
                val maxValue = (customHeight.dp * heightPercent).toInt()
                if (maxValue < screenHeight) maxValue else screenHeight
            }
            floatMode = true
        }

    }

    /**
     * Order matters here. The top margins and the action bar are set up first. url is then
     * filtered before it is copied into currentUrl and loaded. The web client listener is attached
     * before loadUrl, so the first page's callbacks reach this activity.
     */
    override fun initView() {
        ActivityHelper.attach(this)
        // Skipped only when hideTopView is 1 and showStatusBar is not 1, which leaves the content
        // flush with the top of the window.
        if (hideTopView != 1 || showStatusBar == 1) {
            // 非确定全屏，酌情处理Top布局位移
            val topLayoutParams = if (hideTopView == 1) {
                binding.container.layoutParams   // 全屏收起的面板只需下位移即可
            } else {
                binding.actionBar.layoutParams   // 常态的顶部同样下位移到StatusBar下
            }
            // Only FrameLayout and ConstraintLayout params receive the margin; any other params
            // type is left unchanged.
            when (topLayoutParams) {
                is FrameLayout.LayoutParams -> topLayoutParams.topMargin = SystemUiHelper.statusBarHeight()
                is ConstraintLayout.LayoutParams -> topLayoutParams.topMargin = SystemUiHelper.statusBarHeight()
            }
        }
        // 实际WebView配置
        innerWebView = binding.webView.iWebView as DefaultWebView
        // Removes the launch-option query keys listed in filterWebUrl, so reloads and currentUrl
        // both use the filtered address.
        url = filterWebUrl(url)
        // 下载行为拦截：交由外部打开
        binding.webView.setDownloadListener { url, _, _, _, _ ->
            SystemUiHelper.openBrowser(this@OldWebActivity, url)
            // Any download hands its URL to the external browser and then closes this page.
            finish()
        }
        // 配置头部栏
        currentUrl = url
        // An injected title always wins; onReceivedTitle replaces pageTitle only while title is
        // null.
        pageTitle = title ?: ""
        setupActionBar()
        // 配置加载条
        binding.webProgressBar.apply {
            // 配置可视状态
            visibility = if (showProgress == 1) View.VISIBLE else View.GONE
            // 配置颜色
            progressTintList = ColorStateList.valueOf(
                Color.parseColor(progressColor)
            )
        }
        // 状态栏调整
        savedStatusBarMode = SystemUiHelper.getStatusBarMode(this)
        // The previous mode is kept in savedStatusBarMode so finish can restore it.
        SystemUiHelper.setStatusBarMode(this, StatusBarMode.WHITE.mode)
        // 配置容器
        if (PageTransition.presentFloat.name != pageTransition) {
            binding.root.setBackgroundColor(Color.parseColor(""))
        }
        binding.webView.setBackgroundColor(Color.WHITE)
        // The cast assumes the container sits in a FrameLayout. Gravity follows customPosition; an
        // unmatched name keeps the existing gravity.
        binding.container.layoutParams.let {
            it as FrameLayout.LayoutParams
            it.width = contentWidth
            it.height = contentHeight
            when (customPosition) {
                Position.left.name -> {
                    it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }

                Position.right.name -> {
                    it.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }

                Position.top.name -> {
                    it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                }

                Position.bottom.name -> {
                    it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }

                Position.center.name -> {
                    it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                }

                Position.centerGrows.name -> {
                    it.gravity = Gravity.CENTER
                }
            }
        }
        // Float panels start out collapsed, so the first LEFT_SECOND click expands them, and they
        // get a rounded outline.
        if (isFloatMode()) {
            // 默认收起
            containerVisible = false
            OutlineHelper.setRadius(binding.container, DimenHelper.dp2px(this, 20f))
        }
        // 清除历史记录
        if (innerWebView.copyBackForwardList().size != 0) {
            // Clears any leftover history, so canGoBackInWeb starts out false for the new page.
            innerWebView.clearHistory()
        }
        binding.webView.setIWebClientListener(object : WebClientListener() {

            // A result of true means the URL was handled here and the web view does not load it;
            // false lets the web view load it itself.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean? {
                // A null request or URL becomes the empty string.
                val url = request?.url?.toString() ?: ""
                if (url.startsWith("")) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                if (url.isEmpty()) {
                    return true
                }
                currentUrl = url
                return when {
                    // 特殊处理手机支付
                    url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb") -> {
                        val urlParams = UrlHandler.parseParams(url)
                        // 拿到附加referer
                        val referer = urlParams["referer"]
                        if (referer != null) {
                            // 重新添加referer后加载
                            val headers: MutableMap<String?, String?> =
                                HashMap()
                            headers["Referer"] = referer
                            innerWebView.loadUrl(url, headers)
                            true
                        } else {
                            false
                        }
                    }

                    // 特殊处理联合使用
                    UrlHandler.handle(this@OldWebActivity, url) -> {
                        true
                    }

                    // 特殊链接
                    !url.startsWith("http://") && !url.startsWith("https://") -> {
                        true
                    }
                    // 正常加载
                    else -> {
                        false
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Refreshes the back and close buttons 100 ms after the page finishes, through
                // UpdateBackButtonTask, rather than immediately.
                DelayRunner().runDelayed(UpdateBackButtonTask(this@OldWebActivity), 100L)
            }

            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                exitCustomView()
            }

            // With showProgress other than 1 the bar stays gone. Otherwise it hides at 100 and is
            // shown with the new value below that.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.webProgressBar.let {
                    if (showProgress == 1) {
                        it.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
                        it.progress = newProgress
                    }
                }
            }

            // updateBackButton runs on every title, even when an injected title blocks the title
            // update. A received title is applied only when the current URL does not contain it,
            // which skips titles that are just the address.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                updateBackButton()
                if (this@OldWebActivity.title != null) return
                if (title != null && view?.url?.contains(title) == false) {
                    pageTitle = title.split(*charArrayOf())[0]
                    binding.actionBar.setTitle(pageTitle)
                }
            }

            // Grants at once when the FrameworkCenter config marks every requested resource true;
            // an empty resource list also counts as all granted. Otherwise audio plus video maps
            // to request code 4, audio alone to 3 and video alone to 0, and PermissionDialog is
            // shown. When system permissions are missing, PermissionRequestCallback asks for them;
            // when they are held, PermissionGrantCallback only grants or denies the page's
            // request.
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) return
                try {
                    val resources = request.resources
                    var allGranted = true

                    // 先判断是否已获得系统权限
                    for (resource in resources) {
                        // Config lookup keyed by the resource string, defaulting to false, so
                        // unknown resources count as not granted.
                        val isGranted = FrameworkCenter.getConfig(resource, Boolean::class.javaPrimitiveType, false)
                        if (!isGranted) {
                            allGranted = false
                            break
                        }
                    }

                    if (allGranted) {
                        // 已授权系统权限，直接授权给 WebView
                        request.grant(resources)
                        return
                    }

                    // These codes must match the branches in handlePermissionResult.
                    var requestCode = 0
                    val neededPermissions = when {
                        resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                                && resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) -> {
                            requestCode = 4
                            PermissionGroups.cameraAndAudio()
                        }
                        /* 音频权限可并无video */
                        resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) -> {
                            requestCode = 3
                            PermissionGroups.audio()
                        }
                        resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) -> {
                            requestCode = 0
                            PermissionGroups.camera()
                        }
                        else -> {
                            null
                        }
                    }

                    if (neededPermissions != null) {
                        if (!PermissionGroups.isGranted(this@OldWebActivity, neededPermissions)) {
                            // 未授权系统权限，向用户动态申请
                            PermissionDialog.show(
                                this@OldWebActivity,
                                neededPermissions,
                                PermissionRequestCallback(
                                    this@OldWebActivity,
                                    request,
                                    neededPermissions,
                                    requestCode
                                )
                            )
                        } else {
                            PermissionDialog.show(
                                this@OldWebActivity,
                                neededPermissions,
                                PermissionGrantCallback(
                                    request,
                                    resources
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are logged and not rethrown.
                    AppLog.error("WebActivity", e)
                }
            }

            // Returning true takes over filePathCallback. handleFileChooser stores it, and the
            // capture, picker or cancel paths answer it later.
            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                val acceptTypes = fileChooserParams?.acceptTypes
                handleFileChooser(filePathCallback, acceptTypes)
                return true
            }

        })
        binding.webView.loadUrl(url)
        // 刷新通知接收
        FrameworkCenter.refreshEvent().observeForever(object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                if (value != null) {
                    reloadPage()
                    AppLog.info("WebActivity", "" + url)
                }
            }
        })
        // 转发行为接收：一般进行分享按钮的显隐，配置分享文案
        val shareButtonBus = PageEventBus.get(
            "webShareButtonVisible",
            Boolean::class.javaPrimitiveType,
            null
        )
        // Reacts only to non-null values. After applying one, it posts null back, so each value is
        // applied once and the reset is ignored.
        shareButtonBus.observe(this) { value: Boolean? ->
            binding.actionBar.apply {
                if (value != null) {
                    setRightButtonVisibility(if (value) View.VISIBLE else View.INVISIBLE)
                    shareButtonBus.setOrPost(null)
                }
            }
        }
        val shareDataBus = PageEventBus.get(
            "webUpdateShareData",
            MXUShareRequest::class.java,
            null
        )
        // A posted request replaces the share data used by the MENU click, then the bus is reset
        // to null.
        shareDataBus.observe(this) { value: MXUShareRequest? ->
            if (value != null) {
                shareRequest = value
                shareDataBus.setOrPost(null)
            }
        }
        // 头部操作栏显隐
        val topViewBus = PageEventBus.get("webTopNavigationVisible", Bundle::class.java, null)
        // Applies only when the bundle's webViewHashCode matches this page's web view, so other
        // open pages ignore it. When hideTopView is true, the bar is shown and the status bar
        // takes navBarColor; when it is false, the bar is hidden and the status bar becomes
        // transparent.
        topViewBus.observe(this) { data: Bundle? ->
            if (data != null && binding.webView.hashCode() == data.getInt("webViewHashCode")) {
                // A. 显隐 TopBar
                if (data.getBoolean("hideTopView")) {
                    (binding.actionBar.layoutParams as ConstraintLayout.LayoutParams)
                        .apply {
                            topMargin = SystemUiHelper.statusBarHeight()
                        }
                    BarUtils.setStatusBarColor(this, navBarColor.toColorInt())  // 使用差异化的配色
                    binding.actionBar.isVisible = true
                } else {
                    BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
                    binding.actionBar.isVisible = false
                }
                topViewBus.setOrPost(null)
            }
        }
        // Called last, after the container has its final size and gravity.
        animateEnter()
    }

    /**
     * super.finish runs first; afterwards the web view is destroyed and the status bar mode is
     * restored. PageTransition.animations supplies the exit pair, and the casts throw if either
     * key is missing or not an Int.
     */
    override fun finish() {
        // 释放
        super.finish()
        binding.webView.destroy()
        if (isFloatMode()) {
            binding.root.setBackgroundColor(Color.parseColor(""))
        }
        // 状态栏还原
        SystemUiHelper.setStatusBarMode(this, savedStatusBarMode)
        // 系统转场动画调整
        PageTransition.animations(pageTransition, false).let {
            val enterAnim: Int = it["enterAnim"] as Int
            val exitAnim: Int = it["exitAnim"] as Int
            overridePendingTransition(enterAnim, exitAnim)
        }
    }

    /**
     * Float pages register with FloatWebManager under uniqueSign, while onDestroy unregisters in
     * every mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 悬浮模式下登记实例，复用指定实例
        if (PageTransition.presentFloat.name == pageTransition) {
            FloatWebManager.getInstance().register(this, uniqueSign)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FloatWebManager.getInstance().unregister(this)
    }

    /**
     * Back is always consumed. It is blocked entirely when forbiddenLeftSlid is 1; otherwise it
     * steps back through the web history first and finishes when there is none. Other keys go to
     * the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // A. 禁侧滑
                if (forbiddenLeftSlid == 1) return true
                // B. Web回退
                if (canGoBackInWeb()) {
                    binding.webView.iWebView.webViewGoBack()
                    return true
                }
                // C. 离开
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reloads the filtered url stored in initView, not currentUrl.
     */
    fun reloadPage() {
        innerWebView.loadUrl(url)
    }

    /**
     * Animates the container back to its initial float size and clears the second left button's
     * selected state.
     */
    fun collapseContainer() {
        val container = binding.container
        binding.actionBar.run {
            setLeftSecondSelected(false)

        }
        container.animateSize(contentWidth, contentHeight)
        binding.root.setBackgroundColor(Color.parseColor(""))
        containerVisible = false
    }

    fun expandContainer() {
        val container = binding.container
        binding.actionBar.run {
            setLeftSecondSelected(true)
        }
        val statusBarHeight = if (SystemUiHelper.isStatusBarVisible(this)) {
            SystemUiHelper.statusBarHeight()
        } else {
            0
        }
        // For example, a decor height of 2400 with a visible 80 px status bar gives 2320; with the
        // status bar hidden, the full 2400 is used.
        val expandedHeight = window.decorView.measuredHeight - statusBarHeight
        container.animateSize(screenWidth, expandedHeight)
        window.decorView.postDelayed(
            { resetBackgroundWhite() },
            400L
        )
        containerVisible = true
    }

    /**
     * In float mode the back button shows closeIcon, and the second left button is visible for
     * collapsing and expanding. Outside float mode that button starts gone, and updateBackButton
     * shows it later as a close button when history exists.
     */
    fun setupActionBar() {
        val stateIcon = if (isFloatMode()) {
            closeIcon
        } else {
            null
        }
        binding.actionBar.apply {
            if (hideTopView == 1) {
                isVisible = false
            } else {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = SystemUiHelper.statusBarHeight()
                }
                background = createRoundedBackground(navBarColor.toColorInt())// 应用圆角背景
                setTitleTextSize(17.dp)
                isVisible = true
            }
            // Visible when either showShareButton or showOutlinkMenu is non-zero.
            setRightButtonVisibility(if (showShareButton == 0 && showOutlinkMenu == 0) View.INVISIBLE else View.VISIBLE)
            setLeftSecondVisibility(if (isFloatMode()) View.VISIBLE else View.GONE)
            if (stateIcon != null) setBtnLeftDrawable(stateIcon)
            setTitleTextVisibility(if (hiddenTitle == 0) View.VISIBLE else View.GONE)
            setTitle(this@OldWebActivity.title ?: "")
            setClickListener(object : ActionBar.ClickListener {
                override fun onClick(clickType: ActionBar.ClickType, view: View) {
                    when (clickType) {
                        // In float mode back closes the panel at once; otherwise it steps back
                        // through the web history first.
                        ActionBar.ClickType.BACK -> {
                            if (isFloatMode()) {
                                finish()
                            } else {
                                if (canGoBackInWeb()) {
                                    binding.webView.iWebView.webViewGoBack()
                                } else {
                                    finish()
                                }
                            }
                        }

                        // In float mode this toggles between collapse and expand. Outside float
                        // mode the button acts as close.
                        ActionBar.ClickType.LEFT_SECOND -> {
                            if (isFloatMode()) {
                                if (containerVisible) {
                                    collapseContainer()
                                } else {
                                    expandContainer()
                                }
                            } else {
                                finish()
                            }
                        }

                        ActionBar.ClickType.MENU -> {
                            // 跳转分享按钮：一种是字段控制，一种是SDK配置 优先SDK
                            val shareRequest =
                                shareRequest?.toMapWithoutPosters() ?: ShareRequest(
                                    shareTitle = hgWebShareTitle
                                        ?: pageTitle,
                                    shareUrl = hgWebShareContentUrl
                                        ?: currentUrl,
                                    shareImageUrl = hgWebShareImgUrl,
                                    shareDesc = hgWebShareBrief,
                                    operateMenus = listOf("refresh", "browserOpen")
                                ).toMap()
                            (shareRequest + mapOf("webLink" to currentUrl)).let { data ->
                                ShareHelper.openShare(
                                    this@OldWebActivity,
                                    data
                                )
                            }
                        }

                        else -> {}
                    }
                }
            })
        }
    }

    /**
     * Request codes are 0 for camera, 3 for audio and 4 for camera plus audio. With no
     * pendingPermissionRequest, the result belongs to a file-chooser capture: a grant launches the
     * capture, and a denial answers filePathCallback with an empty array. With a pending request,
     * respondPermission grants or denies that page request. Other codes are ignored.
     */
    fun handlePermissionResult(requestCode: Int, granted: Boolean) {
        when (requestCode) {
            0 -> {
                if (granted) {
                    if (pendingPermissionRequest == null) {
                        launchImageCapture()
                    }
                } else if (pendingPermissionRequest == null) {
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
                respondPermission(granted)
            }
            3 -> {
                // 允许仅音频
                respondPermission(granted)
            }
            4 -> {
                if (granted) {
                    if (pendingPermissionRequest == null) {
                        // 直接拉起相机
                        launchVideoCapture()
                    }
                } else if (pendingPermissionRequest == null) {
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
                respondPermission(granted)
            }
        }
    }

    /**
     * Asks for camera and audio first when either is missing. A granted request re-enters through
     * handlePermissionResult(4, true), which calls this again, and the recorder then launches.
     * Cancelling the dialog or a failed launch answers filePathCallback with an empty array.
     */
    fun launchVideoCapture() {
        // D. 二次确认系统层级权限
        if (!PermissionGroups.isGranted(this, PermissionGroups.cameraAndAudio())) {
            // 未授权系统权限，向用户动态申请
            PermissionDialog.show(this, PermissionGroups.cameraAndAudio(),
                object : PermissionDialog.Callback {
                    override fun onConfirm() {
                        val permissions = PermissionGroups.cameraAndAudio()
                        PermissionUtils.permission(*permissions)
                            .callback(PermissionUtils.SingleCallback { allGranted, granted, deniedForever, denied ->
                                if (allGranted) {
                                    handlePermissionResult(4, true)
                                } else if (!deniedForever.isEmpty()) {
                                    // Permanently denied permissions show a message and open the
                                    // app settings page before the denial is reported.
                                    Toaster.show(PermissionDialog.deniedMessage(this@OldWebActivity, permissions))
                                    PermissionUtils.launchAppDetailsSettings()
                                    handlePermissionResult(4, false)
                                } else {
                                    handlePermissionResult(4, false)
                                }
                            })
                            .request()
                    }

                    override fun onCancel() {
                        filePathCallback?.onReceiveValue(arrayOf())
                        filePathCallback = null
                    }

            })
        } else {
            // 直接拉起相机
            try{
                // The recorded video's URI comes back in onActivityResult as data.data.
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                startActivityForResult(intent, REQUEST_CODE_VIDEO_CAPTURE)
            } catch (e: Exception) {
                filePathCallback?.onReceiveValue(arrayOf())
                filePathCallback = null
            }
        }
    }

    /**
     * Same flow as launchVideoCapture, for the camera alone and re-entering through request code
     * 0.
     */
    fun launchImageCapture() {
        // D. 二次确认系统层级权限
        if (!PermissionGroups.isGranted(
                this,
                PermissionGroups.camera()
            )
        ) {
            // 未授权系统权限，向用户动态申请
            PermissionDialog.show(
                this,
                PermissionGroups.camera(),
                object : PermissionDialog.Callback {
                    override fun onConfirm() {
                        val permissions =
                            PermissionGroups.camera()
                        PermissionUtils.permission(*permissions)
                            .callback(PermissionUtils.SingleCallback { allGranted, granted, deniedForever, denied ->
                                if (allGranted) {
                                    handlePermissionResult(0, true)
                                } else if (!deniedForever.isEmpty()) {
                                    Toaster.show(PermissionDialog.deniedMessage(this@OldWebActivity, permissions))
                                    PermissionUtils.launchAppDetailsSettings()
                                    handlePermissionResult(0, false)
                                } else {
                                    handlePermissionResult(0, false)
                                }
                            })
                            .request()
                    }

                    override fun onCancel() {
                        filePathCallback?.onReceiveValue(arrayOf())
                        filePathCallback = null
                    }
                })
        } else {
            // 直接拉起相机
            val intent =
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The photo goes to one fixed file in the external cache, deleted and recreated on
            // each capture; creation errors are ignored. The camera app receives the file's URI
            // through EXTRA_OUTPUT.
            val photoFile = File(externalCacheDir, "output_image.jpg")
            try {
                if (photoFile.exists()) {
                    photoFile.delete()
                }
                photoFile.createNewFile()
            } catch (e: Exception) {
            }
            // From API 24 a FileProvider content URI is used, and its authority, the package name
            // plus ".fileprovider", must match a FileProvider declared by the app. Older versions
            // get a plain file URI.
            cameraImageUri = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(
                    this,
                    AppUtils.getAppPackageName() + ".fileprovider",
                    photoFile
                )
            } else {
                Uri.fromFile(photoFile)
            }
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                cameraImageUri
            )
            startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE)
        }
    }

    /**
     * Opens a chooser for openable content, filtered by acceptType; a null or empty type matches
     * any MIME type.
     */
    fun launchFilePicker(acceptType: String?) {
        val fileIntent =
            Intent(Intent.ACTION_GET_CONTENT)
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)

        if (!acceptType.isNullOrEmpty()) {
            fileIntent.setType(acceptType)
        } else {
            fileIntent.setType("*/*")
        }
        startActivityForResult(
            Intent.createChooser(
                fileIntent,
                "File Chooser"
            ), REQUEST_CODE_FILE_PICKER
        )
    }

    fun handleFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        acceptTypes: Array<String>?
    ) {
        this.filePathCallback = filePathCallback
        if (acceptTypes != null) {
            if (!((acceptTypes.size == 1 && (acceptTypes[0].contains("video") || acceptTypes[0].contains(
                    "audio"
                ) || acceptTypes[0].contains(
                    "image"
                ))))
            ) {
                launchFilePicker(null)
                return
            }

            if (acceptTypes[0].contains("video")) {
                showVideoOptions(acceptTypes[0])
            } else if (acceptTypes[0].contains("image")) {
                showImageOptions(acceptTypes[0])
            } else {
                launchFilePicker(null)
            }
        }
    }


    /**
     * cancel answers an empty array, option1 records a video, and option2 picks a file filtered by
     * acceptType. An IllegalStateException from showing the dialog is swallowed.
     */
    fun showVideoOptions(acceptType: String) {
        var options1 = StringResHelper.getString(
            com.zenbefen.android.lib_base.R.string.hmas_take_video
        )
        var options2 = StringResHelper.getString(
            com.zenbefen.android.lib_base.R.string.hmas_select_video
        )
        // 向用户展示选择框
        val dialog = TwoOptionsDialog(
            options1,
            options2
        ) { optionNumber: String ->
            when (optionNumber) {
                "cancel" -> {
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
                "option1" -> {
                    launchVideoCapture()
                }
                "option2" -> {
                    launchFilePicker(acceptType)
                }
            }
        }
        try {
            dialog.show(
                supportFragmentManager, "TwoOptions"
            )
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * cancel answers an empty array, option1 takes a photo through launchImageCapture, and option2
     * picks a file filtered by acceptType. An IllegalStateException from showing the dialog is
     * swallowed.
     */
    fun showImageOptions(acceptType: String) {
        var options1 = StringResHelper.getString(
            com.zenbefen.android.lib_base.R.string.hmas_photo_shoot
        )
        var options2 = StringResHelper.getString(
            com.zenbefen.android.lib_base.R.string.hmas_select_picture
        )
        // 向用户展示选择框
        val dialog = TwoOptionsDialog(
            options1,
            options2
        ) { optionNumber: String ->
            when (optionNumber) {
                "cancel" -> {
                    // 取消
                    filePathCallback?.onReceiveValue(arrayOf())
                    filePathCallback = null
                }
                "option1" -> {
                    // 拉起权限申请
                    launchImageCapture()
                }
                "option2" -> {
                    // 系统自带选择框
                    launchFilePicker(acceptType)
                }
            }
        }
        try {
            dialog.show(
                supportFragmentManager, "TwoOptions"
            )
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Forwards the result to PermissionResultDispatcher first, then passes only the last grant
     * result to handlePermissionResult. For example, [GRANTED, DENIED] counts as denied, [DENIED,
     * GRANTED] as granted, and an empty array as denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionResultDispatcher.dispatch(requestCode, permissions, grantResults)
        // 以最后一项的授权结果为准
        var allPermissionsGranted = false
        for (result in grantResults) {
            allPermissionsGranted = result == PackageManager.PERMISSION_GRANTED
        }
        handlePermissionResult(requestCode, allPermissionsGranted)
    }

    /**
     * Portrait exits fullscreen and any other orientation enters it; showCustomView's forced
     * landscape lands in the fullscreen branch.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            SystemUiHelper.exitFullScreen(this)
        } else {
            SystemUiHelper.enterFullScreen(this)
        }
    }

    fun setActionBarFlag(flag: Boolean) {
        if (actionBarVisible != flag) {
            actionBarVisible = flag
            // A. 重新绘制
            binding.actionBar.invalidate()
        }
    }

    /**
     * Only one custom view is shown at a time; a second request is told at once that it is hidden.
     * Otherwise it posts true on the player event, wraps the view in a black container added to
     * the decor view, and forces landscape.
     */
    fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (customViewContainer != null) {
            callback?.onCustomViewHidden()
            return
        }
        // 唤起全屏
        PageEventBus.get(
            EventPlayerShowNative, Boolean::class.javaPrimitiveType, null
        ).setOrPost(true)
        val decorView: FrameLayout? = window.decorView as? FrameLayout
        customViewContainer = FrameLayout(this)
        customViewContainer?.setBackgroundColor(Color.BLACK)
        customViewCallback = callback
        customViewContainer!!.addView(view)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        decorView?.addView(customViewContainer)
    }

    /**
     * Reverses showCustomView: it posts false, forces portrait, detaches the container, then
     * notifies and clears the stored callback. It does nothing when no custom view is shown.
     */
    fun exitCustomView() {
        if (customViewContainer == null) return
        // 结束全屏
        PageEventBus.get(
            EventPlayerShowNative, Boolean::class.javaPrimitiveType, null
        ).setOrPost(false)
        val decorView: FrameLayout? = window.decorView as? FrameLayout
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        customViewContainer?.removeAllViews()
        decorView?.removeView(customViewContainer)
        customViewContainer = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    /**
     * Acts only outside float mode. When web history exists, it shows closeIcon as the second left
     * button. The action bar flag is set to the opposite of canGoBack. closeIcon is loaded in
     * initParam, so it must run first.
     */
    fun updateBackButton() {
        if (!isFloatMode()) {
            val canGoBack = canGoBackInWeb()
            if (canGoBack) {
                binding.actionBar.setLeftSecondVisibility(View.VISIBLE)
                binding.actionBar.setBtnLeftSecondDrawable(closeIcon!!)
            } else {
                binding.actionBar.setLeftSecondVisibility(View.GONE)
            }
            setActionBarFlag(!canGoBack)
        }
    }

    /**
     * 判断网页能否回退
     */
    fun canGoBackInWeb(): Boolean {
        // An about:blank entry right before the current one counts as no history, so back closes
        // the page instead of returning to the blank page. Otherwise the answer comes from
        // WebView.canGoBack.
        innerWebView.copyBackForwardList().let { history ->
            val currentIndex = history.currentIndex
            val prevIndex = currentIndex - 1
            if (prevIndex >= 0) {
                val prevItem = history.getItemAtIndex(prevIndex)
                if (prevItem?.url == "about:blank") {
                    // 上一级如果是 blank 页，就不能回退
                    return false
                }
            }
        }
        return innerWebView.canGoBack()
    }


    /**
     * Splits the URL once into a head and the rest, then splits the rest into parameters. A
     * parameter is dropped when its key, the text before its first separator, is one of the listed
     * launch options. The remaining parameters are joined with "&" after the head and "?". If none
     * remain, only the head is returned, and a URL with a single part comes back unchanged.
     */
    fun filterWebUrl(oriUrl: String): String {
        val urlList = oriUrl.split(*charArrayOf(), limit = 2)
        if (urlList.size == 1) return oriUrl
        val params = ArrayList<String>()
        val realParamList = urlList[1].split(*charArrayOf())
        realParamList.forEach { param ->
            val key = param.split(*charArrayOf(), limit = 2)[0]
            if (key !in arrayOf(
                    "hgWebShareBrief",
                    "hgWebShareTitle",
                    "showProgress",
                    "hideTopView",
                    "hgWebShareContentUrl",
                    "hiddenTitle",
                    "forbiddenLeftSlid",
                    "hgWebShareImgUrl",
                    "hiddenFullButton",
                    "showOutlinkMenu",
                    "progressColor",
                    "showStatusBar",
                    "showShareButton",
                    "navBarColor"
                )
            ) {
                val encodeParam = try {
                    AppLog.debug("WebActivity", param)
                    param
                } catch (e: Exception) {
                    ""
                }
                AppLog.debug("WebActivity", encodeParam)
                params.add(encodeParam)
            }
        }
        val filterParams = params.joinToString(separator = "&")
        val appendUrl = if (filterParams.isEmpty()) null else filterParams
        return if (appendUrl != null) {
            urlList[0] + "?" + appendUrl
        } else {
            urlList[0]
        }
    }


    companion object {

        /**
         * Request codes for startActivityForResult that route results to filePathCallback in
         * onActivityResult. They are separate from the permission codes 0, 3 and 4.
         */
        const val REQUEST_CODE_IMAGE_CAPTURE = 2468
        const val REQUEST_CODE_FILE_PICKER = 1357
        const val REQUEST_CODE_VIDEO_CAPTURE = 2589

        /**
         * Page event key posted true when a fullscreen custom view opens and false when it closes.
         */
        private const val EventPlayerShowNative = "EventPlayerShowNative"
    }

    /**
     * An image capture returns cameraImageUri, because the camera wrote to the EXTRA_OUTPUT file.
     * The picker and video capture return data.data. A non-OK result or a missing URI answers an
     * empty array, and the callback is cleared, so each result is delivered at most once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_IMAGE_CAPTURE -> {
                if (resultCode == RESULT_OK) {
                    val imageUri = cameraImageUri
                    filePathCallback?.onReceiveValue(
                        if (imageUri != null) arrayOf(imageUri) else arrayOf()
                    )
                } else {
                    filePathCallback?.onReceiveValue(arrayOf())
                }
                filePathCallback = null
            }

            REQUEST_CODE_FILE_PICKER, REQUEST_CODE_VIDEO_CAPTURE -> {
                if (resultCode == RESULT_OK) {
                    // 获取选择的文件/视频的 URI
                    val imageUri = data?.data
                    filePathCallback?.onReceiveValue(
                        if (imageUri != null) arrayOf(imageUri) else arrayOf()
                    )
                } else {
                    filePathCallback?.onReceiveValue(arrayOf())
                }
                filePathCallback = null
            }

        }
    }

    /**
     * A grant passes every resource of the pending page request and tracks one granted event per
     * resource; a refusal denies the request. Exceptions are logged in both cases.
     * pendingPermissionRequest is cleared either way, and when none is pending, only the clearing
     * happens.
     */
    fun respondPermission(agreed: Boolean) {
        if (agreed) {
            try {
                pendingPermissionRequest?.grant(pendingPermissionRequest!!.resources)
                pendingPermissionRequest?.run {
                    // 收集授权信息
                    for (resource in resources) {
                        Tracker.track(
                            TrackEvent(
                                eventId = resource,
                                isGranted = true,
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                AppLog.error("WebActivity", e)
            }

        } else {
            try {
                pendingPermissionRequest?.deny()
            } catch (e: Exception) {
                AppLog.error("WebActivity", e)
            }
        }
        pendingPermissionRequest = null
    }

    /**
     * Injected from the "url" extra, then rewritten by filterWebUrl in initView before it is
     * loaded or reloaded.
     */
    @Autowired
    lateinit var url: String

    /**
     * 尺寸百分比
     */
    @Autowired
    @JvmField
    var widthPercent: Float = 1.0f

    /**
     * widthPercent and heightPercent are fractions of the screen size, defaulting to 1.0. In float
     * mode they scale the screen or custom sizes. Outside float mode, a heightPercent other than 1
     * only turns screenHeight from MATCH_PARENT into the measured full height.
     */
    @Autowired
    @JvmField
    var heightPercent: Float = 1.0f
}
