// Stand-in for the Close chat SDK's QueueRunnerService (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.application

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.Timer
import java.util.TimerTask

/** Runs the chat's outgoing queue on a timer; the app's code sets up [timer] and [timerTask]. */
open class QueueRunnerService : Service() {

    var timer: Timer? = null
    var timerTask: TimerTask? = null

    override fun onBind(intent: Intent?): IBinder? = null
}
