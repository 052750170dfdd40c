package com.jallaren.mobileguard.junkclean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.IPackageDataObserver
import android.content.pm.PackageManager
import android.content.pm.PackageParser
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.animation.LinearInterpolator
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.launcher.LaunchableApps
import app.prefs.AppSettings
import com.jallaren.mobileguard.R
import com.jallaren.mobileguard.data.NqFile
import com.jallaren.mobileguard.util.AndroidVersion
import com.jallaren.mobileguard.util.AppLog
import com.jallaren.mobileguard.util.AppUtils
import com.jallaren.mobileguard.util.app as application
import com.jallaren.mobileguard.util.randomUpTo
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class JunkCleanViewModel : ViewModel() {

    private val systemAndroidPath = Environment.getExternalStorageDirectory().absolutePath + "/SystemAndroid"

    private var totalSize = 1024.0 * 1024.0 * 1024.0 * (1 + Math.random())

    val totalSizeBytes: Double
        get() = totalSize

    private val storagePrefix = "primary:"
    private val dataPath = "SystemAndroid/Data"

    private val dataPartitionBytes: Long
        get() {
            val dataDir = Environment.getDataDirectory()
            val stat = StatFs(dataDir.path)
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            return totalBlocks * blockSize
        }

    val progressData = MutableLiveData<Int>()

    val sizeData = MutableLiveData<Array<String>>()

    val pathData = MutableLiveData<String>()

    var rootDocument: DocumentFile? = null // Only valid in Android 10+

    var stopped = false

    val progressTracker = BinarySemaphore()

    private val fileList = Collections.synchronizedList(mutableListOf<NqFile>())

    private var collecting = true

    // The model outlives a rotated screen, whose onCreate asks again: one scan per model.
    private var scanStarted = false

    fun startScan() {
        if (scanStarted) return
        scanStarted = true
        val animator = ValueAnimator.ofInt(1, 100)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (!collecting) {
                    progressData.postValue(100)
                    sizeData.postValue(NqFile.splitSize(totalSizeBytes))
                }
                stopped = true
            }
        })
        animator.interpolator = LinearInterpolator()
        animator.duration = (1000f * (50 + 10 * Math.random())).toLong()
        animator.start()
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            if (value != 100) {
                progressData.postValue(value)
                sizeData.postValue(NqFile.splitSize(totalSizeBytes * value / 100))
            }
        }
        initCacheMemory()
        if (AndroidVersion.isAndroid10()) {
            scanFiles()
        } else {
            scanAndShowFiles()
        }
    }

    fun updateSelectedSize() {
        totalSize = fileList.filter { it.isChecked }.map { it.size }.sum()
        for (f in fileList.filter { it.isChecked }) {
            AppLog.logVerbose("remove file path1:${f.filePath}")
        }
        sizeData.postValue(NqFile.splitSize(totalSize))
    }

    fun groupFiles(): List<NqFileGroup> {
        val groupList = mutableListOf<NqFileGroup>()
        val apkFiles = mutableListOf<NqFile>()
        val downFiles = mutableListOf<NqFile>()
        val largeFiles = mutableListOf<NqFile>()
        val cacheFiles = mutableListOf<NqFile>()
        for (f in fileList) {
            when (f.type) {
                NqFile.FileType.APK_FILE -> {
                    if (AppSettings.isInApkWhiteList(application, f.fileName)) {
                        f.isChecked = false
                    }
                    apkFiles.add(f)
                }
                NqFile.FileType.DOWNLOAD_FILE -> downFiles.add(f)
                NqFile.FileType.LARGE_FILE -> largeFiles.add(f)
                NqFile.FileType.CACHE_FILE -> cacheFiles.add(f)
                else -> {}
            }
        }
        if (apkFiles.size > 0) {
            apkFiles.sort()
            groupList.add(NqFileGroup(application.getString(R.string.invalid_apk), apkFiles))
        }
        if (cacheFiles.size > 0) {
            groupList.add(NqFileGroup(application.getString(R.string.application_residue), cacheFiles))
        }
        if (downFiles.size > 0) {
            downFiles.sort()
            groupList.add(NqFileGroup(application.getString(R.string.offline_download_cache), downFiles))
        }
        if (largeFiles.size > 0) {
            largeFiles.sort()
            groupList.add(NqFileGroup(application.getString(R.string.large_files), largeFiles))
        }
        return groupList
    }

    fun clearCache() {
        requestFreeStorage(application)
        Thread { deleteAllInBackground() }.start()
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun scanFiles() {
        val files = ConcurrentLinkedQueue<DocumentFile>()
        GlobalScope.launch(Dispatchers.IO) {
            rootDocument?.let { file ->
                val directories = LinkedList<DocumentFile>()
                directories.add(file)

                while (directories.isNotEmpty() && !stopped) {
                    val child = directories.removeFirst()
                    val subFiles = child.listFiles()
                    for (subFile in subFiles) {
                        if (subFile.isDirectory) {
                            if (!TextUtils.equals(subFile.uri.lastPathSegment, storagePrefix + dataPath)) {
                                directories.add(subFile)
                                files.add(subFile)
                            }
                        } else {
                            addDocumentFromScan(subFile)
                            files.add(subFile)
                        }
                    }
                }

                collecting = false

                if (stopped) {
                    progressData.postValue(100)
                    sizeData.postValue(NqFile.splitSize(totalSizeBytes))
                }

                // a background job to show scanning
                GlobalScope.launch(Dispatchers.IO) {
                    delay(200)
                    if (stopped) {
                        return@launch
                    }
                    var iterator = files.iterator()
                    while (true) {
                        while (iterator.hasNext()) {
                            val f = iterator.next()
                            pathData.postValue(f.uri.lastPathSegment?.removePrefix(storagePrefix))
                            delay(60)
                        }
                        if (stopped) {
                            break
                        }
                        iterator = files.iterator()
                    }
                }
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun scanAndShowFiles() {
        val files = ConcurrentLinkedQueue<File>()
        GlobalScope.launch(Dispatchers.IO) {
            val rootFile = Environment.getExternalStorageDirectory()
            val directories = LinkedList<File>()
            directories.add(rootFile)

            while (directories.isNotEmpty() && !stopped) {
                val child = directories.removeFirst()
                val subFiles = child.listFiles() ?: continue
                for (subFile in subFiles) {
                    if (subFile.isDirectory) {
                        if (!subFile.absolutePath.contains(systemAndroidPath)) {
                            files.add(subFile)
                            directories.add(subFile)
                        }
                    } else {
                        files.add(subFile)
                        addFileFromScan(subFile) // in the walk: a file classified later was dropped once collecting ended
                    }
                }
            }

            collecting = false

            if (stopped) {
                progressData.postValue(100)
                sizeData.postValue(NqFile.splitSize(totalSizeBytes))
            }
        }

        // a background job to show scanning
        GlobalScope.launch(Dispatchers.IO) {
            delay(200)
            if (stopped) {
                return@launch
            }
            var iterator = files.iterator()
            while (true) {
                while (iterator.hasNext()) {
                    val `f` = iterator.next()
                    pathData.postValue(`f`.path.removePrefix("/storage/emulated/0/"))
                    delay(60)
                }
                if (stopped) {
                    break
                }
                iterator = files.iterator()
            }
        }
    }

    private fun initCacheMemory() {
        GlobalScope.launch {
            val apps = LaunchableApps.getLaunchableApps()
            var size = totalSize / apps.size
            fun randSize(): Double {
                if (Math.random() >= 0.5) {
                    return size + randomUpTo(size / 3)
                } else {
                    return size - randomUpTo(size / 3)
                }
            }
            for (app in apps) {
                val f = NqFile()
                f.type = NqFile.FileType.CACHE_FILE
                f.size = randSize()
                f.apkName = app.getLabelName(application)
                f.isChecked = true
                f.icon = app.getIcon(application)
                f.isChecked = true
                fileList.add(f)
            }
            progressTracker.acquire()
            try {
                totalSize = fileList.filter { it.isChecked }.map { it.size }.sum()
            } catch (e: ConcurrentModificationException) {

            }
            progressTracker.release()
        }
    }

    private fun addFileFromScan(file: File) {
        if (file.isHidden || !collecting || stopped) {
            return
        }
        var mf = NqFile(file)
        if (file.path.lowercase().contains(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path.lowercase())) {
            mf = NqFile(file)
            mf.type = NqFile.FileType.DOWNLOAD_FILE
        }
        if (file.length() > 1024 * 1024 * 10) {
            mf.type = NqFile.FileType.LARGE_FILE
            mf.isChecked = false
        }
        if (file.name.lowercase().endsWith(".apk")) {
            mf.type = NqFile.FileType.APK_FILE
            Pair(checkInstalledApk(file.path), loadApkInfo(file.path)).let {
                it.second[0]?.let { name -> mf.apkName = name as String }
                it.second[1]?.let { d -> mf.icon = d as Drawable }
                if (it.first.first) {

                    mf.isPkgInstalled = true
                    totalSize += mf.size
                    mf.isChecked = true
                } else {
                    mf.isPkgInstalled = false
                    mf.isChecked = false
                }
            }
        }
        fileList.add(mf)
    }

    private fun addDocumentFromScan(file: DocumentFile) {
        if (file.isVirtual || !collecting || stopped) {
            return
        }
        var mf = NqFile(file)
        file.uri.lastPathSegment?.let {
            if (it.lowercase().contains(storagePrefix + "download")) {
                mf = NqFile(file)
                mf.type = NqFile.FileType.DOWNLOAD_FILE
                // Do not check Download files
                mf.isChecked = false
            }
        }
        if (file.length() > 1024 * 1024 * 10) {
            mf.type = NqFile.FileType.LARGE_FILE
            mf.isChecked = false
        }
        file.name?.let {
            if (it.lowercase().endsWith(".apk")) {
                mf.type = NqFile.FileType.APK_FILE
                Pair(checkInstalledApk(it), loadApkInfo(it)).let {
                    it.second[0]?.let { name -> mf.apkName = name as String }
                    it.second[1]?.let { d -> mf.icon = d as Drawable }
                    if (it.first.first) {
                        mf.isPkgInstalled = true
                        totalSize += mf.size
                        mf.isChecked = true
                    } else {
                        mf.isPkgInstalled = false
                        mf.isChecked = false
                    }
                }
            }
        }
        fileList.add(mf)
    }

    private fun checkInstalledApk(filePath: String)
            : Pair<Boolean, String> {
        val packageInfo = application.packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
        var result = false
        var pkgName = ""
        if (packageInfo != null) {
            pkgName = packageInfo.applicationInfo!!.packageName
            result = AppUtils.isAppInstalled(application, pkgName)
        }
        return result to pkgName
    }

    private fun deleteAllInBackground() {
        val selection = fileList.filter { it.isChecked }
        if (selection.isNotEmpty()) {
            deleteFiles(selection)
        }
    }

    private fun deleteFiles(files: List<NqFile>) {
        for (f in files) {
            if (AndroidVersion.isAndroid10()) {
                f.documentFile?.let {
                    deleteDocument(it)
                }
            } else {
                f.filePath?.let {
                    deleteFilePath(it)
                }
            }
        }
    }

    private fun deleteDocument(file: DocumentFile): Boolean {
        return file.exists() && file.delete()
    }

    private fun deleteFilePath(filePath: String): Boolean {
        val file = File(filePath)
        return file.exists() && file.delete()
    }

    private fun loadApkInfo(sourcePath: String): Array<Any?> {
        val apkFile = File(sourcePath)
        val result = arrayOfNulls<Any>(2)

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val pm = application.packageManager
                val pkgInfo = pm.getPackageArchiveInfo(sourcePath, 0)
                val appInfo = pkgInfo!!.applicationInfo!!
                appInfo.sourceDir = sourcePath
                appInfo.publicSourceDir = sourcePath
                result[0] = appInfo.loadLabel(pm).toString()
                if (pkgInfo.applicationInfo!!.loadIcon(pm) != null) {
                    result[1] = pkgInfo.applicationInfo!!.loadIcon(pm)
                } else {
                    result[1] = null
                }
            } else {
                var pkg: PackageParser.Package?
                // PackageParser(String) is gone from the current platform, so it is looked up by
                // reflection; where it is missing the outer catch falls back to the file name.
                val packageParser = PackageParser::class.java.getConstructor(String::class.java).newInstance(sourcePath)
                val returnMetrics = DisplayMetrics()
                returnMetrics.setToDefaults()
                val assetManager = AssetManager::class.java.newInstance()
                try {
                    val assMgrCls = AssetManager::class.java
                    val methodAdd = assMgrCls.getMethod("addAssetPath", String::class.java)
                    methodAdd.invoke(assetManager, sourcePath)
                    pkg = PackageParser::class.java.getMethod("parsePackage", File::class.java, String::class.java, DisplayMetrics::class.java, Int::class.javaPrimitiveType)
                        .invoke(packageParser, apkFile, sourcePath, returnMetrics, 0) as PackageParser.Package?
                } catch (e: Exception) {
                    e.printStackTrace()
                    pkg = null
                    val fileName = apkFile.name
                    val lastDotPos = fileName.lastIndexOf('.')
                    if (lastDotPos > -1 && lastDotPos < fileName.length - 1) {
                        fileName.substring(0, lastDotPos).let { result[0] = it }
                    } else {
                        result[0] = fileName
                    }
                    result[1] = null
                }
                val resMgr = Resources(assetManager, returnMetrics, application.resources.configuration)
                try {
                    val labelRes = pkg!!.applicationInfo.labelRes
                    if (labelRes != 0) {
                        result[0] = resMgr.getString(labelRes)
                    } else {
                        result[0] = pkg.packageName
                    }
                } catch (e: Resources.NotFoundException) {
                    result[0] = pkg!!.packageName
                }
                try {
                    val icon = pkg!!.applicationInfo.icon
                    if (icon != 0) {
                        result[1] = resMgr.getDrawable(icon)
                    } else {
                        result[1] = null
                    }
                } catch (e: OutOfMemoryError) {
                    result[1] = null
                } catch (e: Resources.NotFoundException) {
                    result[1] = null
                }
            }
        } catch (e: Exception) {
            val fileName = apkFile.name
            val lastDotPos = fileName.lastIndexOf('.')
            if (lastDotPos > -1 && lastDotPos < fileName.length - 1) {
                fileName.substring(0, lastDotPos).let {
                    result[0] = it
                }
            } else {
                result[0] = fileName
            }
            result[1] = null
        }

        return result
    }

    fun requestFreeStorage(context: Context) {
        try {
            val pm = context.applicationContext.packageManager
            val m = pm.javaClass.getMethod(
                "freeStorageAndNotify", Long::class.java,
                IPackageDataObserver::class.java
            )
            m.invoke(
                pm, dataPartitionBytes - 1, ClearCacheObserver()
            )
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
