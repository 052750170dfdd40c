/*
 * Decides from synced preferences whether to show an update prompt. If the user accepts, it
 * downloads the APK through DownloadManager, checks that its signatures match the installed app,
 * and passes it to the system installer. maybeShowUpdate is the entry point and starts the
 * generated UpdateDialog_ activity; each time the views bind, showTimes goes up by one. Once
 * showTimes reaches apkShowTimes, the version is stored in disableVersion and skipped from then
 * on. startDownload, the application-level receiver and installApk pass path and downloadId
 * through the instance and downloadStarted through the companion.
 */
package com.jallaren.mobileguard.ui

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.content.FileProvider
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.logger.core.LogManager
import com.logger.core.Logger
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.MobileGuardApplication
import com.jallaren.mobileguard.analytics.AdReporter
import com.jallaren.mobileguard.analytics.AnalyticsEvents
import com.jallaren.mobileguard.util.Preferences
import com.jallaren.mobileguard.util.SnakeCasePreference
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import java.io.File

/**
 * 升级更新对话框
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_update_dialog)
open class UpdateDialog : BaseActivity() {

    companion object {

        /**
         * Lives in the companion, so a second dialog cannot enqueue another download until the
         * matching completion broadcast clears it; it is held only in memory.
         */
        private var downloadStarted = false // 判断是否开始更新

        /**
         * Read-only here. An apkShowTimes of -1 turns on a forced mode: back is ignored and
         * nextButton is hidden.
         */
        private val apkUrl: String by SnakeCasePreference("")
        private val apkVersion: Int by SnakeCasePreference(0)
        private val apkShowTimes: Int by SnakeCasePreference(0)
        /**
         * Written by this class: showTimes counts prompts for the current version, and
         * disableVersion keeps the last version whose count ran out.
         */
        private var showTimes: Int by Preferences<Int>(0)
        private var disableVersion: Int by Preferences<Int>(0)

        private val logger: Logger get() = LogManager.getLogger("Update")

        fun maybeShowUpdate() {
            logger.info("remote version = $apkVersion, show times = $apkShowTimes, apk url = $apkUrl")
            // Branches are tried in order and the first match wins. Example: apkVersion 720,
            // disableVersion 0, a URL set, apkShowTimes 3. With showTimes 0 or 1, the range
            // 1..showTimes does not contain 3, so the dialog shows. At showTimes 3 it does, so the
            // else branch disables version 720.
            when {
                // 709 为当前版本号
                apkVersion <= 709 -> {
                    logger.debug("要更新到的版本$apkVersion < 当前版本709,无需展示")
                }
                apkVersion <= disableVersion -> {
                    logger.debug("要更新到的版本${apkVersion}展示次数已展示完成，不在展示")
                }
                apkUrl.isBlank() -> {
                    logger.debug("要更新到的版本${apkVersion}其${apkUrl}为空，不提示更新")
                }
                apkShowTimes == 0 -> {
                    logger.debug("要更新到的版本${apkVersion}展示次数为0, 无需展示")
                }
                // With apkShowTimes -1, the value is never in 1..showTimes, so the prompt shows
                // every time and never reaches the else branch.
                apkShowTimes !in 1..showTimes -> {
                    UpdateDialog_
                            .intentBuilder(MobileGuardApplication.getInstance())
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start()
                }
                else -> {
                    logger.debug("要更新到的版本${apkVersion}已展示次数${showTimes} >= ${apkShowTimes}, 无需展示")
                    disableVersion = apkVersion
                    // The reset lets a newer version, which must exceed disableVersion, start
                    // counting from zero.
                    showTimes = 0

                }
            }
        }

        private fun getCachePath(): String {
            // Uses the external cache only when storage is mounted and the directory is not null,
            // else the internal cache. The millisecond file name gives each download its own file.
            val path = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && MobileGuardApplication.getInstance().externalCacheDir != null) {
                "${MobileGuardApplication.getInstance().externalCacheDir!!.path}${File.separator}${System.currentTimeMillis()}.apk"
            } else {
                "${MobileGuardApplication.getInstance().cacheDir.path}${File.separator}${System.currentTimeMillis()}.apk"
            }
            logger.debug("生成下载路径$path")
            return path
        }
    }

    @ViewById
    lateinit var nextButton: View

    /**
     * Stays -1 until enqueue. The receiver reads the extra with a default of -2, so a missing
     * extra never matches an unset id.
     */
    private var downloadId: Long = -1
    private lateinit var path: String

    /**
     * Registered on the application rather than the activity, because onUpdateClicked finishes the
     * activity right after starting the download. The receiver keeps this instance reachable, so
     * path and downloadId still hold when installApk runs.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2)
                // Completions of other apps' downloads carry other ids and are ignored.
                if (downloadId == this@UpdateDialog.downloadId) {
                    downloadStarted = false
                    logger.verbose("下载结束")
                    installApk()
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED == intent.action)
            {
                val viewDownloadIntent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
                viewDownloadIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                MobileGuardApplication.getInstance().startActivity(viewDownloadIntent)
            }
        }
    }


    @Click
    protected fun onUpdateClicked() {
        AdReporter.report("UpdateReminderPopup_ClickUpdateButton_aa007_5.7.80")
        AnalyticsEvents.eventLogger.logEvent("UpdateReminderPopup_ClickUpdateButton_aa007_5.7.80")
        // If a download is already running, startDownload returns at once, yet the prompt still
        // closes.
        startDownload(apkUrl)
        finish()
    }

    @Click
    protected fun onLaterClicked() {
        AdReporter.report("UpdateReminderPopup_ClickLaterButton_aa007_5.7.80")
        AnalyticsEvents.eventLogger.logEvent("UpdateReminderPopup_ClickLaterButton_aa007_5.7.80")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdReporter.report("UpdateReminderPopup_Show_aa007_5.7.80")
        AnalyticsEvents.eventLogger.logEvent("UpdateReminderPopup_Show_aa007_5.7.80")
    }

    override fun onBackPressed() {
        // apkShowTimes 为 -1 时禁止返回键
        if (apkShowTimes != -1) {
            super.onBackPressed()
        }
    }

    @AfterViews
    protected fun recordShow() {
        configureWindow()
        if (apkShowTimes == -1) {
            nextButton.visibility = View.INVISIBLE
        }
        // Counted when the views bind, so a display dismissed with back still counts toward
        // apkShowTimes.
        showTimes = showTimes + 1
    }

    private fun startDownload(apkUrl: String) {
        // 当前已经在下载，不再重复下载
        if (downloadStarted) return
        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri = Uri.parse(apkUrl)
        val request = DownloadManager.Request(downloadUri)
        logger.debug(downloadUri.toString())
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        // Must be set before the completion broadcast, since installApk reads path. It is
        // lateinit, so calling installApk before any download would throw.
        this.path = getCachePath()
        request.setDestinationUri(Uri.fromFile(File(path)))
        request.setMimeType("application/vnd.android.package-archive")
        request.setTitle("${getString(R.string.stk_app_name)} Update")
        // The id returned by enqueue is the one compared in downloadReceiver.
        downloadId = dm.enqueue(request)
        downloadStarted = true
        // 注册广播，监听下载结束的消息
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        application.registerReceiver(downloadReceiver, filter)
        logger.verbose("下载开始")
    }

    private fun configureWindow() {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT) // 设置充满全屏
        window.setGravity(Gravity.CENTER)            //将窗口设定在中央,确认对话框的位置
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setWindowAnimations(android.R.style.Animation_Activity);
        window.setDimAmount(0.65f);
        setFinishOnTouchOutside(false)
    }

    private fun installApk() {
        val intentInstall = Intent(Intent.ACTION_VIEW)
        val file = File(path)
        // A file that fails the signature check is left in place and no installer opens.
        if (!hasSameSigner(file)) {
            logger.error("安装包签名校验失败")
            return
        }
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the file goes out as a content URI.
            uri = FileProvider.getUriForFile(MobileGuardApplication.getInstance(), "com.jallaren.aotkiller.provider",file)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Without the install permission, OInstallActivityCompact asks for it and then
                // starts the install itself.
                if (!packageManager.canRequestPackageInstalls()) {
                    OInstallActivityCompact_
                            .intentBuilder(this)
                            .setInstallUri(uri)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start()
                    return
                }
            }
            intentInstall.setDataAndType(uri, "application/vnd.android.package-archive")
            logger.debug(uri.toString())
            intentInstall.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else {
            intentInstall.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive")
            // On older versions a plain file URI works without a grant.
            intentInstall.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // Checking that some activity resolves the intent first avoids an
        // ActivityNotFoundException when no installer is present.
        val install: List<ResolveInfo> = packageManager.queryIntentActivities(intentInstall, 0)
        if (install.isNotEmpty()) {
            logger.verbose("开始安装")
            startActivity(intentInstall)
        } else {
            logger.error("安装失败")
        }
    }

    @Suppress("DEPRECATION")
    private fun hasSameSigner(file: File): Boolean {
        // Accepts only a regular file that parses as an archive, carries this app's package name
        // and has a non-empty signature set equal to the installed app's. Example: one matching
        // certificate gives true; an extra certificate makes the sets differ and gives false.
        if (!file.isFile) return false
        val archive = packageManager.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        val theirs = archive.signatures ?: return false
        val own = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures ?: return false
        return theirs.isNotEmpty() && theirs.toSet() == own.toSet()
    }
}
