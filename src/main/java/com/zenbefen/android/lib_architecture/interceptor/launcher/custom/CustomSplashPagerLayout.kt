/*
 * Plays a sequence of splash ads in a ViewPager2 that cannot be swiped, moving page by page until
 * the list ends, then invoking the finish callback. setLaunchData belongs before setupPager,
 * because the adapter data and page limit come from launchList at that moment. Each selected page
 * starts its video or GIF after an optional first-page delay, reads its countdown seconds and
 * starts a one-second Timer. When the count reaches zero, or a video completion reports false, the
 * next page is shown. The skip action, or a completion reporting true, ends the whole sequence.
 */
package com.zenbefen.android.lib_architecture.interceptor.launcher.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.model.Launch
import logger.LogUtil
import player.PlayerManager
import splash.SplashPagerAdapter
import task.DelayedTask
import java.util.Timer
import java.util.TimerTask

class CustomSplashPagerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var skipResText:String
    private val logTag = "AdvertisementView"

    // 添加回调函数属性
    private var onAdFinishCallback: () -> Unit = {}

    private val viewPager: ViewPager2

    private val container: ConstraintLayout
    private var delay: Long = 0L
    var timer: Timer? = null
    /**
     * Seconds left on the current page. Each page resets it from param.time, with 5 as the
     * default, and the timer thread decrements it.
     */
    var skipTimeOut: Int = 5
    var index: Int = 0
    private var launchList: ArrayList<Launch> = ArrayList()
    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.home_advertisement, this, true)
        // The !! fails at once if the inflated layout lacks either view.
        container = view.findViewById<ConstraintLayout>(R.id.container)!!
        viewPager = view.findViewById<ViewPager2>(R.id.viewPager)!!
    }

    fun setupPager(context: Context) {
        // Format string for the countdown label. It is set here because onPageSelected and the
        // timer both format with it.
        skipResText = context.resources.getString(com.zenbefen.android.lib_base.R.string.hmas_skip_time_out)

        val splashAdapter = SplashPagerAdapter(context, skip = {
            timer?.cancel()
            timer = null
            finishAd()
        }, videoPlayerCompletion = {
            if(it){
                timer?.cancel()
                timer = null
                finishAd()
            }else{
                showNextPage()
            }
        })
        splashAdapter.setData(launchList)
        viewPager.setAdapter(splashAdapter)

        // Keeps every page attached, plus two: 3 ads give a limit of 5, so pages stay alive while
        // stepping through.
        viewPager.setOffscreenPageLimit(launchList.size + 2)
        // Swiping is off, so pages change only through showNextPage.
        viewPager.setUserInputEnabled(false)

        // 添加页面切换监听器
        viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.info(logTag, "onPageSelected：$position")
                // Stops the previous page's playback before the new page's media starts.
                PlayerManager.getInstance().reset(context)
                // Only page 0 waits for the delay from setLaunchData; later pages start at once.
                DelayedTask().runDelayed({
                    // 对于视频广告，需要处理播放进度
                    if(launchList[position].mtype=="video"){
                        splashAdapter.playVideo(launchList[position].url)
                    }
                    // 对于 GIF 格式的静态文件，根据文件名或其他标识判断
                    else if (!TextUtils.isEmpty(launchList[position].url)&&launchList[position].url!!.contains(".gif")) {
                        splashAdapter.playGif(launchList[position].url!!)
                    }
                    // A missing param or time falls back to 5 seconds.
                    skipTimeOut = launchList[position].param?.time?.toInt()?:5
                    splashAdapter.skipText().setOrPost(java.lang.String.format(skipResText,skipTimeOut))

                    // 开始计时倒计时
                    startCountdown(splashAdapter)
                },if(position==0) delay else 0L)
            }
        })

    }
    fun showNextPage() {
        // The old timer is cancelled here, before the page change is posted; onPageSelected
        // starts a new one for the next page.
        timer?.cancel()
        timer = null
        // With 3 ads on page 2, nextIndex 3 equals the size, so the sequence finishes instead of
        // paging.
        val nextIndex = viewPager.currentItem + 1
        if (nextIndex < launchList.size) {
            LogUtil.info(logTag,"切换下一页广告："+skipTimeOut)
            // This can run on the Timer's background thread, so the page change is posted to the
            // UI thread.
            container.post { viewPager.setCurrentItem(nextIndex, true) }
        }else{
            finishAd()
        }
    }

    fun setLaunchData(launchData:ArrayList<Launch>,delayTime:Long=0){
        launchList=launchData
        this.delay=delayTime
    }

    /**
     * 启动倒计时
     */
    private fun startCountdown(splashAdapter:SplashPagerAdapter) {
        LogUtil.info(logTag,"开始倒计时："+skipTimeOut)
        this.timer = Timer()
        // First tick after one second, then every second. A value of 5 shows 4, 3, 2, 1, and the
        // fifth tick reaches 0 and advances.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                skipTimeOut--
                if (skipTimeOut>0){
                    LogUtil.info(logTag,"倒计时："+skipTimeOut)
                    splashAdapter.skipText().setOrPost(java.lang.String.format(skipResText,skipTimeOut))
                } else {
                    // 倒计时结束时执行跳转返回
                    showNextPage()
                }
            }
        }, 1000, 1000)
    }

    fun setOnAdFinishCallback(callback: () -> Unit) {
        this.onAdFinishCallback = callback
    }

    private fun finishAd(){
        // Posted so the player reset and callback run on the UI thread even when reached from the
        // timer.
        container.post {
            LogUtil.info(logTag,"广告结束")
            PlayerManager.getInstance().reset(context)
            onAdFinishCallback.invoke()
        }
    }

    companion object
}
