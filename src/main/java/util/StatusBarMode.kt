package util

/** Status bar icon style: WHITE = light icons on a dark bar, BLACK = dark icons on a light bar. */
enum class StatusBarMode(val mode: Int) {
    WHITE(0), BLACK(1)
}
