package webutil

/** Where a floating web window sits. */
enum class Position { left, right, top, bottom, center, centerGrows }
