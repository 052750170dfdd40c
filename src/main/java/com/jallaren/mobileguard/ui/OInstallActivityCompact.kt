/*
 * Asks the user for the permission to install unknown apps and, once the settings screen returns
 * RESULT_OK, opens the package installer on installURI. onResume opens settings only once per
 * instance, guarded by install. installURI is injected as an extra by the generated builder and is
 * read only when the result arrives.
 */
package com.jallaren.mobileguard.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.logger.core.LogManager
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@SuppressLint("Registered")
@EActivity
open class OInstallActivityCompact :Activity(){

    private var install = false
    @Extra
    lateinit  var  installURI: Uri
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(installURI,
                    "application/vnd.android.package-archive")
            // Assigning flags replaces any others; the read grant lets the installer open the
            // content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
            finish()
            LogManager.record(installURI)
        }
    }
    override fun onResume() {
        super.onResume()
        if (!install) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:com.jallaren.aotkiller"))
            startActivityForResult(intent, 10)
            install = true
        }
    }
}
