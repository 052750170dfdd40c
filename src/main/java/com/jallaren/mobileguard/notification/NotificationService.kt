package com.jallaren.mobileguard.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.libaray.gdpr.GdprHelper
import com.jallaren.mobileguard.MobileGuardApplication
import com.jallaren.mobileguard.R
import com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider
import com.jallaren.mobileguard.ui.MainActivity
import com.jallaren.mobileguard.ui.SplashScreen
import com.jallaren.mobileguard.uninstall.UnInstallReceiver
import com.jallaren.mobileguard.util.AppUtils
import com.jallaren.mobileguard.util.Preferences
import com.jallaren.mobileguard.util.WifiHelper
import com.jallaren.mobileguard.util.app
import com.jallaren.mobileguard.util.lazyNone
import logging.AppLogger
import app.prefs.AppSettings
import app.settings.heatThresholds
import kotlin.math.abs
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * 通知栏逻辑service，接收命令启动，在需要停止时停止
 * 通过showNotification设置开启/关闭
 */
class NotificationService : Service(){

    companion object {
        /**
         * Defaults to true, so the bar is shown until the preference is turned off.
         */
        var showNotification by Preferences<Boolean>(true)

        private fun createLogger() = AppLogger.getLogger("Notification")

        @JvmStatic
        fun shutdown(){
            app.stopService(Intent(app, NotificationService::class.java))
        }

        /***************** 开启/关闭通知栏 *****************/
        fun startNotification(){
            // When the preference is off, no foreground start is attempted at all.
            if(!showNotification){
                createLogger().info("\u901a\u77e5\u680f\u5f00\u5173\u5df2\u5173\u95ed\uff0c\u4e0d\u5f00\u542f\u901a\u77e5\u680f")
                return
            }
            val application = app
            val notifyIntent = Intent(app, NotificationService::class.java)
            notifyIntent.action = "action_start_notification"

            // This requires the service to call startForeground, which onStartCommand does on
            // Android 8.0+.
            ContextCompat.startForegroundService(
                application,notifyIntent
            )
        }

        fun stopNotification(){
            val application = app
            val notifyIntent = Intent(app, NotificationService::class.java)
            notifyIntent.action = "action_stop_notification"
            application.startService(notifyIntent)
        }
    }


    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    private val channelId = "notification"

    /**************** 卸载监听 ********************/
    private val uninstallReceiver = UnInstallReceiver()

    /************* Network相关 ****************/
    private var networkState = NetworkInfo. DetailedState.IDLE

