/*
 * Exposes a Messenger binder. It accepts messages 0 and 1 without acting on them and passes any
 * other message to Handler's default handling.
 */
package com.jallaren.mobileguard.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger

class InterstitialLoadService : Service() {
    private var messenger: Messenger? = null

    /**
     * onCreate runs before onBind, so the Messenger exists by the time a client binds.
     */
    override fun onBind(intent: Intent): IBinder? = messenger?.binder

    override fun onCreate() {
        super.onCreate()
        messenger = Messenger(IncomingHandler())
    }

    /**
     * With no Looper argument, the handler uses the looper of the thread that runs onCreate.
     */
    private class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Messages 0 and 1 are accepted without further handling
                0, 1 -> {
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    companion object {
    }
}
