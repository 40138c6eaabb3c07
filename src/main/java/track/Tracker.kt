package track

import com.zenbefen.android.lib_architecture.framework.FrameworkCenter
import event.TrackEvent

/** Records events into the framework configuration, where the web screens read grants back. */
object Tracker {
    fun track(event: TrackEvent) {
        FrameworkCenter.setConfig(event.eventId, event.isGranted)
    }
}
