/*
 * A headless fragment issues runtime permission requests and sends each outcome to the lambda
 * stored under that request's code. Callbacks stay in maps until their result arrives or the
 * fragment is destroyed. `retainInstance` keeps those maps alive across configuration changes. It
 * also keeps a view map that is emptied whenever its view is destroyed.
 */
package com.jallaren.mobileguard.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.collection.SimpleArrayMap
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

class PermissionFragment : Fragment() {

    val views = mutableMapOf<Int, View>()

    /**
     * Request codes start at 100 and increase by one per request, so pending callbacks never share
     * a key.
     */
    private val requestCodeCounter = AtomicInteger(100)
    private val permissionCallbacks = SimpleArrayMap<Int, (Int) -> Unit>()
    private val activityResultCallbacks = SimpleArrayMap<Int, (resultCode: Int, data: Intent?) -> Unit>()

    private fun requestWithCallback(permissions: Array<out String>, callback: (Int) -> Unit) {
        val requestCode = requestCodeCounter.getAndIncrement()
        permissionCallbacks.put(requestCode, callback)
        requestPermissions(permissions, requestCode)
    }

    fun checkAndRequest(dialog: Lazy<Dialog>?, permissions: Array<out String>, callback: (Int) -> Unit) {
        // When a rationale is due and a dialog is supplied, the dialog is shown and no request is
        // made, so the callback is not invoked.
        if (shouldShowRationale(*permissions) && dialog != null) {
            dialog.value.show()
            return
        }
        requestWithCallback(permissions, callback)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Removing the entry before invoking it makes each callback fire at most once, and unknown
        // codes are ignored.
        activityResultCallbacks.remove(requestCode)?.invoke(resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        retainInstance = true
    }

    override fun onDestroy() {
        // Results that arrive after destruction find no callback and are dropped.
        permissionCallbacks.clear()
        activityResultCallbacks.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0: all granted, -2: denied without rationale, -1: denied
        val message = if (allGranted(*grantResults)) 0 else {
            if (!shouldShowRationale(*permissions)) -2 else -1
        }
        // The callback is removed before it runs, so a repeated result for the same code does
        // nothing.
        permissionCallbacks.remove(requestCode)?.invoke(message)
    }

    fun clearViews() {
        views.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
