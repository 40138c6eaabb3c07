package task

/** The splash pager's name for helper.DelayRunner. */
typealias DelayedTask = helper.DelayRunner
