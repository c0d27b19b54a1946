package app.tracking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap

/**
 * The live ticker of a race map: while active it runs [onTick] every [INTERVAL_MILLIS] on the
 * main thread (the map moves its participants on with it).
 */
class RaceTickerManager(val context: Context) {
    var map: GoogleMap? = null
    var active = false
        private set
    val handler = Handler(Looper.getMainLooper())
    var pendingUpdate: Runnable? = null
    var onTick: (() -> Unit)? = null

    fun start() {
        if (active) return
        active = true
        val update = object : Runnable {
            override fun run() {
                onTick?.invoke()
                handler.postDelayed(this, INTERVAL_MILLIS)
            }
        }
        pendingUpdate = update
        handler.post(update)
    }

    fun stop() {
        active = false
        pendingUpdate?.let { handler.removeCallbacks(it) }
    }

    companion object {
        const val INTERVAL_MILLIS = 1000L
    }
}
