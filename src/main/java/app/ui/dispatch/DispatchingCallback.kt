/*
 * Serves as one callback object in place of many small listeners. The integer type chosen at
 * construction picks which branch of each interface method runs, and target holds the object that
 * branch acts on, cast to the class that branch expects. The methods share no state beyond these
 * two fields and need no particular call order. A type paired with the wrong target fails with
 * ClassCastException at the cast. Branches cover inset margins for fragments, activity results,
 * refresh, task completion, response body conversion and forwarding of player events.
 */
package app.ui.dispatch

import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup

import androidx.compose.material3.U_2
import androidx.fragment.app.q0_2
import androidx.lifecycle.viewModelScope

import analytics.SessionStats
import analytics.StatsCollector

import buffer.DataBuffer

import callbacks.IndexedCallback

import com.google.android.exoplayer2.PlaybackException
import com.google.android.gms.maps.model.RuntimeRemoteException

import convert.Converter

import decoder.DecoderCounts

import events.ListenerEvent

import http.BufferBody
import http.MediaTypeParser
import http.ResponseBody

import java.nio.charset.Charset
import java.util.concurrent.ScheduledFuture

import kotlinx.coroutines.launch

import maps.SnapshotCallbackBinder

import media.MetadataEntry

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.pincode.FollowPinCodeFragment
import nu.veldezo.event_core.feature.plus.compare.CompareFragment
import nu.veldezo.event_core.feature.settings.feature.SettingsFeaturesFragment
import nu.veldezo.event_core.feature.settings.pincode.SettingsPinCodeFragment
import nu.veldezo.event_core.feature.settings.units.SettingsUnitsFragment
import nu.veldezo.event_core.feature.share_result.ScreenSlideShareResultEventFragment
import nu.veldezo.event_core.feature.share_result.ScreenSlideShareResultSelfieFragment
import nu.veldezo.event_core.feature.share_result.ShareResultFragment
import nu.veldezo.event_core.feature.shortcut.ShortcutListFragment
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.sportid.register.RegisterActivity

import parcels.ParcelWriter

import player.MediaInfo
import player.PlayerInfo
import player.PlayerListener
import player.PlayerSession

import refresh.RefreshListener

import results.ActivityOutcome
import results.ResultCallback

import share.ShareViewModel

import tasks.CompletionListener
import tasks.TaskHandle

import text.TextGroup

import viewcompat.InsetsListener
import viewcompat.WindowInsetsState

/**
 * Both type and target are fixed for the object's life and are read by every method, so each
 * instance is built for one role.
 */
