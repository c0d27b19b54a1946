/*
 * Adapts a wrapped clock or delegate to the MediaClock interface, or serves as a keyed registry of
 * plugin configuration and factories, depending on the constructor used. The activity constructor
 * stores a receiver, a Handler and a delegate with registered false. The no-argument one stores
 * maps in activity, receiver and handler. The listener constructor wraps the clock in activity
 * with registered true. Each method's casts assume the field types set by the matching
 * constructor.
 */
package app.network2

import android.os.Handler
import broadcast.CallbackReceiver
import callback.Callback
import com.google.android.gms.measurement.internal.b0_2
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.h_2
import common.ComposedLambda
import config.ClientDefaults
import dispatch.DispatchLambda
import mapping.MappingLambda
import media.Clock
import media.MediaClock
import player.PlaybackParameters
import player.PlaybackParametersListener
import plugins.ClientPlugin

class ScannerSession : MediaClock {

    @JvmField
    val activity: Any
    @JvmField
    val receiver: Any
    @JvmField
    var handler: Any? = null
    @JvmField
    var delegate: Any? = null

    @JvmField
    var registered = false
    @JvmField
    var initialized = false

    constructor(activity: CaptureActivity, delegate: h_2) {
        this.registered = false
        this.activity = activity
        this.delegate = delegate
        this.receiver = CallbackReceiver(1, this)
        this.handler = Handler()
    }

    override fun setPlaybackParameters(session: PlaybackParameters?) {
        var value = session
        // The delegate's parameters are read back after setting, so activity receives what the
        // delegate actually applied rather than the requested value.
        val deleg = delegate as MediaClock?
        if (deleg != null) {
            deleg.setPlaybackParameters(value)
            value = deleg.getPlaybackParameters()
        }
        (activity as b0_2).a(value)
    }

    override fun getPositionUs(): Long {
        // When registered is set, the position comes from activity; otherwise delegate must be
        // non-null, because this cast has no null check.
        if (registered) {
            return (activity as b0_2).b()
        }
        val deleg = delegate as MediaClock
        return deleg.getPositionUs()
    }

    override fun getPlaybackParameters(): PlaybackParameters? {
        val deleg = delegate as MediaClock?
        if (deleg != null) {
            return deleg.getPlaybackParameters()
        }
        return (activity as b0_2).e as PlaybackParameters?
    }

    /**
     * Expects the Handler set by the activity constructor; it clears every pending callback, then
     * unregisters the receiver only while registered is true.
     */
    fun release() {
        (handler as Handler).removeCallbacksAndMessages(null)
        if (registered) {
            (activity as CaptureActivity).unregisterReceiver(receiver as CallbackReceiver)
            registered = false
        }
    }

    /**
     * Chains the configuration for the plugin's key and adds a factory for the key if it has none yet.
     */
    @Suppress("UNCHECKED_CAST")
    fun registerPlugin(plugin: ClientPlugin, function: Callback) {
        // A second plugin with the same key composes the earlier callback with the new one, while
        // the factory stored for the first plugin stays in place.
        val handlers = receiver as LinkedHashMap<Any?, Any?>
        val previous = handlers[plugin.key] as Callback?
        handlers[plugin.key] = ComposedLambda(8, previous, function)
        val factories: MutableMap<Any?, Any?> = activity as LinkedHashMap<Any?, Any?>
        if (factories.containsKey(plugin.key)) {
            return
        }
        factories[plugin.key] = DispatchLambda(14, plugin)
    }

    constructor() {
        this.activity = LinkedHashMap<Any?, Any?>()
        this.receiver = LinkedHashMap<Any?, Any?>()
        this.handler = LinkedHashMap<Any?, Any?>()
        this.delegate = MappingLambda(9)
        this.registered = true
        this.initialized = true
        // Reads the shared default; the value itself is not used.
        ClientDefaults.value
    }

    constructor(listener: PlaybackParametersListener, clock: Clock) {
        this.receiver = listener
        this.activity = b0_2(clock)
        this.registered = true
    }
}
