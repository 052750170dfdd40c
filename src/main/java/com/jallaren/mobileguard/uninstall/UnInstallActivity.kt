/*
 * Shows a full-screen reminder after an app is removed, with the size passed in the "appSize"
 * extra and a button that leads to cleanup. initViews records the show time, fills the texts, logs
 * a show event and wires the buttons. The confirm button goes through requestStoragePermission,
 * which checks all-files access on Android R and later and otherwise asks for the legacy storage
 * permissions. Once access is held, openMainAndJunkClean opens MainActivity with
 * JunkClean2Activity on top and closes the reminder. Back presses and touches outside do not
 * dismiss it; only the close icon or the cleanup path does.
 */
package com.jallaren.mobileguard.uninstall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.loyalty.AdStatsLogger
import app.loyalty.ChannelProvider
import app.settings.uninstallShowTime
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.junkclean.JunkClean2Activity
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.util.NetworkUtils
import com.jallaren.mobileguard.util.PermissionPageManager
import com.jallaren.mobileguard.util.requestPermissions
import com.safedk.android.utils.Logger
import java.math.BigDecimal

class UnInstallActivity : AppCompatActivity() {

    private var mAppSize: Long = 0

    /**
     * Picks the unit from the whole kilobyte count and rounds to two decimals: below 1000 KB the
     * result is in KB, from 1024000 KB it is in GB, and in between it is in MB. For example,
     * 5,242,880 bytes is 5120 KB, which takes the MB branch and gives 5120/1024 = 5.0 MB. Counts
     * from 1000 to 1023 KB land in MB as values just under 1.
     */
    private fun formatSize(size: Long): String {
        val value: String
        val sizeKb = BigDecimal((size / 1024.0f).toDouble())
        val wholeKb = size / 1024
        if (wholeKb < 1000) {
            val result = sizeKb.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            value = result.toString() + resources.getString(R.string.FileSizeKB)
        } else if (wholeKb >= 1024000) {
            val result = sizeKb.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            // The rounded KB value is divided by 1024*1024, so 2,097,152,000 bytes (2,048,000 KB)
            // gives 1.953125, rounded to 1.95 GB.
            val size = BigDecimal(result / (1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            value = size.toString() +  resources.getString(R.string.FileSizeGB)

        } else {
            val result = sizeKb.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            val size = BigDecimal(result / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            value = size.toString() + resources.getString(R.string.FileSizeMB)
        }
        return value
    }

    private fun openMainAndJunkClean() {
        val initActivityIntent = Intent(this@UnInstallActivity, JunkClean2Activity::class.java)
        val initMainActivityIntent = Intent(this@UnInstallActivity, MainActivity::class.java)
        // Both are started as one stack, with the last intent on top, so MainActivity sits under
        // JunkClean2Activity and is shown when the cleaner is closed.
        startActivities(arrayOf(initMainActivityIntent, initActivityIntent))
        finish()
    }

    fun initViews() {
        val pkg = intent.getStringExtra("pkgName")
        mAppSize = intent.getLongExtra("appSize", 0)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Written again each time initViews runs, so it holds the latest time the reminder was
        // shown.
        uninstallShowTime = System.currentTimeMillis()
        // Without a size extra, mAppSize stays 0, and the dialog switches to the general reminder
        // title with an empty size text.
        if (mAppSize > 0) {
            val sizeStr = formatSize(mAppSize)

            findViewById<TextView>(R.id.uninstall_size)!!.text = sizeStr

        } else {
            findViewById<TextView>(R.id.uninstall_title)!!.setText(R.string.uninstall_reminder)
            findViewById<TextView>(R.id.uninstall_size)!!.text = ""

        }
        setFinishOnTouchOutside(false)
        AdStatsLogger.logEvent(
            null,
            "Reminder",
            "UninstallAppsReminder_Show",
            0,
            ChannelProvider.getChannel(NetworkUtils.getNetworkType()))


        findViewById<TextView>(R.id.uninstall_ok_button)!!.setOnClickListener {
            requestStoragePermission()
        }

        findViewById<ImageView>(R.id.uninstall_reminder_close)!!.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uninstall_reminer)
        initViews()
    }


    fun requestStoragePermission() {
        // From Android R on, storage access means all-files access. If it has not been granted,
        // the user is sent to this package's settings page for it, and cleanup starts only on a
        // later tap once access is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                openMainAndJunkClean()
            } else {
                val allFileIntent =
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                allFileIntent.data = Uri.parse("package:$packageName")
                safedkActivityStartActivity(
                    this,
                    allFileIntent
                )
            }
        } else {

        requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // A result of 0 opens the cleanup and -2 opens the permission settings page through
            // PermissionPageManager; any other value does nothing.
            when (it) {
                0 ->{
                    openMainAndJunkClean()
                }
                -2 -> {
                    PermissionPageManager(this).openPermissionPage()
                }
            }
        }

        }

        // Logged on every tap of the confirm button, whichever branch above was taken.
        AdStatsLogger.logAction("Reminder", "UninstallAppsReminder_ClickCoolButton", null)

    }


    // Ignore the back key so the reminder stays open.
    override fun onBackPressed() {
    }

    companion object {
        // Logs the call before starting the activity; a null intent is skipped.
        @JvmStatic
        fun safedkActivityStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
