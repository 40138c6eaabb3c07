/*
 * Builds the permission arrays that web pages request and checks whether all of them are granted.
 * It also explains a request in a dialog whose buttons report to a Callback, and builds a denied
 * message from the same list of names. Each second name in these objects only forwards to the
 * first.
 */
package permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import com.zenbefen.android.lib_base.R

/** Permission groups that web pages ask for (camera, microphone). */
object PermissionGroups {
    @JvmStatic
    fun camera(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    @JvmStatic
    fun audio(): Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

    @JvmStatic
    fun cameraAndAudio(): Array<String> = camera() + audio()

    /**
     * True only when every permission in the array is granted; an empty array gives true.
     */
    @JvmStatic
    fun isGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** The hoo web SDK's names for the same groups. */
    @JvmStatic
    fun microphone() = audio()

    @JvmStatic
    fun cameraAndMicrophone() = cameraAndAudio()

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>) = isGranted(context, permissions)
}

/** Explains a permission request before the system asks; Callback gets the user's answer. */
object PermissionDialog {
    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    @JvmStatic
    fun show(activity: Activity, permissions: Array<String>, callback: Callback) {
        // Back presses and outside touches do not close this dialog, so the answer comes through
        // one of the two buttons.
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.hmas_permission_request, names(activity, permissions)))
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onCancel() }
            .setCancelable(false)
            .show()
    }

    /** The message shown when the permissions are denied for good. */
    fun deniedMessage(context: Context, permissions: Array<String>): String =
        context.getString(R.string.hmas_permission_denied, names(context, permissions))

    @JvmStatic
    fun getDeniedMessage(context: Context, permissions: Array<String>) = deniedMessage(context, permissions)

    /**
     * Every permission other than CAMERA is named as the microphone. Camera plus audio gives the
     * camera name, the separator 、 and then the microphone name.
     */
    private fun names(context: Context, permissions: Array<String>) = permissions.joinToString("、") {
        context.getString(if (it == Manifest.permission.CAMERA) R.string.hmas_permission_camera else R.string.hmas_permission_microphone)
    }
}