    /**
     * The same receiver instance is passed to registerReceiver and unregisterReceiver, and both
     * calls need it.
     */
    private val networkMonitor by lazyNone{ object : BroadcastReceiver() {
        private fun updateNetworkState(state : NetworkInfo. DetailedState) {
            // An unchanged state is ignored so the notification is not re-posted needlessly.
            if (networkState == state) return
            networkState = state
            updateNotification()
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                val wifiStateExtra = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                // Only disabling, disabled and enabling are handled. ENABLED and UNKNOWN leave the
                // state as is. Connection comes from the network-state branch.
                when (wifiStateExtra) {
                    /**************未连接**************/
                    WifiManager.WIFI_STATE_DISABLING,
                    WifiManager.WIFI_STATE_DISABLED -> updateNetworkState(NetworkInfo. DetailedState.DISCONNECTED)
                    /**************搜索中**************/
                    WifiManager.WIFI_STATE_ENABLING -> updateNetworkState(NetworkInfo. DetailedState.SCANNING)
                }
            } else {
                // wifi情况改变
                val bssid = intent?.extras?.getString(WifiManager.EXTRA_BSSID)
                val detailedState = intent?.extras?.getParcelable<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)?.detailedState
                    ?:NetworkInfo. DetailedState.IDLE
                // Events without a BSSID extra are ignored.
                if (!TextUtils.isEmpty(bssid)) {
                    when (detailedState) {
                        NetworkInfo. DetailedState.CONNECTED -> updateNetworkState(NetworkInfo. DetailedState.CONNECTED)
                        // A disconnected network maps to SCANNING. DISCONNECTED is only set when
                        // wifi itself is turning off.
                        NetworkInfo. DetailedState.DISCONNECTED -> updateNetworkState(NetworkInfo. DetailedState.SCANNING)
                        else -> {}
                    }
                }
            }
        }
    } }




    /********** 温度相关, 实时刷新通知栏 ************/
    private var currentTempValue by Delegates.observable(30) { _, oldValue, newValue ->
        //刷新策略，如果关闭屏幕，不用刷新
        if (abs(oldValue - newValue) >= 1 && screenOn) {
            updateNotification()
        }
    }

    private var screenOn = true
    private val tempChangeReceiver by lazyNone{object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when(intent.action){

                Intent.ACTION_BATTERY_CHANGED ->{
                    val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -100)
                    // -100 marks a missing extra. The extra is in tenths of a degree, so 312
                    // becomes 31.
                    if (temperature != -100) {
                        setCurrentTemp(temperature / 10)
                    }
                    handleBatteryEvent(intent)
                }
                Intent.ACTION_SCREEN_OFF ->{
                    //关闭时，不动通知栏（避免反复调度）
                    screenOn = false
                }
                Intent.ACTION_SCREEN_ON  ->{
                    // Changes skipped while the screen was off are drawn now.
                    screenOn = true
                    updateNotification()
                    SettingsAppWidgetProvider.updateSmallWidget(context, true);

                }
            }
        }
        private fun handleBatteryEvent(intent: Intent) {
            // 先更新状态栏的温度＜电量图表＞（不计算耗电速度）
            if (AppSettings.isNotificationBar(app)
                || AppSettings.isWhenRechargeComplete(app)) {
                val newBatteryStatus = intent.getIntExtra(
                    BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN)
                val newBatteryLevel = intent.getIntExtra(
                    BatteryManager.EXTRA_LEVEL, -1)
                // Battery handling is throttled to once per 180 s. A negative elapsed time, from a
                // clock set back, forces an update. A status or level change also forces one.
                // batteryLevel still holds the level from the last handled broadcast here.
                val shouldUpdate = (System.currentTimeMillis()-lastUpdateTime > 180 * 1000
                        || System.currentTimeMillis()-lastUpdateTime < 0
                        || shouldUpdateOnStatus(intent)
                        || lastBatteryStatus !=newBatteryStatus
                        || batteryLevel != newBatteryLevel)
                if (shouldUpdate) {
                    handleBatteryChanged(this@NotificationService,intent)
                    lastUpdateTime = System.currentTimeMillis()
                    // lastBatteryStatus only moves when an update ran, so a skipped status change
                    // is still seen next time.
                    lastBatteryStatus = newBatteryStatus
                }
            }

            if ((SettingsAppWidgetProvider.isWidgetEnabled(app)
                        || SettingsAppWidgetProvider.isSmallWidgetEnabled(app))
                //widget刷新频率降低
                && (System.currentTimeMillis() - lastWidgetUpdate > 30 * 1000
                        || System.currentTimeMillis()-lastWidgetUpdate < 0)
            ) {
                lastWidgetUpdate = System.currentTimeMillis()
                SettingsAppWidgetProvider.updateSmallWidget(app, true)
            }
        }

        private fun shouldUpdateOnStatus(intent: Intent): Boolean {
            val oldIsCharging = powerConnected
            val fullBatteryLevel = AppSettings.getFullLevel(app)
            val newIsCharging: Boolean
            val newBatteryStatus = intent.getIntExtra(
                BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN
            )
            // This runs before handleBatteryChanged, so it compares against the previous
            // powerConnected and batteryLevel. UNKNOWN and other statuses return false and never
            // force an update by themselves.
            if ((newBatteryStatus == BatteryManager.BATTERY_STATUS_FULL)
                && (batteryLevel >= fullBatteryLevel)
            ) {
                // Reaching FULL at or above the stored full level records the current level as the
                // new full level.
                AppSettings.setFullLevel(app, batteryLevel)
                newIsCharging = false
            } else if (newBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                newIsCharging = true
            } else if (newBatteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                newIsCharging = false
            } else if (newBatteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                newIsCharging = false
            } else return false
            return oldIsCharging != newIsCharging
        }
    }
    }
    private var lastUpdateTime : Long = 0
    private var lastWidgetUpdate : Long = 0

    private var charging = false
    private var batteryLevel = 0 // 当前值
    private var batteryScale = 0 // 最大值
    private var batteryIntent: Intent? = null
    private var notification: Notification? = null
    private var powerConnected = false
    private var lastSampleTime = 0L // 上一次采样的时间

    private var lastBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN

    /********** 模式相关 ******************/
    private var modeName = ""

    /****************通知按钮************************/
    private val launchIntent by lazyNone {
        val context = app
        // Distinct actions and request codes 0–4 keep these PendingIntents from replacing one
        // another.
        val startActivityIntent = Intent(context, NotifyDelegateActivity::class.java)
        startActivityIntent.action = "action_start_app"
        PendingIntent
            .getActivity(
                applicationContext, 0,
                startActivityIntent, PendingIntent.FLAG_IMMUTABLE
            )
    }

    private val wifiControlIntent by lazyNone{
            val wifiButtonIntent =
                Intent(applicationContext, NotificationService::class.java)
            wifiButtonIntent.action = "action_wifi_control"
            // This button targets the service itself and arrives in onStartCommand as
            // action_wifi_control.
            PendingIntent.getService(applicationContext, 1,
                wifiButtonIntent, PendingIntent.FLAG_IMMUTABLE)
    }
    private val boostIntent by lazyNone{
        val boostButtonIntent =
            Intent(applicationContext, NotifyDelegateActivity::class.java)
        boostButtonIntent.action = "action_boost"
        PendingIntent.getActivity(applicationContext,
            2, boostButtonIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    private val wifiDetectIntent by lazyNone {
        val wifiDetectButtonIntent =
            Intent(applicationContext, NotifyDelegateActivity::class.java)
        wifiDetectButtonIntent.action = "action_wifi_detect"
        AppLogger.log("wifiDetect")
        PendingIntent.getActivity(applicationContext,
            3, wifiDetectButtonIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    private val coolDownIntent by lazyNone {
        val coolDownButtonIntent =
            Intent(applicationContext, NotifyDelegateActivity::class.java)
        coolDownButtonIntent.action = "action_cool_down"
        PendingIntent.getActivity(applicationContext,
            4, coolDownButtonIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    //*************** 电池用量 ****************
    /**
     * 估算剩余时间
     */
    private fun estimateRemainingMs() :Int{
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Passing a null receiver only returns the last sticky battery broadcast and registers
        // nothing. The !! reads below throw if no such broadcast exists.
        batteryIntent = registerReceiver(null, ifilter)
        val status: Int? = batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // Here FULL counts as charging. handleBatteryChanged instead treats a full battery as not
        // connected, so charging and powerConnected can disagree.
        charging = status ==  BatteryManager.BATTERY_STATUS_CHARGING
                || status ==  BatteryManager.BATTERY_STATUS_FULL
        val batteryLevel: Int = batteryIntent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val batteryScale: Int = batteryIntent!!.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (batteryScale <= 0) { // 无法获取电量信息
            // Without a valid scale, the estimate falls back to a four-hour full drain. With level
            // 40 it gives (100 - 40) * 14400 / 100 = 8640. A level of -1 gives 14544.
            return (100 - batteryLevel) * (4 * 60 * 60) / 100
        }
        // Full while charging returns 0, which updateNotificationView shows as the almost-full
        // text.
        if (batteryLevel == batteryScale && charging) { // 已充满
            return 0
        }

        // This is an integer percent, so level 37 of scale 50 gives 74.
        val percentFraction = batteryLevel * 100 / batteryScale
        val msPerPercent: Long
        val batteryCounter =
        getSharedPreferences("battery_usage_counter", Context.MODE_PRIVATE)

        if (charging) { // 充电模式
            val defaultChargeSpeed: Long = 183672 //默认充电速度（以毫秒计）
            msPerPercent = batteryCounter.
            getLong("battery_charge_ms_per_percent_shown",
                defaultChargeSpeed)

            val minimum = 62481L
            // The floor keeps a small stored charge speed from shrinking the estimate below 62481
            // ms per percent.
            val adjustedMsPerPercent = if (msPerPercent < minimum) minimum else msPerPercent
            // The remaining percent times ms-per-percent, divided by 1000. At 40% with the default
            // 183672 this gives 183672 * 60 / 1000 = 11020.
            return (adjustedMsPerPercent * (100 - percentFraction)/1000).toInt()
        } else if (!charging) { // 未充电状态
            val defaultDischargeSpeed = 1232125L
            //匹配自己的电池信息
            msPerPercent = scaleByBatteryUsage(batteryCounter.
            getLong("battery_discharge_ms_per_percent_shown", defaultDischargeSpeed))
            val minimum = 613824L // 最小的耗电速度

            val adjustedMsPerPercent = if (msPerPercent < minimum) minimum else msPerPercent
            // Here the remaining percent is the current one. With the default speed scaled by
            // usage 30 (862487) at 50%, this gives 862487 * 50 / 1000 = 43124. The 613824 floor
            // applies after scaling.
            return (adjustedMsPerPercent * percentFraction / 1000).toInt()
        }else
            return -1
    }


    private fun handleBatteryChanged(context: Context,intent: Intent) {
        val oldBatteryLevel =batteryLevel
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val levelChanged = oldBatteryLevel != batteryLevel
        batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        var fullBatteryLevel: Int = AppSettings.getFullLevel(this)
        // A negative stored full level means none is recorded, so the scale is used instead.
        if (fullBatteryLevel < 0) {
            fullBatteryLevel = batteryScale
        }

        // A latch for the recharge notice. Dropping below full arms it, and reaching full fires it
        // once and disarms it. For example, 99 arms it, 100 notifies, and staying at 100 does not
        // notify again.
        if (batteryLevel < fullBatteryLevel
        ) {
            AppSettings.setLastTimeNotFull( this,true)
        }

        val newBatteryStatus = intent.getIntExtra(
            BatteryManager.EXTRA_STATUS,
            BatteryManager.BATTERY_STATUS_UNKNOWN
        )
        if (batteryLevel >= fullBatteryLevel) {
            if (AppSettings.isLastTimeNotFull(this)) {
                showRechargeNotification(context)
                AppSettings.setLastTimeNotFull( this,false)
            }
            AppSettings.setFullLevel(this,batteryLevel)
            // At or above the full level the battery counts as not connected, whatever the status.
            // UNKNOWN leaves powerConnected unchanged.
            powerConnected = false
        } else if (newBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            powerConnected = true
        } else if (newBatteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            powerConnected = false
        } else if (newBatteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            powerConnected = false
        }
        AppUtils.updateBatteryState(
            this,
            powerConnected,
            levelChanged,
            lastSampleTime,
            screenOn
        )
        updateNotificationView()
    }

    private fun cancelUsageNotification() {
        notificationManager.cancel(3)
        notification = null
    }

    //注册基本的广播接收
    private fun registerReceivers() {
        registerReceiver(networkMonitor,IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        })
        registerReceiver(tempChangeReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        })
        registerReceiver(uninstallReceiver, IntentFilter().apply {
            // Package broadcasts only match a filter with the "package" data scheme.
            priority = Int.MAX_VALUE
            addDataScheme("package")
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
        })
    }

    private fun showRechargeNotification(context: Context) {
        val text = getText(R.string.recharge_completed)
        val builder = NotificationCompat.Builder(context, "recharge")
        builder.setContentIntent(PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE))
            .setContentTitle(AppUtils.getAppName(context))
            .setContentText(text)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.icon_notification)

        val notification = builder.build()
        // Assigning flags replaces any builder flags with AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        if (AppSettings.isWhenRechargeComplete(context)) {
            val uri = AppSettings.getTipsRingtone(context)
            // Any ringtone value other than "114" is parsed as a sound URI. "114" uses the default
            // sound instead.
            if ("114" != uri) {
                notification.sound = Uri.parse(uri)
            } else {
                notification.defaults = Notification.DEFAULT_SOUND
            }
        }
        notificationManager.notify(2, notification)
    }


    //*********************** 开启/关闭 **************************
    private fun handleCommand(intent: Intent) {
        // An absent command (-1) or an unknown id is ignored.
        val command = intent.getIntExtra("command_id", -1)
        when (command) {
            // 更新通知栏内容
            1 ->
                updateNotificationView()
            // 显示模式通知
            2 ->
                showBatteryModeNotification()
            // 取消通知
            3 ->
                cancelUsageNotification()
            // 更新模式名称
            4 -> {
                // A missing extra becomes the text "null" through toString, so the empty check
                // only catches an explicitly empty string.
                modeName =  intent.
                getStringExtra("mode_name").toString()

                if (modeName.isEmpty()) {
                    modeName = ""
                }
                updateNotificationView()
            }
        }
    }

    private fun setCurrentTemp(temperature :Int){
        currentTempValue = temperature
    }

    //*********************************模式相关  ******************************************
    private fun showBatteryModeNotification() {

        val mbc = (application as MobileGuardApplication).batteryModeController
        //计算模式名称

        if (mbc.selectedItem != null) {
            modeName = mbc.selectedItem!!.name
        }

        //更换builder
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setContentTitle("")
            .setContentText("")
            .setTicker("")
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.icon_notification)

        this.notification = builder.build()

        updateNotificationView()
    }


    override fun onBind(intent: Intent): IBinder? {
        // The service is only driven by start intents. Binding throws.
        throw UnsupportedOperationException("no bind service")
    }

    override fun onCreate() {
        super.onCreate()
        /****************注册所有广播***************/
        registerReceivers()
        /******************默认显示表盘*****************/
        if(AppSettings.isNotificationBar(this)){
            showBatteryModeNotification()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        /****************销毁所有广播***************/
        unregisterReceivers()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // On Android 8.0+, a service started by startForegroundService must call startForeground.
        // It is done for every start, including stop commands, before the action is dispatched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ //Android 8.0 以上需要Notification
            if (showNotification) {
                // The toolbar's own id, so a later start doesn't post a second copy of it.
                startForeground(1, buildForegroundNotification())
            } else {
                // 不显示通知时，使用 Builder 创建默认通知
                val defaultNotification = Notification.Builder(applicationContext, channelId)
                    .setSmallIcon(R.drawable.icon_notification) // 您的通知图标
                    .build()
                startForeground(4, defaultNotification)
            }
        }

        if(intent!=null){
            when(intent.action){
                "action_start_notification" -> {
                    startForegroundNotification()
                }
                "action_stop_notification" -> {
                    stopForegroundNotification()
                }
                "action_wifi_control" -> {
                    toggleWifi()
                }
                else ->{ //发送给update view的消息
                    handleCommand(intent)
                }
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above handles.
        return START_STICKY
    }
    private fun startForegroundNotification(){
        if(showNotification && GdprHelper.isAccepted(app)){
            createLogger().debug("start")
            notificationManager.notify(1,buildForegroundNotification())
            // The same id 1 is both notified and used for foreground. Ids in use are 1 (bar), 2
            // (recharge), 3 (usage) and 4 (foreground while the bar is off).
            startForeground(1,buildForegroundNotification())
        }
        else {
            createLogger().warn("\u901a\u77e5\u680f\u5df2\u5173\u95ed\u6216\u672a\u540c\u610fGDPR")
            // Passing true also removes the foreground notification.
            stopForeground(true)
        }
    }
    private fun stopForegroundNotification(){
        createLogger().debug("stop")
        stopForeground(true)
    }

    private fun toggleWifi() {
        val wifiManager =
            app.getSystemService(Context.WIFI_SERVICE)
                    as WifiManager
        val isWifiEnabled = wifiManager.isWifiEnabled
        wifiManager.setWifiEnabled(!isWifiEnabled)
    }


    /****************************通知栏UI更新******************************************/
    private fun buildForegroundNotification():Notification{
        return NotificationCompat.Builder(this, channelId)
            .setContent(buildWidgetViews())
            .setSmallIcon(R.drawable.icon_notification)
            .setSound(null)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(false)
            .setShowWhen(false)
            .setOngoing(true)
            .build()
    }



    private fun updateNotification(){
        if(showNotification && GdprHelper.isAccepted(app)){
            notificationManager.notify(1,buildForegroundNotification())
        }
        else {
            createLogger().warn("\u901a\u77e5\u680f\u5df2\u5173\u95ed\u6216\u672a\u540c\u610fGDPR")
        }
    }

    fun buildWidgetViews(): RemoteViews {
        val remoteViews = RemoteViews(
            "com.jallaren.aotkiller",
            R.layout.notification_relocated2
        )

        /*****************连接状态**********************/
        val pair = when(networkState){
            // IDLE and any other state show the scanning text and icon.
            NetworkInfo. DetailedState.CONNECTED ->  Pair(R.drawable.animation_connected, WifiHelper.getWifiSsid())
            /**************未连接**************/
            NetworkInfo. DetailedState.DISCONNECTED ->  Pair(
                    R.drawable.bg_connect_failed,
            getString(R.string.click_scan))
            NetworkInfo. DetailedState.SCANNING ->  Pair(R.drawable.animation_connected,
                getString(R.string.scanning))
            else ->  Pair(R.drawable.animation_connected,
                getString(R.string.scanning))
        }

        val iconRes = pair.first
        val text = pair.second

        remoteViews.setTextViewCompoundDrawables(R.id.tv_wifi, 0, iconRes, 0, 0)
        remoteViews.setTextViewText(R.id.tv_wifi, text)
        //设置按钮UI
        remoteViews.setTextViewText(R.id.wifi_detect, getString(R.string.wifi_detect_for_notification))
        remoteViews.setTextViewText(R.id.boost_button, getString(R.string.notification_activity_boost_button))
        /********************* 温度 *******************/
        remoteViews.setTextViewText(R.id.cpu_text, "$currentTempValue\u2103")
        // 根据温度更改颜色
        if(currentTempValue < heatThresholds){
            remoteViews.setTextColor(R.id.cpu_text, Color.WHITE )
            remoteViews.setTextColor(R.id.cpu_text_unit, Color.WHITE )
        }
        else{
            val color = Color.parseColor("#ff7167")
            remoteViews.setTextColor(R.id.cpu_text, color )
            remoteViews.setTextColor(R.id.cpu_text_unit, color )
        }


        /****************** 按钮点击事件 *********************************************/
        remoteViews.setOnClickPendingIntent(R.id.tv_temperature_monitor, launchIntent)
        remoteViews.setOnClickPendingIntent(R.id.tv_wifi, wifiControlIntent)
        remoteViews.setOnClickPendingIntent(R.id.boost_button, boostIntent)
        remoteViews.setOnClickPendingIntent(R.id.wifi_detect, wifiDetectIntent)
        remoteViews.setOnClickPendingIntent(R.id.cool_down, coolDownIntent)


        return remoteViews
    }

    private fun updateNotificationView() { // 更新 Notification 的内容
        // Nothing is drawn until showBatteryModeNotification has built a notification.
        // cancelUsageNotification clears it, which stops later updates.
        if (this.notification == null) return
        val views = RemoteViews(packageName, R.layout.cluster_usage_notification_content)
        // A level of 0 is taken as not yet read and is fetched directly.
        if (batteryLevel == 0) {
            batteryLevel = AppUtils.getBatteryLevel(this)
        }
        // batteryScale stays 0 until a battery broadcast has been handled. The percentage then
        // shows "0%".
        views.setProgressBar(R.id.circle_progress, batteryScale, batteryLevel,false)

        val remainingMs =estimateRemainingMs()

        views.setTextViewText(R.id.content_title, AppUtils.getAppName(this)
                    + " (" + modeName + ")" )
        views.setImageViewResource(R.id.image, R.drawable.ic_launcher)
        views.setTextViewText(R.id.msg,
        getString(R.string.estimated_time_left,AppUtils.formatDuration( remainingMs,this)))
        /***************************剩余时间文字*****************************/
        if(charging){
            views.setTextViewText( R.id.msg,
                getString(R.string.charged_time_left,AppUtils.formatDuration(remainingMs,this)))
        }else{
            views.setTextViewText( R.id.msg,
                getString(R.string.estimated_time_left,AppUtils.formatDuration(remainingMs,this)))
        }
        //几乎充满
        if(remainingMs==0 && charging){
            views.setTextViewText(R.id.msg,getString(R.string.almost_full))
        }
        views.setTextColor(R.id.battery_percentage,
            resources.getColor(R.color.content_text_color))

        /********************设置点击跳转*********************/
        val intent = Intent(this, SplashScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // This assignment replaces the flags set on the previous line, leaving only
        // RESET_TASK_IF_NEEDED.
        intent.flags =
            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT
        )


        /**************** 充电图标 *************/
        if (charging && batteryLevel < batteryScale) {
            views.setViewVisibility(R.id.charging_image, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.charging_image, View.GONE)
        }

        val percentFraction = if (batteryScale > 0)
                (batteryLevel * 100 / batteryScale).toString()+"%"
            else "0%"

        views.setTextViewText(R.id.battery_percentage, percentFraction)

        if (notification != null) {
            notification!!.icon = R.drawable.icon_notification
            notification!!.flags = Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT
            notification!!.contentView = views
            notification!!.contentIntent = pendingIntent
        }

        notificationManager.notify(3, notification)
    }

    private fun scaleByBatteryUsage(original : Long): Long {
        var usage  = 0
        val mbc = (application as MobileGuardApplication).batteryModeController
        if(mbc.selectedItem == null){
            /***************  用默认数据缩放 ***************/
            if(mbc.isWifiOn){
                usage+=5
            }
            if(!mbc.isAirplaneModeOn){
                usage+=20
            }
            if(mbc.isBluetoothOn){
                usage+=1
            }
            if(mbc.isMobileDataOn){
                usage+=5
            }
            if(mbc.isHapticFeedbackOn){
                usage+=1
            }
            // Brightness is taken on a 0–255 scale, so 127 adds 9.
            usage+=mbc.screenBrightness * 20/255
            // Integer division means a timeout under 120000 adds nothing, and 600000 adds 5.
            usage+=mbc.screenTimeout * 5/(10*60*1000)
            usage = min(usage,50)
            // Usage is capped at 50, so scaling at most halves the discharge time. For example,
            // wifi 5, not airplane 20 and brightness 255 (20) give 45, so the result is original *
            // 0.55.
            return (original * (1 - usage / 100.0)).toLong()
        }
        //有实际模式
        else{
            /***************  用用户设置缩放 ***************/
            if(mbc.selectedItem!!.isWifiOn){
                usage+=5
            }
            if(!mbc.selectedItem!!.isAirModeOn){
                usage+=20
            }
            if(mbc.selectedItem!!.isBluetoothOn){
                usage+=1
            }
            if(mbc.selectedItem!!.isGprsOn){
                usage+=5
            }
            if(mbc.selectedItem!!.isVibraFeedbackOn){
                usage+=1
            }
            usage+=mbc.selectedItem!!.screenLightness * 20/255
            usage+=mbc.selectedItem!!.screenTimeout * 5/(10*60*1000)
            usage = min(usage,50)
            return (original * (1 - usage / 100.0)).toLong()
        }


    }

    private fun unregisterReceivers() {
        // These unregistrations must mirror registerReceivers. Unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(networkMonitor)
        unregisterReceiver(tempChangeReceiver)
        unregisterReceiver(uninstallReceiver)
    }

}
