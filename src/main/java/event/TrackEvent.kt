package event

/** A recorded event: its id and whether it was granted. */
data class TrackEvent(val eventId: String, val isGranted: Boolean = false)
