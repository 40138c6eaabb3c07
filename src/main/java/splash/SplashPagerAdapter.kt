/*
 * Binds each Launch to a page showing either an image or a video, and remembers holders by
 * position so that playVideo and playGif can later find a page's views by its url. One skipText
 * value feeds every bound page's skip button. PlayerManager keeps a single video playing, and the
 * constructor lambdas report skip taps and a video's end or error.
 */
package splash

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import bus.EventLiveData
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.model.Launch
import player.PlayerManager

/** Pages of the splash pager: an image or a video each, with the skip button and its countdown text. */
class SplashPagerAdapter(
    private val context: Context,
    private val skip: () -> Unit,
    private val videoPlayerCompletion: (Boolean) -> Unit
) : RecyclerView.Adapter<SplashPagerAdapter.PageHolder>() {

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.splash_image)!!
        val video: VideoView = view.findViewById<VideoView>(R.id.splash_video)!!
        val skip: TextView = view.findViewById<TextView>(R.id.splash_skip)!!
    }

    private var pages: List<Launch> = emptyList()
    /**
     * Maps each position to the last holder bound there; entries are replaced on rebinding and
     * never removed.
     */
    private val holders = LinkedHashMap<Int, PageHolder>()
    private val skipText = EventLiveData<String>()

    init {
        // Each new text is written to every remembered holder at once.
        skipText.observeForever { text -> holders.values.forEach { it.skip.text = text } }
    }

    fun setData(list: ArrayList<Launch>) {
        pages = list
        notifyDataSetChanged()
    }

    /** The skip button's text (set from any thread). */
    fun skipText(): EventLiveData<String> = skipText

    override fun getItemCount() = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(LayoutInflater.from(context).inflate(R.layout.item_splash_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holders[position] = holder
        val page = pages[position]
        // A page bound after the last text update still starts with the current text.
        holder.skip.text = skipText.value
        holder.skip.setOnClickListener { skip() }
        // Any mtype other than "video" is shown as an image.
        val isVideo = page.mtype == "video"
        holder.video.visibility = if (isVideo) View.VISIBLE else View.GONE
        holder.image.visibility = if (isVideo) View.GONE else View.VISIBLE
        if (!isVideo) ImageLoaderUtil.loadingImg(context, page.url, holder.image, ImageLoaderUtil.loading_400)
    }

    /** Plays the page's video; its end moves on to the next page, an error ends the splash. */
    fun playVideo(url: String?) {
        // indexOfFirst gives -1 when no page has this url, and no holder is stored under -1, so
        // the method returns. It also returns when the page was never bound.
        val holder = holders[pages.indexOfFirst { it.url == url }] ?: return
        holder.video.setVideoURI(Uri.parse(url))
        holder.video.setOnCompletionListener { videoPlayerCompletion(false) }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the splash is ended through this one path.
        holder.video.setOnErrorListener { _, _, _ -> videoPlayerCompletion(true); true }
        // PlayerManager stops any other playing video before starting this one.
        PlayerManager.getInstance().play(holder.video)
    }

    /** Shows the page's GIF (through the image loader). */
    fun playGif(url: String) {
        val holder = holders[pages.indexOfFirst { it.url == url }] ?: return
        ImageLoaderUtil.loadingImg(context, url, holder.image, ImageLoaderUtil.loading_400)
    }
}
