/*
 * Answers a web page's permission request from the dialog's buttons when the system permissions
 * are already held: confirm grants the listed resources and cancel denies the request.
 */
package com.zenbefen.android.comp_webview

import android.webkit.PermissionRequest

import permission.PermissionDialog

// Permission grant callback class
internal class PermissionGrantCallback(
    private val request: PermissionRequest,
    private val resources: Array<String>
) : PermissionDialog.Callback {
    override fun onConfirm() {
        request.grant(resources)
    }

    override fun onCancel() {
        request.deny()
    }
}
