/*
 * Binder callback for the package manager to report when clearing an app's data finishes.
 */
package com.jallaren.mobileguard.junkclean

import android.content.pm.IPackageDataObserver

internal class ClearCacheObserver : IPackageDataObserver.Stub() {

    /**
     * The package name and success flag are ignored, so this observer signals nothing.
     */
    override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {}
}