class DispatchingCallback(
    val type: Int,
    val target: Any,
) : CompletionListener, InsetsListener, ResultCallback, q0_2, RefreshListener,
    Converter, ListenerEvent {

    /**
     * Takes its arguments in collector, target, type order and forwards only type and target to
     * the primary constructor.
     */
    constructor(collector: StatsCollector, target: Any, type: Int) : this(type, target)

    /**
     * Reads the whole body as text and treats an empty body or a bare empty JSON object as no
     * result. Otherwise it re-wraps the text in a fresh buffered body for the converter held in
     * target. Example: a body of " {} " trims to "{}", so null is returned without calling the
     * converter.
     */
    override fun convert(value: Any?): Any? {
        val converter = target as Converter
        val body = value as ResponseBody
        // From here on the method works only from text and builds a new body instead of passing
        // this one along.
        val text = body.string()
        if (text.length == 0 || text.trim() == "{}") {
            return null
        }
        // The charset defaults to UTF-8, and a content type that names a charset overrides it. A
        // content type naming none is rebuilt with charset=utf-8 appended, so the new body
        // declares the charset actually used to encode it. Example: text/plain becomes text/plain;
        // charset=utf-8.
        var contentType = body.contentType()
        var charset: Charset = Charsets.UTF_8
        if (contentType != null) {
            val resolved = contentType.charset(null)
            if (resolved == null) {
                contentType = MediaTypeParser.parse("$contentType; charset=utf-8")
            } else {
                charset = resolved
            }
        }
        val buffer = DataBuffer()
        val length = text.length
        if (length < 0) {
            throw IllegalArgumentException("endIndex < beginIndex: $length < 0")
        }
        if (length > text.length) {
            throw IllegalArgumentException("endIndex > string.length: $length > ${text.length}")
        }
        // UTF-8 text is written straight into the buffer, while any other charset is first encoded
        // to bytes and the byte count is passed with them.
        if (charset == Charsets.UTF_8) {
            buffer.writeUtf8(0, length, text)
        } else {
            val bytes = text.substring(0, length).toByteArray(charset)
            buffer.write(bytes.size, bytes)
        }
        // The converter in target receives the re-encoded body, and its result, which may be null,
        // is returned unchanged.
        return converter.convert(BufferBody(contentType, buffer.size, buffer, 0))
    }

    /**
     * Pushes the system insets into view margins for the fragment in target. It returns the same
     * insets object instead of consuming it.
     */
    override fun onApplyInsets(view: View, insets: WindowInsetsState): WindowInsetsState =
        when (type) {
            // Types 2 and 6 set only the left, right and top margins and leave the bottom margin
            // as the layout defined it. Types 3, 9 and 19 also set the bottom margin.
            2 -> (target as SettingsFeaturesFragment).let { fragment ->
                // 519 is the mask of inset types applied as margins
                val bars = insets.impl.getInsets(519)
                val content = fragment.binding.content
                val params =
                    content.layoutParams
                        as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                // Reassigning layoutParams is what makes the view request a new layout with the
                // changed margins; editing params alone would not.
                content.layoutParams = params
                insets
            }

            3 -> (target as SettingsPinCodeFragment).let { fragment ->
                val bars = insets.impl.getInsets(519)
                val content = fragment.binding.content
                val params =
                    content.layoutParams
                        as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                params.bottomMargin = bars.bottom
                content.layoutParams = params
                insets
            }

            6 -> (target as SettingsUnitsFragment).let { fragment ->
                val bars = insets.impl.getInsets(519)
                val content = fragment.binding.content
                val params =
                    content.layoutParams
                        as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                content.layoutParams = params
                insets
            }

            9 -> (target as ShareResultFragment).let { fragment ->
                val bars = insets.impl.getInsets(519)
                val content = fragment.binding.content
                val params =
                    content.layoutParams
                        as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                params.bottomMargin = bars.bottom
                content.layoutParams = params
                insets
            }

            // The margins go on the toolbar rather than a content container, so only the toolbar
            // is moved in from the system bars.
            16 -> (target as ShortcutListFragment).let { fragment ->
                val bars = insets.impl.getInsets(519)
                val toolbar = fragment.binding.toolbar
                val params =
                    toolbar.layoutParams
                        as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                toolbar.layoutParams = params
                insets
            }

            19 -> (target as FollowPinCodeFragment).let { fragment ->
                val bars = insets.impl.getInsets(519)
                val content = fragment.binding.content
                val params =
                    content.layoutParams
                        as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                params.bottomMargin = bars.bottom
                content.layoutParams = params
                insets
            }

            else -> (target as CompareFragment).let { fragment ->
                val bars = insets.impl.getInsets(519)
                // Any type not listed above lands here and must target a CompareFragment, whose
                // recycler view gets left, right and top margins.
                val rv = fragment.binding.recyclerView
                val params =
                    rv.layoutParams
                        as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.left
                params.rightMargin = bars.right
                params.topMargin = bars.top
                rv.layoutParams = params
                insets
            }
        }

    /**
     * Neither branch reads key or resultKey. Type 7 flags a share event on the view model, and
     * every other type requests a snapshot of the selfie fragment's map.
     */
    override fun a(key: Bundle?, resultKey: String?) {
        when (type) {
            7 -> (target as ScreenSlideShareResultEventFragment).let { fragment ->
                fragment.viewModel.shareEvent.update(true)
            }

            else -> (target as ScreenSlideShareResultSelfieFragment).let { fragment ->
                val uiState = fragment.viewModelLazy.value as ShareViewModel
                // Returns early, doing nothing, when no participant is loaded or the fragment has
                // no map.
                val participant = uiState.participant.currentValue()
                    as Participant?
                        ?: return
                val map = fragment.map ?: return
                // The callback is handed the fragment and the participant read above.
                val callback = IndexedCallback(25, fragment, participant)
                try {
                    val delegate = map.delegate
                    val binder = SnapshotCallbackBinder(callback)
                    // The parcel is filled in order, first the callback binder and then a null
                    // binder, before the transaction is sent.
                    val parcel = delegate.obtainParcel()
                    ParcelWriter.writeInterface(parcel, binder)
                    parcel.writeStrongBinder(null)
                    // remote call code of the map delegate
                    delegate.transact(parcel, 38)
                } catch (e: RemoteException) {
                    // A RemoteException is rethrown as the unchecked RuntimeRemoteException, so
                    // callers need not handle the checked exception.
                    throw RuntimeRemoteException(e)
                }
            }
        }
    }

    /**
     * Ignores type, so every instance used as a refresh listener must target a TimelineFragment.
     * The refresh runs in a coroutine in the view model's scope, so it is cancelled with the view
     * model and does not block the caller.
     */
    override fun onRefresh() {
        (target as TimelineFragment).let { fragment ->
            fragment.viewModel
                .let { vm ->
                    vm.viewModelScope.launch {
                        vm.refresh()
                    }
                }
        }
    }

    /**
     * Type 5 forwards the outcome unchanged to target. Any other type treats target as the
     * registration activity.
     */
    override fun onResult(o: Any?) {
        when (type) {
            5 -> (target as U_2).invoke(o as ActivityOutcome)

            else -> (target as RegisterActivity).let { activity ->
                (o as ActivityOutcome).let { r ->
                    if (r.resultCode == -1) {
                        // Only a result code of -1, the value of Activity.RESULT_OK, closes the
                        // activity, passing back the returned email extra under the same key; that
                        // extra may be null. Any other result leaves the activity open.
                        activity.setResult(
                            -1,
                            Intent().putExtra(
                                "extra_email",
                                r.data?.getStringExtra(
                                    "extra_email"
                                )
                            )
                        )
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * The task argument is not read. Type 0 resolves a pending result with null, and any other
     * type cancels a scheduled future without interrupting it if it is already running.
     */
    override fun onComplete(task: TaskHandle?) {
        if (type == 0)
            (target as PendingResult).source.resolve(null)
        else
            (target as ScheduledFuture<*>).cancel(false)
    }

    /**
     * Delivers one player event: target is the payload fixed at construction and o is the
     * receiver. This is the reverse of onResult, where o is the payload.
     */
    override fun invoke(o: Any?) {
        when (type) {
            10 -> (target as MediaInfo).let { k ->
                (o as PlayerListener).onMediaInfoChanged(k)
            }
            11 -> (target as List<*>).let { l ->
                (o as PlayerListener).onTextList(l)
            }
            12 -> (target as TextGroup).let { c ->
                (o as PlayerListener).onTextGroup(c)
            }
            // Type 13 reports the same kind of change as type 10 but reads the media info from the
            // session's core at the moment of the call.
            13 -> (target as PlayerSession).let { z ->
                (o as PlayerListener).onMediaInfoChanged(z.core.mediaInfo)
            }
            14 -> (target as MetadataEntry).let { c ->
                (o as PlayerListener).onMetadataEntry(c)
            }
            15 -> (target as PlayerInfo).let { l ->
                (o as PlayerListener).onPlayerInfo(l)
            }
            // Type 17 keeps only the most recent error and replaces any earlier one.
            17 -> (target as PlaybackException).let { e ->
                (o as SessionStats).lastError = e
            }
            else -> (target as DecoderCounts).let { d ->
                (o as SessionStats).apply {
                    // Any other type adds the decoder's skipped and dropped counts to running
                    // totals. Calling it twice with the same counts adds them twice, so the totals
                    // grow by double.
                    totalSkipped += d.skippedCount
                    totalDropped += d.droppedCount
                }
            }
        }
    }

}
