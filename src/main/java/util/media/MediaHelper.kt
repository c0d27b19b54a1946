/*
 * One class plays several roles: a disk store and logger provider that keep nothing, a media
 * source initializer, and a collection factory. For media, kind 17 reads an AssetFileDescriptor
 * range and other kinds a whole ParcelFileDescriptor. construct gives a TreeSet for kind 20, an
 * ArrayList for 21 and a TreeMap otherwise. The companion's logging helpers only query
 * SdkSettings.
 */
package util.media

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.ParcelFileDescriptor
import android.view.GestureDetector
import android.view.View
import android.view.ViewConfiguration
import androidx.camera.camera2.internal.M_2
import com.facebook.LoggingBehavior
import diskcache.DiskStore
import factories.ObjectFactory
import gestures.GestureListener
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.TreeMap
import java.util.TreeSet
import keys.CacheKey
import legacy.LegacyViewController
import logging.LogTarget
import logging.LoggerProvider
import modern.ViewController30
import redaction.LogRedaction
import sdk.SdkSettings
import v4.MediaSourceInitializer
import writers.CacheWriter

// What the media and factory methods do depends on [kind]
open class MediaHelper(val kind: Int) : LoggerProvider, DiskStore, MediaSourceInitializer<Any>, ObjectFactory<Any> {

    /**
     * SDK 30 and above get a ViewController30, older versions a LegacyViewController.
     */
    constructor(view: View) : this(6) {
        if (Build.VERSION.SDK_INT >= 30) {
            ViewController30(view).view = view
        } else {
            LegacyViewController(view)
        }
    }

    constructor(context: Context, control: M_2) : this(1) {
        ViewConfiguration.get(context).scaledTouchSlop
        GestureDetector(context, GestureListener(this))
    }

    /**
     * put ignores its input and get always returns null, so every lookup misses.
     */
    override fun put(key: CacheKey?, writer: CacheWriter?) {}

    override fun getLogger(name: String?): LogTarget = org.slf4j.helpers.d_2.a

    override fun get(key: CacheKey?): File? = null

    open fun getScale(first: Float, second: Float): Float = 1.0f

    /**
     * Example: describe("a", 2) on an object whose hashCode is 42 gives "42, a, 2".
     */
    open fun describe(vararg components: Any?): String =
        components.joinToString(prefix = "${hashCode()}, ")

    /**
     * When INCLUDE_ACCESS_TOKENS logging is off, the token is mapped to ACCESS_TOKEN_REMOVED in
     * LogRedaction.replacements. With it on, nothing is stored.
     */
    @Synchronized
    open fun registerAccessToken(accessToken: String) {
        if (!SdkSettings.isLoggingEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)) {
            synchronized(this) {
                LogRedaction.replacements.put(accessToken, "ACCESS_TOKEN_REMOVED")
            }
        }
    }

    @Throws(IOException::class)
    override fun initializeExtractor(extractor: MediaExtractor, source: Any) {
        when (kind) {
            17 -> {
                val descriptor = source as AssetFileDescriptor
                extractor.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            }
            else -> extractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    override fun initializeRetriever(retriever: MediaMetadataRetriever, source: Any) {
        when (kind) {
            17 -> {
                val descriptor = source as AssetFileDescriptor
                retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            }
            else -> retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    override fun construct(): Any = when (kind) {
        20 -> TreeSet<Any>()
        21 -> ArrayList<Any>()
        else -> TreeMap<Any, Any>()
    }

    companion object {

        @JvmStatic
        fun log(behavior: LoggingBehavior, tag: String, string: String) {
            logDebug(behavior, tag, string)
        }

        @JvmStatic
        fun logFormatted(behavior: LoggingBehavior, tag: String, format: String?, vararg args: Any?) {
            SdkSettings.isLoggingEnabled(behavior)
        }

        @JvmStatic
        fun logDebug(behavior: LoggingBehavior, tag: String, string: String) {
            SdkSettings.isLoggingEnabled(behavior)
        }
    }
}
