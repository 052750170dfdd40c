package com.jallaren.mobileguard.junkclean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.permission.overlay.SDCardTipActivity
import com.jallaren.mobileguard.ui.BaseActivity
import com.jallaren.mobileguard.util.AndroidVersion
import com.jallaren.mobileguard.util.AppLog
import com.jallaren.mobileguard.util.UiUtils
import com.jallaren.mobileguard.util.app
import com.jallaren.mobileguard.widget.CleanUpItem
import com.jallaren.mobileguard.widget.ProgressText
import app.ads.SplashAds
import app.settings.uriTree
import placement.AdPlacementView
import util.AdUtils
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class JunkClean2Activity : BaseActivity() {
    private lateinit var viewModel: JunkCleanViewModel
    val cleanUpItems = mutableListOf<CleanUpItem>()
    private var cleanFinished = false
    private val requestCode = 1454
    private var adContainer: LinearLayout? = null
    private var adManager: AdPlacementView? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_junk_clean2)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor("#CD4638")
        }

        setupToolbar()
        setupCleanUpItems()
        setupViewModel()
        setupAds()

        // Before Android 10 the scan starts at once; on Android 10 it first needs a document tree
        // the user has granted.
        if (!AndroidVersion.isAndroid10()) {
            // Stop each item's loading animation (except the second) after a random delay
            val random = Random(50000)
            for (i in 0..3) {
                // Index 1 is not stopped here; its animation only stops when progress reaches 100.
                if (1 == i) continue
                GlobalScope.launch {
                    // The fixed seed gives the same delays on every run, each between 0 and 44999
                    // ms.
                    val delay = random.nextLong(45000)
                    delay(delay)
                    withContext(Dispatchers.Main) {
                        cleanUpItems[i].stopLoadingAnimation()
                    }
                }
            }
            viewModel.startScan()
        } else {
            checkSdCardPermission()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        adContainer = findViewById(R.id.ad_container)
    }

    private fun setupCleanUpItems() {
        cleanUpItems.add(findViewById(R.id.cui_apk)!!)
        cleanUpItems.add(findViewById(R.id.cui_cache)!!)
        cleanUpItems.add(findViewById(R.id.cui_download)!!)
        cleanUpItems.add(findViewById(R.id.cui_large)!!)

        try {
            val typeface = Typeface.createFromAsset(resources.assets, "fonts/Roboto-Light.ttf")
            findViewById<TextView>(R.id.size)!!.typeface = typeface
            findViewById<TextView>(R.id.unit)!!.typeface = typeface
            for (item in cleanUpItems) {
                item.setTypeface(typeface)
            }
        } catch (ignore: Exception) {
            // Keep the default font if the asset cannot be loaded
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(JunkCleanViewModel::class.java)
        viewModel.sizeData.observe(this) { strings -> updateSizeText(strings) }
        viewModel.progressData.observe(this) { progress -> onProgressChanged(progress) }
        viewModel.pathData.observe(this) { path -> updateScanText(path) }
    }

    private fun updateSizeText(strings: Array<String>) {
        // Element 0 is the size number and element 1 its unit.
        findViewById<TextView>(R.id.size)!!.text = strings[0]
        findViewById<TextView>(R.id.unit)!!.text = strings[1]
        // After the scan, size updates from selection changes also refresh the clean-up label.
        if (cleanFinished) {
            findViewById<TextView>(R.id.cleanUp)!!.text = String.format("%s%s%s", getString(R.string.clean_up_1), findViewById<TextView>(R.id.size)!!.text, findViewById<TextView>(R.id.unit)!!.text)
        }
    }

    private fun onProgressChanged(progress: Int) {
        val progressText = findViewById<ProgressText>(R.id.progress)!!
        progressText.progress = progress
        // Progress 100 is the only signal that the scan is complete.
        if (progress == 100) {
            cleanFinished = true
            for (item in cleanUpItems) {
                item.stopLoadingAnimation()
            }
            findViewById<TextView>(R.id.cleanUp)!!.text = String.format("%s%s%s", getString(R.string.clean_up_1), findViewById<TextView>(R.id.size)!!.text, findViewById<TextView>(R.id.unit)!!.text)
            findViewById<TextView>(R.id.scan_text)!!.visibility = View.GONE
            showResultList()
        } else {
            // The doubled percent sign prints a literal one: progress 42 shows "SCANNING 42%".
            findViewById<TextView>(R.id.cleanUp)!!.text = String.format("SCANNING %s%%", progress)
        }
    }

    private fun updateScanText(path: String) {
        findViewById<TextView>(R.id.scan_text)!!.text = getString(R.string.junk_clean_scan_text, path)
    }

    private fun showResultList() {
        runBlocking {
            delay(200)
            val set = ConstraintSet()
            // The result layout's constraints are applied inside a delayed transition, so the
            // container animates into the result arrangement.
            set.clone(this@JunkClean2Activity, R.layout.activity_junk_clean_result)
            TransitionManager.beginDelayedTransition(findViewById(R.id.container)!!)
            set.applyTo(findViewById(R.id.container)!!)
            adContainer?.visibility = View.GONE

            val fileList = viewModel.groupFiles()
            val adapter = JunkFileListAdapter(this@JunkClean2Activity, fileList) {
                viewModel.updateSelectedSize()
            }
            delay(200)
            val listView = findViewById<PinnedHeaderExpandableListView>(R.id.listview)!!
            listView.setAdapter(adapter)
            listView.setGroupIndicator(null)
            findViewById<ProgressText>(R.id.progress)!!.setOnClickListener {
                animateListOut()
            }
        }
    }

    private fun animateListOut() {
        val listView = findViewById<PinnedHeaderExpandableListView>(R.id.listview)!!
        // childCount covers only the rows currently laid out, so only those slide out.
        val count = listView.childCount
        AppLog.logVerbose("showListViewAnim count:$count")
        // With no rows there is nothing to animate, so the next screen opens directly.
        if (count == 0) {
            startActivity(CleanAnimationActivity.createIntent(this, viewModel.totalSizeBytes.toLong(), 0))
            finish()
        } else {
            for (i in 0 until count) {
                val view = listView.getChildAt(i)
                val anim = view.animate()
                anim.x((-UiUtils.getScreenWidth(app)).toFloat())
                    .setDuration(200)
                    .setStartDelay((i * 100).toLong())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // All rows share one duration and the last row starts latest, so its
                            // end is the point where every row is off screen.
                            if (i == count - 1) {
                                val intent = CleanAnimationActivity.createIntent(this@JunkClean2Activity, viewModel.totalSizeBytes.toLong(), 0)
                                // The cache is cleared only on this path, not when the list had no
                                // rows.
                                viewModel.clearCache()
                                startActivity(intent)
                                finish()
                            }
                        }
                    })
                anim.start()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // Without a chosen tree there is nothing to scan, so cancelling the picker closes the
            // screen.
            if (resultCode != RESULT_OK) {
                finish()
                return
            }
            // A result with no URI stores nothing and starts no scan.
            val treeUri = data?.data ?: return
            handleTreeUri(treeUri)
            // Saved only after handleTreeUri returns, so a tree that threw is not remembered.
            uriTree = treeUri.toString()
        }
    }

    private fun checkSdCardPermission() {
        val uriInit = uriTree
        if (TextUtils.isEmpty(uriInit)) {
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode)
            // Started after the picker so the tip screen opens on top of it.
            startActivity(Intent(this, SDCardTipActivity::class.java))
        } else {
            // A stored tree whose grant is gone makes takePersistableUriPermission throw
            // SecurityException, and the folder picker is shown again.
            try {
                handleTreeUri(Uri.parse(uriTree))
            } catch (e: SecurityException) {
                startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode)
                startActivity(Intent(this, SDCardTipActivity::class.java))
            }
        }
    }

    private fun handleTreeUri(treeUri: Uri?) {
        if (treeUri == null) return
        // Keeps only the read and write grant bits from this activity's launch intent, the only
        // bits takePersistableUriPermission accepts.
        val takeFlags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        contentResolver.takePersistableUriPermission(treeUri, takeFlags)
        // Stop each item's loading animation (except the second) after a random delay
        val random = Random(50000)
        for (i in 0..3) {
            if (1 == i) continue
            GlobalScope.launch {
                val delay = random.nextLong(45000)
                delay(delay)
                withContext(Dispatchers.Main) {
                    cleanUpItems[i].stopLoadingAnimation()
                }
            }
        }
        viewModel.rootDocument = DocumentFile.fromTreeUri(this@JunkClean2Activity, treeUri)
        viewModel.startScan()
    }

    private fun setupAds() {
        SplashAds.preloadSplashFallbackAd()
        if (!AdUtils.isAdFree()) {
            adManager = AdPlacementView("24")
            adContainer?.removeAllViews()
            // An ad that is already loaded is shown at once; otherwise it is loaded into the
            // container.
            if (AdPlacementView.isPlacementLoaded("24")) {
                adManager!!.showInContainer(adContainer)
            } else {
                adManager!!.loadInto(adContainer)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
