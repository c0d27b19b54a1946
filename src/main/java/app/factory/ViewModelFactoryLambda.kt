/*
 * A zero-argument function object whose invoke runs one of many small bodies, chosen by caseId, on
 * two untyped captured values, receiver and payload. Most cases hand back a ViewModel provider
 * factory, taken from the payload's held value when that value supplies a default factory and
 * otherwise from the receiver fragment. The remaining cases apply text transforms, open a link,
 * push a list into a controller, fill a cache once, walk a packed slot array, advance a slot
 * position, or build an error message. Each case casts receiver and payload to the types it
 * expects, so the caseId chosen at construction must match what was captured, or invoke throws
 * ClassCastException.
 */
package app.factory

import androidx.compose.ui.text.f_2
import androidx.compose.ui.text.g_2
import androidx.compose.ui.text.k_2
import androidx.compose.ui.text.l_2
import androidx.compose.ui.text.m_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import text.AnnotatedStringBuilder
import text.AnnotatedStringHolder

import items.ItemController

import cache.CacheLoader

import provider.LazyInitializer

import state.ObjectCollector

import ui.ResultHandler
import ui.UiState

import table.SlotTable
import table.SlotValue

import parsing.DigitParser

import delegate.CallbackList
import delegate.LazyHolder

import com.google.common.hash.i_2

import maps.CameraMapHolder

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.w_2

import m0.J_2

import nu.veldezo.event_core.feature.article.ArticleBottomSheetFragment
import nu.veldezo.event_core.feature.article.FeaturedArticleFragment
import nu.veldezo.event_core.feature.article.GeneralArticleFragment
import nu.veldezo.event_core.feature.circuit_breaker.CircuitBreakerDialogFragment
import nu.veldezo.event_core.feature.contact.ContactBottomSheetFragment
import nu.veldezo.event_core.feature.country_list.CountryListFragment
import nu.veldezo.event_core.feature.plus.compare.category.CompareToCategoryFragment
import nu.veldezo.event_core.feature.plus.compare.event.CompareToEventFragment
import nu.veldezo.event_core.feature.plus.compare.myfavourites.CompareToMyFavouritesFragment
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment
import nu.veldezo.event_core.feature.plus.compare.replay.fullscreen.RaceReplayFullScreenFragment
import nu.veldezo.event_core.feature.plus.compare.tracx.CompareToTracxFragment
import nu.veldezo.event_core.feature.plus.subscribe.TracxPlusSubscribeFragment
import nu.veldezo.event_core.feature.profile.AnonymousProfileFragment
import nu.veldezo.event_core.feature.profile.EventProfileFragment
import nu.veldezo.event_core.feature.profile.GlobalProfileFragment
import nu.veldezo.event_core.feature.profile.ProfileFragment
import nu.veldezo.event_core.feature.profile.qr.ProfileQrBottomSheetFragment
import nu.veldezo.event_core.feature.tracking.bottomsheet.race_detail.RaceDetailBottomSheetFragment
import nu.veldezo.event_core.feature.weather.WeatherForecastBottomSheet
import nu.veldezo.event_core.feature.weather.weather_alert.WeatherAlertDetailBottomSheet

import app.participant.ParticipantDetailViewModel

/**
 * The arity of 0 given to Lambda matches Function0, so callers invoke it with no arguments and get
 * Any? back.
 */
