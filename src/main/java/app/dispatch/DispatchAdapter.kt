/*
 * Routes many unrelated single-method callbacks through one class. Each interface method either
 * switches on kind to pick a branch or ignores kind. The branch casts target to the type it needs,
 * so a kind paired with the wrong target fails with a ClassCastException only when the callback
 * fires. The branches post a gzipped JSON batch over HTTP, maintain an event database inside
 * transactions, forward camera images, set vsync timing, handle refreshes and task completions,
 * and apply window insets as margins on several fragments. removeListener uses
 * ObserverRegistry.lock, the same lock ChainedAction and ListenerNotifier take, so changes to the
 * registry are serialized with id allocation and listener dispatch.
 */
package app.dispatch

import android.content.Intent
import android.location.Location
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.I_2
import androidx.camera.core.impl.P_2
import androidx.camera.core.impl.Q_2
import androidx.lifecycle.t0_2
import callbacks.CursorReader
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
import com.google.android.gms.measurement.internal.C1_2
import com.google.common.util.concurrent.f_2
import com.google.firebase.encoders.EncodingException
import concurrent.FutureCompleter
import concurrent.FutureResolver
import events.tracx.jungfraumarathon.R
import followers.LoadFollowersTask
import futurefactories.FutureFactory
import futures.AsyncMapping
import handlers.ResultHandler
import imagewriting.ImageForwarder
import jsonencoding.EncoderConfig
import jsonencoding.JsonValueWriter
import launching.Coroutines
import logging.TransportLog
import mapping.Converter
import media.MediaLog
import metrics.MetricsReport
import nu.veldezo.event_core.feature.events_search.SearchEventsFragment
import nu.veldezo.event_core.feature.followers.FollowersFragment
import nu.veldezo.event_core.feature.image_overlay.ImageOverlayFragment
import nu.veldezo.event_core.feature.ranking.filter.RankingFilterFragment
import nu.veldezo.event_core.feature.settings.editprofile.dateofbirth.SettingsEditProfileDateOfBirthFragment
import nu.veldezo.event_core.feature.settings.editprofile.email.SettingsEditProfileEmailFragment
import nu.veldezo.event_core.feature.settings.editprofile.name.SettingsEditProfileNameFragment
import nu.veldezo.event_core.feature.settings.editprofile.password.SettingsEditProfilePasswordFragment
import nu.veldezo.event_core.feature.settings.editprofile.role.SettingsEditProfileRoleFragment
import nu.veldezo.event_core.feature.settings.editprofile.startnumber.SettingsEditProfileStartNumberFragment
import preview.TextureViewSurface
import queries.StoreQuery
import refresh.RefreshListener
import results.SendResponse
import routing.Destination
import scheduling.MetricsUploader
import scheduling.WorkInitializer
import storage.EventStore
import support.IntentCompletion
import support.MetricsBuilder
import sync.CriticalSection
import tasks.CompleteListener
import tasks.PendingTask
import tasks.SuccessListener
import transport.UploadBackend
import transportmodel.LogBatch
import transportmodel.ServerResponse
import valuefactories.ValueFactory
import values.ProducedValue
import video.FrameTiming
import viewcompat.InsetsListener
import viewcompat.WindowInsetsWrapper
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One adapter class serving many single-method callbacks. [kind] selects which behaviour a
 * callback runs and [target] holds the object it works on.
 */
class DispatchAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : InsetsListener,
    RefreshListener,
    P_2,
    AsyncMapping,
    Converter,
    FutureResolver,
    SuccessListener,
    CompleteListener,
    CriticalSection {

    /**
     * Posts the gzipped JSON batch of [request] and maps the outcome to a response: 500 when the
     * connection cannot be opened, 400 when the request cannot be encoded.
     */
    fun sendRequest(request: C1_2): SendResponse {
        // Target must be an UploadBackend, which supplies the read timeout and the encoder;
        // request supplies the URL, an optional API key and the batch to send.
        val backend = target as UploadBackend
        val url = request.d as URL
        val tag: String = TransportLog.tag("CctTransportBackend")
        // Level 4 is Log.INFO, so the URL is logged only when info logging is enabled for this
        // tag.
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        // openConnection does not contact the server yet; the exchange starts when the output
        // stream is requested inside the try below, so connection failures surface there.
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.readTimeout)
        connection.setDoOutput(true)
        // With redirects disabled, 301, 302 and 307 come back as plain status codes and are turned
        // into a redirect response further down instead of being followed here.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        // The body is always gzip-compressed below, so this header must stay in step with the
        // GZIPOutputStream wrapping.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is added only when the request carries a non-null key; otherwise the
        // request goes out without it.
        val apiKey = request.b as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // ConnectException and UnknownHostException are IOException subclasses, so their catches
        // must come before the IOException catch; in any other order, connection failures would be
        // reported as 400 instead of 500.
        try {
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // only then the connection's output stream. Reversing the order would send a truncated
            // body.
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val encoder = backend.encoder
                    val batch = request.c as LogBatch
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val config = encoder.b as EncoderConfig
                    // The writer is built from the encoder's configuration, so the object
                    // encoders, value encoders, default encoder and null handling all decide how
                    // the batch is rendered as JSON.
                    val valueWriter = JsonValueWriter(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.defaultEncoder,
                        config.ignoreNullValues,
                    )
                    valueWriter.add(batch)
                    valueWriter.finish()
                    // Flushing pushes buffered JSON text into the gzip stream before the use
                    // blocks close it; text still held in a buffer at close time would not be
                    // sent.
                    valueWriter.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return SendResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return SendResponse(500, null, 0L)
        } catch (e: EncodingException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return SendResponse(400, null, 0L)
        } catch (e: IOException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return SendResponse(400, null, 0L)
        }
        // Reading the status code is outside the try, so an IOException raised here is not mapped
        // to 400 or 500 and propagates to the caller.
        val responseCode: Int = connection.responseCode
        val statusTag: String = TransportLog.tag("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        TransportLog.debug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"),
        )
        // Redirect codes skip this block and fall through to the Location handling. Every other
        // code is handled inside it.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                // Any non-redirect code other than 200 is returned as is, with no URL and a wait
                // of 0, and the body is not read.
                return SendResponse(responseCode, null, 0L)
            }
            val waitMillis: Long = connection.getInputStream().use { inputStream ->
                val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    // Only nextRequestWaitMillis is taken from the parsed response. For example, a
                    // 200 whose body yields 60000 produces SendResponse(200, null, 60000).
                    ServerResponse.parse(BufferedReader(InputStreamReader(it))).nextRequestWaitMillis
                }
            }
            return SendResponse(responseCode, null, waitMillis)
        }
        // For 301, 302 or 307 the Location header becomes the response URL and the wait is 0, so
        // the caller can retry against the new address.
        val headerField: String = connection.getHeaderField("Location")
        return SendResponse(responseCode, URL(headerField), 0L)
    }

    override fun apply(input: Any?): f_2 {
        // Delegates to the FutureFactory held in target and casts its result.
        return (target as FutureFactory).invoke(input) as f_2
    }

    fun removeListener() {
        // Target is the observer to drop from the registry.
        val observer = target as ld.n_2
        synchronized(ObserverRegistry.lock) {
            // The observers field is reassigned, not changed in place, while the shared lock is
            // held, so threads that take the same lock see either the old value or the new one.
            ObserverRegistry.observers = Xc.o_2.o0(ObserverRegistry.observers, observer)
        }
    }

    override fun c(reader: Q_2) {
        when (kind) {
            6 -> {
                val imageSource = target as I_2
                // The counter is incremented under the source's own lock, and the call with the
                // reader runs after that lock is released.
                synchronized(imageSource.a) {
                    imageSource.c++
                }
                imageSource.h(reader)
            }

            else -> {
                val forwarder = target as ImageForwarder
                // The forwarder's lock keeps the closed check and the queueing atomic, so no image
                // is queued after the forwarder is closed.
                synchronized(forwarder.lock) {
                    if (!forwarder.closed) {
                        // If the reader yields no proxy, or the proxy yields no image, nothing is
                        // queued and the frame is dropped without error.
                        val imageProxy = reader.k()
                        if (imageProxy != null) {
                            val image = imageProxy.Y()
                            if (image != null) {
                                // The stored timestamp replaces the image's own only when
                                // overriding is switched on.
                                if (forwarder.overrideTimestamp) {
                                    val timestamp: Long = forwarder.timestamp
                                    // -1 means no timestamp override is set
                                    if (timestamp != -1L) {
                                        image.setTimestamp(timestamp)
                                    }
                                }
                                // The image goes to the image writer only after any timestamp
                                // change.
                                forwarder.imageWriter.queueInputImage(image)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun execute(): Any? {
        when (kind) {
            25 -> {
                // Kind 25 reads every row of the dropped-event table inside a transaction. A
                // CursorReader fills metricsBySource and the preset builder, and the resulting
                // MetricsReport is returned.
                val store = target as EventStore
                val builder = MetricsBuilder(29, false)
                builder.window = null
                builder.logSourceMetrics = ArrayList<Any?>()
                builder.globalMetrics = null
                builder.appNamespace = ""
                val metricsBySource = HashMap<Any?, Any?>()
                val database = store.getDatabase()
                // If the cursor work throws, setTransactionSuccessful is skipped and
                // endTransaction in the finally block rolls the transaction back.
                database.beginTransaction()
                val report: MetricsReport
                try {
                    report = EventStore.withCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>(),
                        ),
                        CursorReader(store, metricsBySource, builder, 10),
                    ) as MetricsReport
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return report
            }

            26 -> {
                val store = target as EventStore
                // Events older than the configured maximum age are removed. For example, a clock
                // at 1,000,000 ms with a maximum age of 600,000 ms gives a cutoff of 400,000, so
                // rows with timestamp_ms below 400,000 are counted and deleted.
                val cutoff: Long = store.clock.getTime() - store.config.maxEventAgeMs
                val database = store.getDatabase()
                database.beginTransaction()
                val deleted: Int
                try {
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args,
                    )
                    try {
                        // Each transport's count of expired rows is recorded as dropped with
                        // reason MESSAGE_TOO_OLD before the rows are deleted. This order matters
                        // because the count query must see the rows that the delete removes.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDroppedEvents(count, Reason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The same cutoff argument is reused, so the delete removes exactly the rows
                    // counted above within one transaction, and the returned number is the deleted
                    // row count.
                    deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return deleted
            }

            27 -> {
                val store = (target as MetricsUploader).store as EventStore
                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    // Clearing the dropped-event counts and stamping the upload time share one
                    // transaction, so either both changes are committed or neither is.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime(),
                    ).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }

            else -> {
                val initializer = target as WorkInitializer
                // Kind values other than 25, 26 and 27 land here and schedule each loaded
                // destination once, with 1 and false as the scheduler arguments.
                val destinations = (initializer.store as EventStore).loadContexts(StoreQuery(20)) as Iterable<Destination>
                for (destination in destinations) {
                    initializer.scheduler.schedule(destination, 1, false)
                }
                return null
            }
        }
    }

    override fun onRefresh() {
        when (kind) {
            4 -> {
                val fragment = target as SearchEventsFragment
                val viewModel = fragment.viewModel
                // Kind 4 passes the search box's current text to the view model's query on each
                // pull-to-refresh.
                val query = fragment.binding.searchInput.text.toString()
                viewModel.query.update(query)
            }

            else -> {
                val fragment = target as FollowersFragment
                val viewModel = fragment.viewModel
                // Any other kind starts a LoadFollowersTask for the fragment's view model through
                // Coroutines.launch.
                Coroutines.launch(t0_2.l(viewModel), null, null, LoadFollowersTask(viewModel, null), 3)
            }
        }
    }

    override fun onSuccess(result: Any?) {
        val handler = target as ResultHandler
        when (kind) {
            // Both branches pass the result unchanged to the same handler, so kind has no effect
            // here.
            13 -> handler.invoke(result)
            else -> handler.invoke(result)
        }
    }

    fun updateFrameTiming(display: Display?) {
        val timing = target as FrameTiming
        if (display != null) {
            // The frame period is derived from the display's refresh rate. For example, at 60 Hz
            // the duration is 16,666,666 ns after truncation, and the offset is 80% of that,
            // 13,333,332 ns.
            timing.vsyncDurationNs = (1E09 / display.refreshRate).toLong()
            timing.vsyncOffsetNs = timing.vsyncDurationNs * 80L / 100L
            return
        }
        MediaLog.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate")
        // Without a display, both fields get the same large negative value instead of a computed
        // timing.
        timing.vsyncDurationNs = -9223372036854775807L
        timing.vsyncOffsetNs = -9223372036854775807L
    }

    override fun onComplete(task: PendingTask) {
        when (kind) {
            15 -> {
                // Kind 15 forwards the task's Location to the callback and skips the call when the
                // result is null. Every other kind completes the Intent held in target.
                val callback = target as (Any?) -> Any?
                val location = task.result as Location?
                if (location != null) {
                    callback.invoke(location)
                }
            }

            else -> IntentCompletion.complete(target as Intent)
        }
    }

    override fun attachCompleter(completer: FutureCompleter): Any? {
        (target as TextureViewSurface).nextFrameCompleter.set(completer)
        return "textureViewImpl_waitForNextFrame"
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        when (kind) {
            3 -> {
                val fragment = target as RankingFilterFragment
                // Kinds 3, 17, 18, 20, 21, 22 and the default branch copy the left, right and top
                // insets onto the top bar's margins, so it clears those edges.
                val bars = insets.impl.getInsets(519)
                val topBar = fragment.binding.topBar
                val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                // Reassigning layoutParams is what makes the view lay out again. Changing the
                // margin fields alone would not trigger a layout pass.
                topBar.layoutParams = params
            }

            12 -> {
                val fragment = target as ImageOverlayFragment
                val bars = insets.impl.getInsets(519)
                val bottomBar = fragment.binding.bottomBar
                val bottomParams = bottomBar.layoutParams as ViewGroup.MarginLayoutParams
                val bottomInset = bars.bottom
                // Kind 12 adds the inset to a fixed spacing. For example, a spacing of 8 px and a
                // bottom inset of 48 px give a bottom margin of 56 px; the top bar is treated the
                // same way with the top inset.
                bottomParams.bottomMargin =
                    fragment.resources.getDimensionPixelSize(R.dimen.spacing_general_small) + bottomInset
                bottomBar.layoutParams = bottomParams
                val topBar = fragment.binding.topBar
                val topParams = topBar.layoutParams as ViewGroup.MarginLayoutParams
                val topInset = bars.top
                topParams.topMargin =
                    fragment.resources.getDimensionPixelSize(R.dimen.spacing_general_small) + topInset
                topBar.layoutParams = topParams
            }

            17 -> {
                val fragment = target as SettingsEditProfileDateOfBirthFragment
                val bars = insets.impl.getInsets(519)
                val topBar = fragment.binding.topBar
                val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                topBar.layoutParams = params
            }

            18 -> {
                val fragment = target as SettingsEditProfileEmailFragment
                val bars = insets.impl.getInsets(519)
                val topBar = fragment.binding.topBar
                val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                topBar.layoutParams = params
            }

            20 -> {
                val fragment = target as SettingsEditProfileNameFragment
                val bars = insets.impl.getInsets(519)
                val topBar = fragment.binding.topBar
                val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                topBar.layoutParams = params
            }

            21 -> {
                val fragment = target as SettingsEditProfilePasswordFragment
                val bars = insets.impl.getInsets(519)
                val topBar = fragment.binding.topBar
                val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                topBar.layoutParams = params
            }

            22 -> {
                val fragment = target as SettingsEditProfileRoleFragment
                val bars = insets.impl.getInsets(519)
                val topBar = fragment.binding.topBar
                val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                topBar.layoutParams = params
            }

            else -> {
                val fragment = target as SettingsEditProfileStartNumberFragment
                val bars = insets.impl.getInsets(519)
                val topBar = fragment.binding.topBar
                val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                topBar.layoutParams = params
            }
        }
        // The insets are returned unchanged, so they are not consumed and can still reach other
        // views.
        return insets
    }

    override fun convert(input: Any?): Any? {
        // Delegates to the ValueFactory in target; the result must be a ProducedValue or the cast
        // throws.
        return (target as ValueFactory).invoke(input) as ProducedValue
    }
}
