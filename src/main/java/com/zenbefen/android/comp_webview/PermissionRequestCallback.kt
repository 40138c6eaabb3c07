/*
 * Handles the dialog shown when a page asks for camera or microphone access that the app does not
 * yet hold. Confirm stores the page request on the activity and asks the system through
 * PermissionUtils. handlePermissionResult then receives the outcome and grants or denies the
 * stored request. Cancel denies the request at once and clears the pending field.
 */
package com.zenbefen.android.comp_webview

import android.webkit.PermissionRequest

import com.blankj.utilcode.util.PermissionUtils

import permission.PermissionDialog

import util.Toaster

// Permission request callback class
internal class PermissionRequestCallback(
    private val activity: OldWebActivity,
    private val request: PermissionRequest,
    private val permissions: Array<String>,
    private val requestCode: Int
) : PermissionDialog.Callback {

    /**
     * The request must be stored before asking, since respondPermission reads
     * pendingPermissionRequest when the result arrives.
     */
    override fun onConfirm() {
        // 保存原申请
        activity.pendingPermissionRequest = request
        // 执行申请
        PermissionUtils.permission(*permissions)
            .callback(PermissionUtils.SingleCallback { allGranted, granted, deniedForever, denied ->
                onPermissionResult(
                    activity,
                    requestCode,
                    permissions,
                    allGranted,
                    granted,
                    deniedForever,
                    denied
                )
            })
            .request()
    }

    override fun onCancel() {
        // 若拒绝,原申请反馈为不允许
        request.deny()
        activity.pendingPermissionRequest = null
    }

    companion object {

        /**
         * Permanently denied permissions also show a message and open the app settings page before
         * the denial is reported.
         */
        private fun onPermissionResult(
            activity: OldWebActivity,
            requestCode: Int,
            permissions: Array<String>,
            allGranted: Boolean,
            granted: List<String>,
            deniedForever: List<String>,
            denied: List<String>
        ) {
            if (allGranted) {
                activity.handlePermissionResult(requestCode, true)
            } else if (!deniedForever.isEmpty()) {
                Toaster.show(PermissionDialog.deniedMessage(activity, permissions))
                PermissionUtils.launchAppDetailsSettings()
                activity.handlePermissionResult(requestCode, false)
            } else {
                activity.handlePermissionResult(requestCode, false)
            }
        }

    }

}
