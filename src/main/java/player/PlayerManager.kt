package player

import android.content.Context
import android.widget.VideoView

/** The one video playing at a time (splash pages): play hands it a view, reset stops it. */
class PlayerManager private constructor() {
    private var current: VideoView? = null

    fun play(view: VideoView) {
        if (current != view) current?.stopPlayback()
        current = view
        view.start()
    }

    fun reset(context: Context) {
        current?.stopPlayback()
        current = null
    }

    companion object {
        private val instance = PlayerManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