class ViewModelFactoryLambda(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?,
    @JvmField val payload: Any?
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Returns a factory, text, Unit or a String depending on the case; any caseId outside 0 to 28
     * falls to the final branch, which returns a message string.
     */
    override fun invoke(): Any? {
        return when (caseId) {
            0 -> {
                // The held value wins only if it implements HasDefaultViewModelProviderFactory and
                // returns a non-null factory; a null value or any other type falls back to the
                // fragment's own default factory.
                val o = payload as CallbackList
                (o.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as CompareToCategoryFragment).defaultViewModelProviderFactory
            }
            1 -> {
                val o = payload as CallbackList
                (o.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as CompareToEventFragment).defaultViewModelProviderFactory
            }
            // Same fallback as case 0, with the receiver read as CompareToMyFavouritesFragment.
            2 -> {
                val o = payload as CallbackList
                (o.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as CompareToMyFavouritesFragment).defaultViewModelProviderFactory
            }
            3 -> {
                // Applies the pending transforms to the held text, falling back to the payload text
                val holder = receiver as AnnotatedStringHolder?
                var result: g_2? = null
                // With a null holder, result stays null and the payload text is returned
                // unchanged.
                if (holder != null) {
                    val old = holder.text
                    // An empty transform list skips building and keeps the current text as the
                    // result.
                    result = if (holder.transforms.isEmpty()) {
                        old
                    } else {
                        val builder = AnnotatedStringBuilder(old)
                        // Transforms run in list order on one shared builder, so each one sees the
                        // changes made before it.
                        holder.transforms.forEach { it.invoke(builder) }
                        builder.text
                    }
                    // The result replaces holder.text and the transform list is kept, so a later
                    // call starts from this transformed text.
                    holder.text = result
                }
                result ?: payload as g_2
            }
            4 -> {
                // Only the l_2 variant of the m_2 value leads to an activity launch below.
                val uriHandler = (receiver as f_2).a as m_2
                val callback = payload as ParticipantDetailViewModel

                if (uriHandler is l_2) {
                    try {
                        val uri = uriHandler.a
                        try {
                            // The link is opened with an ACTION_VIEW intent started from the view
                            // model's context.
                            callback.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                        } catch (e: ActivityNotFoundException) {
                            // A missing handler activity is rethrown as IllegalArgumentException,
                            // which the outer catch swallows, so the net effect is that nothing
                            // opens.
                            throw IllegalArgumentException(i_2.l('.', "Can't open ", uri), e)
                        }
                    } catch (e: IllegalArgumentException) {
                        // Links that cannot be opened are ignored
                    }
                } else if (uriHandler is k_2) {
                    // Nothing to open for this link type
                }
                // Unit is returned whether or not a link was opened.
                Unit
            }
            5 -> {
                // requireActivity throws IllegalStateException if the fragment is not attached to
                // an activity when this runs.
                val activity = (receiver as RaceReplayFragment).requireActivity()
                // The lazy holder's value is read here, so it is initialised on this first use if
                // it has not been already.
                val uiState = (payload as LazyHolder).value as UiState
                LazyInitializer.createFactory(activity, uiState.source)
            }
            6 -> {
                val controller = receiver as ItemController
                // The payload is cast to List<Any> without its elements being checked, and it is
                // passed to the target together with the controller's current state.
                controller.target.update(payload as List<Any>, controller.state)
                Unit
            }
            7 -> {
                val activity = (receiver as RaceReplayFullScreenFragment).requireActivity()
                val uiState = (payload as LazyHolder).value as UiState
                LazyInitializer.createFactory(activity, uiState.source)
            }
            // Cases 8 onward use the same rule as case 0: the held value's default factory first,
            // otherwise the receiver fragment's.
            8 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as RaceReplayFullScreenFragment).defaultViewModelProviderFactory
            }
            9 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as RaceDetailBottomSheetFragment).defaultViewModelProviderFactory
            }
            10 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as WeatherForecastBottomSheet).defaultViewModelProviderFactory
            }
            11 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as ArticleBottomSheetFragment).defaultViewModelProviderFactory
            }
            12 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as FeaturedArticleFragment).defaultViewModelProviderFactory
            }
            13 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as GeneralArticleFragment).defaultViewModelProviderFactory
            }
            14 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as WeatherAlertDetailBottomSheet).defaultViewModelProviderFactory
            }
            15 -> {
                val loader = receiver as CacheLoader
                val context = payload as CameraMapHolder
                // Loading happens only while cached is null; if load returns null, the next call
                // loads again.
                if (loader.cached == null) {
                    loader.cached = loader.load(context)
                }
                Unit
            }
            16 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as CompareToTracxFragment).defaultViewModelProviderFactory
            }
            17 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as TracxPlusSubscribeFragment).defaultViewModelProviderFactory
            }
            18 -> {
                // Walks the metadata groups and passes every occupied slot's element to the collector
                val set = receiver as J_2
                val block = payload as ObjectCollector
                val elements = set.b
                val metadata = set.a
                // The word at metadata.size - 1 is never scanned; with fewer than two words,
                // lastIndex is negative and nothing is visited.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var slot = metadata[i]
                        // When this bit test on the word equals the mask, the whole word is
                        // skipped without looking at its bytes.
                        if ((slot.inv() shl 7 and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // For every word before the last, the shifted value is 0, so n is 8;
                            // on the last word it is 1, so n is 7. For example, with 3 words,
                            // lastIndex is 1: word 0 checks 8 bytes and word 1 checks 7.
                            val n = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until n) {
                                // A byte below 128 marks its slot as occupied, so only those
                                // elements reach the collector.
                                if ((slot and 255L) < 128L) {
                                    // Each word covers eight slots, so word 1, byte 3 maps to
                                    // element 11.
                                    val index = (i shl 3) + j
                                    block.accept(elements[index])
                                }
                                // Shifting by 8 moves the next byte into the low position for the
                                // following test.
                                slot = slot shr 8
                            }
                            // n is below 8 only on the last word, so scanning stops once that word
                            // is done.
                            if (n != 8) {
                                return Unit
                            }
                        }
                        // This exit covers the case where the last word was skipped by the bit
                        // test above.
                        if (i == lastIndex) return Unit
                        i++
                    }
                }
                Unit
            }
            19 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as CircuitBreakerDialogFragment).defaultViewModelProviderFactory
            }
            20 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as AnonymousProfileFragment).defaultViewModelProviderFactory
            }
            21 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as EventProfileFragment).defaultViewModelProviderFactory
            }
            22 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as GlobalProfileFragment).defaultViewModelProviderFactory
            }
            23 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as ProfileFragment).defaultViewModelProviderFactory
            }
            24 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as ContactBottomSheetFragment).defaultViewModelProviderFactory
            }
            25 -> {
                (receiver as ResultHandler).handle(payload as UiState)
                Unit
            }
            26 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as CountryListFragment).defaultViewModelProviderFactory
            }
            27 -> {
                (payload as CallbackList).value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
                    ?: (receiver as ProfileQrBottomSheetFragment).defaultViewModelProviderFactory
            }
            28 -> {
                val slots = receiver as SlotTable
                // The position advances before the read, so each call moves one slot forward even
                // when nothing is invoked.
                slots.position.set(slots.position.get() + 1)
                // The payload function runs only when the slot at the new position holds null.
                if ((slots.entries[slots.position.get()] as SlotValue?) == null) {
                    (payload as Function0<Any>).invoke()
                }
                Unit
            }
            else -> {
                "Only found ".plus((receiver as w_2).a).plus(" digits in a row, but need to parse ").plus((payload as DigitParser).describe())
            }
        }
    }

    /**
     * Builds the link-opening case 4, with the link as receiver and the view model as payload.
     */
    constructor(holder: AnnotatedStringHolder, link: f_2, uriHandler: ParticipantDetailViewModel) : this(4, link, uriHandler)

    /**
     * Builds case 25, with the handler as receiver and the state as payload.
     */
    constructor(handler: ResultHandler, state: UiState, flag: Boolean) : this(25, handler, state)
}
