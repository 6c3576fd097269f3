package com.welderex.framework.api

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

object WelderexAppPermissionApi {
    /**
     * Runs [action] at once when the permission is held; otherwise asks for it with [requestCode]
     * and runs nothing.
     */
    fun doSomethingWithCheckPermissionInDialogFragment(
        fragment: DialogFragment,
        permission: String,
        requestCode: Int,
        action: () -> Unit
    ) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            action()
        } else {
            @Suppress("DEPRECATION")
            fragment.requestPermissions(arrayOf(permission), requestCode)
        }
    }
}
