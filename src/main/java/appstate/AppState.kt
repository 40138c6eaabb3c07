/*
 * Names the scopes of app state: current Activity, foreground, background, whole lifetime.
 */
package appstate

enum class AppState {
    /**
     * 当前Activity
     */
    CURRENT_ACTIVITY,

    /**
     * app在前台
     */
    FOREGROUND,

    /**
     * app在后台
     */
    BACKGROUND,

    /**
     * app全生命周期
     */
    ALL_TIME
}
