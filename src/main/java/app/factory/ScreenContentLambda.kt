/*
 * Builds the Compose body for one screen, chosen by caseIndex, from the owner object or data held
 * in capturedArg. The only entry point is invoke, which takes a composer and an integer of flags.
 * Nearly every branch first decides whether to skip. It then reads state through the composer from
 * the owner's view-model flows or LiveData, and either passes that snapshot into a nested content
 * lambda under ThemeStyles.ProvideTheme or builds layout nodes directly. All branches share the
 * composer's slot table through rememberedValue and updateRememberedValue, so their calls must run
 * in a fixed order. Every startNode must be closed by endGroup(true), and every startGroup by
 * endGroup(false), before the branch returns.
 */
package app.factory

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.material.V_2
import androidx.compose.material.X_2
import androidx.compose.material.Z0_2
import androidx.compose.material.b1_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import app.capture.LayerCapture
import app.checks.LayoutChecks
import app.common.SharedComposables
import app.compare.FavouritesCompareLambda
import app.compose.ui.ComposeUtils
import app.content.ContentItem
import app.dialog.DialogState
import app.draw.AlphaModifiers
import app.graphics.BitmapImage
import app.graphics.Colors
import app.graphics.GraphicsFlags
import app.graphics.LayerHolder
import app.icons.IconVectors
import app.image.BitmapPainters
import app.lambdas.ComposableLambdas
import app.layout.Arrangements
import app.layout.ColumnPolicies
import app.layout.RowPolicies
import app.livedata.LiveDataStates
import nu.veldezo.event_core.util.Logger
import app.paint.PainterSource
import app.platform.PlatformLocals
import app.ranking.RankingComposables
import app.replay.RaceReplayContentLambda
import app.runtime.ComposerHandle
import app.runtime.ComposerMarkers
import app.runtime.ComposerState
import app.runtime.NodeUpdater
import app.session.Clock
import app.share.ShareCaptureEffect
import app.share.ShareResultContentLambda
import app.share.ShareResultPageLambda
import app.spacing.Spacers
import app.state.FlowStates
import app.subscribe.SubscribeContentLambda
import app.subscribe.SubscribeSuccessDirections
import app.theme.ThemeAttributes
import app.theme.style.ThemeFrames
import app.theme.style.ThemeStyles
import app.timeline.TimelineState
import app.ui.Alignments
import app.ui.EmptyModifier
import app.ui.ModifierMaterializer
import app.ui.viewholder.TintedContentLambda

import data.network.NetworkErrorReporter

import events.tracx.jungfraumarathon.R

import java.time.Duration

import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.participant_detail.before.ParticipantDetailBeforeFragment
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import nu.veldezo.event_core.feature.plus.compare.category.CompareToCategoryFragment
import nu.veldezo.event_core.feature.plus.compare.event.CompareToEventFragment
import nu.veldezo.event_core.feature.plus.compare.myfavourites.CompareToMyFavouritesFragment
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment
import nu.veldezo.event_core.feature.plus.compare.tracx.CompareToTracxFragment
import nu.veldezo.event_core.feature.plus.subscribe.TracxPlusSubscribeFragment
import nu.veldezo.event_core.feature.share_result.ScreenSlideShareResultEventFragment
import nu.veldezo.event_core.feature.share_result.ShareResultFragment
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.event_core.feature.weather.WeatherForecastBottomSheet
import nu.veldezo.event_core.feature.weather.weather_alert.WeatherAlertDetailBottomSheet
import nu.veldezo.event_core.theme.AppTheme
import nu.veldezo.shared.data.model.NetworkError

/**
 * Composable screen content; [caseIndex] selects the screen and [capturedArg] holds its owner or data.
 */
class ScreenContentLambda(
    val caseIndex: Int,
    val capturedArg: Any?,
) : (Any?, Any?) -> Any {

    /**
     * Every path returns Unit. The result type is Any only so the class can act as a two-argument
     * function. The first argument is the composer and the second is a Number that carries the
     * flags.
     */
    override fun invoke(first: Any?, second: Any?): Any {
        // Throws if first is null or not a ComposerHandle. Every branch then casts the composer
        // again, to ComposerState, whenever it needs slot, group or local access.
        val composer = first as ComposerHandle
        // Throws if second is null or not a Number. Only the low two bits of the result are ever
        // read, in the skip checks.
        val flags = (second as Number).toInt()
        // Sentinel that marks a slot that has never been written. Branches 10 and 17 compare
        // rememberedValue() with it to decide whether to build and store a new object.
        val emptyMarker = ComposerMarkers.EMPTY
        // Shared base modifier. Branches 6, 16 and 19 build every modifier they use starting from
        // it.
        val modifier = EmptyModifier
        // Shared fallback. Branches 13 to 15 use it when a shortcuts LiveData holds null, and
        // branch 17 uses it as the starting value of stackedItems before its flow emits.
        val emptyList = emptyList<Any?>()
        val unit = Unit
        // Used only by the else branch, as the value of showTooltip when its LiveData is null.
        val noFlag = false

        // Values 0 to 19 have their own branches. Any other value, negative ones included, reaches
        // else, which casts capturedArg to TimelineFragment and so throws if capturedArg is any
        // other type.
        when (caseIndex) {
            // Compare-to-category screen: collects compareState and hands the current snapshot to
            // the nested race content.
            0 -> {
                // The cast runs before the skip check, so a wrong capturedArg type throws even in
                // a composition that would have been skipped.
                val fragment = capturedArg as CompareToCategoryFragment
                // Skip guard used by almost every branch. For flags 6, 6 and 3 is 2, so the branch
                // skips its group if the composer reports it is skipping. For flags 7, 7 and 3 is
                // 3, so it always recomposes. A skipped group returns at once, without reading any
                // state or emitting anything.
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The value is read here and captured into RaceComposableLambda. The nested
                // content therefore sees the snapshot taken during this composition, not a live
                // reference to the flow.
                val state = FlowStates.collect(fragment.viewModel.value.compareState, composer)
                // A null first argument leaves the theme choice to ProvideTheme. The content is
                // wrapped by composableLambda with an integer literal that belongs to this branch;
                // all sixteen literals in the file differ. RaceComposableLambda receives selector
                // 0 with the fragment first and the state second.
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        -331121187,
                        RaceComposableLambda(0, fragment, state.value),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Every branch ends with its own return, so no branch falls through into another.
                return unit
            }
            // Compare-to-event screen. It has the same shape as branch 0, but RaceComposableLambda
            // gets selector 1 and its own literal.
            1 -> {
                val fragment = capturedArg as CompareToEventFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The collected state object is kept, and its value is read only when the nested
                // lambda is built.
                val state = FlowStates.collect(fragment.viewModel.value.compareState, composer)
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        1341466183,
                        RaceComposableLambda(1, fragment, state.value),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Leaves the composer balanced; this branch opens no group of its own.
                return unit
            }
            // Compare-to-my-favourites screen: reads three flows from one view model and hands two
            // of the snapshots to FavouritesCompareLambda.
            2 -> {
                val fragment = capturedArg as CompareToMyFavouritesFragment
                // The view-model reference is taken before the skip check. Every .value access on
                // it comes after the check.
                val viewModel = fragment.viewModel
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The three collect calls always run in the same order, because the composer keys
                // them by position in this group.
                val compareState = FlowStates.collect(viewModel.value.compareState, composer).value
                val details = FlowStates.collect(viewModel.value.detailsState, composer).value
                val selection = FlowStates.collect(viewModel.value.selectionState, composer).value
                // FavouritesCompareLambda gets the fragment, the compare state, the details and
                // the constant 0, in that order.
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        1816397957,
                        FavouritesCompareLambda(fragment, compareState, details, 0),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Returns Unit after theming the favourites content.
                return unit
            }
            // Race-replay screen: collects four flows that the fragment's viewModel exposes
            // directly (no .value step), then builds the replay content under ThemeFrames.Provide
            // instead of ThemeStyles.ProvideTheme.
            3 -> {
                val fragment = capturedArg as RaceReplayFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The graph lines are named state here. The four reads run in a fixed positional
                // order: graph lines, replay data, graph options, progress.
                val state = FlowStates.collect(fragment.viewModel.graphLines, composer).value
                val replayData = FlowStates.collect(fragment.viewModel.replayData, composer).value
                val graphOptions = FlowStates.collect(fragment.viewModel.graphOptions, composer).value
                val progress = FlowStates.collect(fragment.viewModel.progress, composer).value
                // RaceReplayContentLambda takes its arguments in a different order from the
                // collect calls: lines, fragment, options, progress, replay data, then the
                // constant 1.
                ThemeFrames.Provide(
                    false,
                    ComposableLambdas.composableLambda(
                        1534738358,
                        RaceReplayContentLambda(state, fragment, graphOptions, progress, replayData, 1),
                        composer
                    ),
                    composer,
                    48,
                )
                // Returns Unit once the replay content is provided.
                return unit
            }
            // Race screen built from a Race value instead of a fragment. Unlike the earlier
            // branches, the cast of capturedArg happens after the skip guard.
            4 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // This composition local is read through the composer to get the Context of the
                // surrounding composition.
                val localContext = AndroidCompositionLocals_androidKt.b
                val impl = composer as ComposerState
                // The context read here is captured, together with the Race, into
                // RaceComposableLambda with selector 4.
                val context = impl.readLocal(localContext)
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        -1665281064,
                        RaceComposableLambda(4, capturedArg as Race, context),
                        impl
                    ),
                    impl,
                    384,
                    3,
                )
                // Returns Unit after the race content.
                return unit
            }
            // Weather forecast sheet: collects forecastState and shows it through the nested race
            // content.
            5 -> {
                val fragment = capturedArg as WeatherForecastBottomSheet
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                val state = FlowStates.collect(fragment.viewModel.value.forecastState, composer)
                // The selector is 7, not this branch's index 5, and the state comes before the
                // owner in the argument list, unlike branches 0, 1 and 8.
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        -1460467394,
                        RaceComposableLambda(7, state.value, fragment),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Returns Unit after the forecast content.
                return unit
            }
            // Plain text screen. capturedArg must be a String, and it is drawn with one style
            // field read from the b1_2.b local.
            6 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // Both modifier steps start from the shared base modifier, with 1.0f and then 16f
                // as their arguments.
                val fillModifier = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
                val modifierWithPadding = androidx.compose.foundation.layout.a_2.h(fillModifier, 16f)
                // The typography local is read on each composition, so the text follows whatever
                // value that local provides here.
                val typography = (composer as ComposerState).readLocal(b1_2.b)
                // Throws ClassCastException if capturedArg is not a String. Any other type, null
                // included, is not converted to text.
                Z0_2.b(
                    capturedArg as String, modifierWithPadding, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, typography.g, composer, 48, 0, 65532,
                )
                // Returns Unit after the single text call.
                return unit
            }
            // Weather-alert detail sheet: its view model's uiStateFlow snapshot goes to
            // RaceComposableLambda with selector 8.
            7 -> {
                val sheet = capturedArg as WeatherAlertDetailBottomSheet
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // Only the current value is kept; the collected state object itself is dropped.
                val state = FlowStates.collect(sheet.viewModel.value.uiStateFlow, composer).value
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        99381151,
                        RaceComposableLambda(8, state, sheet),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Returns Unit after the alert content.
                return unit
            }
            // Compare-to-tracx screen. It has the same shape as branch 0, but uses selector 9.
            8 -> {
                val fragment = capturedArg as CompareToTracxFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                val state = FlowStates.collect(fragment.viewModel.value.compareState, composer)
                // The fragment comes first and the snapshot second, as in branches 0 and 1.
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        500230093,
                        RaceComposableLambda(9, fragment, state.value),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Returns Unit after the compare content.
                return unit
            }
            // Subscription screen. It reads product and billing state, launches a pending purchase
            // flow during composition, provides the themed content, and finally reacts to the
            // completed and unverified purchase flags.
            9 -> {
                val fragment = capturedArg as TracxPlusSubscribeFragment
                // The navigation arguments are kept and read only later, after a completed
                // purchase, to build the success destination.
                val selectedProduct = fragment.args
                val subscribeViewModel = fragment.viewModel
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // productDetails is the whole UI state. It carries pendingPurchase, which drives
                // the launch block below.
                val productDetails = FlowStates.collect(subscribeViewModel.value.uiState, composer).value
                // Read with plain collect, unlike the two purchase flags below, which are given
                // the explicit starting value false.
                val isProcessing = FlowStates.collect(fragment.billingViewModel.isProcessing, composer).value
                val completedFlow = fragment.billingViewModel.purchaseCompleted
                val initialValue = false
                // Until purchaseCompleted emits, isCompleted is false, so no navigation happens on
                // the first composition.
                val isCompleted = FlowStates.collectWithInitial(completedFlow, initialValue, composer).value
                val isUnverified = FlowStates.collectWithInitial(
                    fragment.billingViewModel.purchaseUnverified,
                    initialValue,
                    composer
                ).value
                // The Context comes from the composition local, not from the fragment. It is the
                // starting point for finding the Activity.
                val localContextForLaunch = AndroidCompositionLocals_androidKt.b
                val impl = composer as ComposerState
                // var because the loop below replaces it with baseContext one wrapper at a time.
                var context: Context = impl.readLocal(localContextForLaunch)
                // A non-null pendingPurchase means a purchase has been requested and has not yet
                // been launched.
                val pendingPurchase = productDetails.pendingPurchase
                if (pendingPurchase != null) {
                    val billing = fragment.billingViewModel
                    // The product id is stored on the billing view model before the flow is
                    // launched.
                    billing.productId = pendingPurchase.productId
                    val manager = fragment.billingViewModel
                    // walk the context wrappers up to the hosting activity
                    while (true) {
                        // Example: a wrapper whose base is the Activity fails the Activity check
                        // on the first pass and then reaches the Activity through baseContext on
                        // the second. A context that is not a ContextWrapper ends the search with
                        // an exception.
                        if (context !is ContextWrapper) {
                            throw IllegalStateException("no activity")
                        }
                        // The Activity check comes after the ContextWrapper check. This is safe
                        // because an Activity is itself a ContextWrapper, so it never reaches the
                        // throw.
                        if (context is Activity) {
                            val activity = context
                            val flowParams = pendingPurchase.flowParams
                            // A client that is not ready only produces a warning.
                            // launchBillingFlow is still called, and its response code is logged.
                            if (!manager.billingClient.isReady()) {
                                Logger.tree.warn("launchBillingFlow: BillingClient is not ready")
                            }
                            // The call is made with the found Activity and the flow parameters
                            // from the pending purchase, and it runs during composition.
                            val launchResult = manager.billingClient.launchBillingFlow(activity, flowParams)
                            val responseCode = launchResult.responseCode
                            val debugMessage = launchResult.debugMessage
                            Logger.tree.debug(
                                "launchBillingFlow: BillingResponse responseCode=%d debugMessage=%s",
                                responseCode,
                                debugMessage
                            )
                            // mutableUiState is the view model's writable state, the same state
                            // that productDetails was read from.
                            val state = subscribeViewModel.value.mutableUiState
                            // clear the pending purchase so the billing flow is launched only once
                            while (true) {
                                // Retries until no other writer changed the state between the read
                                // and the write. Only pendingPurchase is cleared, so every other
                                // field keeps its latest value.
                                val current = state.value
                                if (state.compareAndSet(current, current.copy(pendingPurchase = null))) break
                            }
                            // Leaves the outer search loop once the flow has been launched and the
                            // pending purchase cleared.
                            break
                        }
                        // Moves one wrapper inward and tries again.
                        context = context.baseContext
                    }
                }

                // This is the only ProvideTheme call in the file with a non-null theme. The
                // content gets the product state, the fragment and the processing flag, and it is
                // built after any launch above.
                ThemeStyles.ProvideTheme(
                    AppTheme.TracxPlus,
                    false,
                    ComposableLambdas.composableLambda(
                        977257970,
                        SubscribeContentLambda(0, productDetails, fragment, isProcessing),
                        impl
                    ),
                    impl,
                    390,
                    2,
                )

                // This check runs in the composition body, so navigation to the success
                // destination is called on every composition that sees the flag as true. The
                // destination carries the event and race ids from the fragment's arguments.
                if (isCompleted) {
                    val navController = fragment.navController.value
                    val eventId = selectedProduct.value.eventId
                    val raceId = selectedProduct.value.raceId
                    com.bumptech.glide.d_2.q(navController, SubscribeSuccessDirections(eventId, raceId))
                }
                // An unverified purchase is reported as a NetworkError that holds only a string
                // resource.
                if (isUnverified) {
                    val viewModel = subscribeViewModel.value
                    NetworkErrorReporter.instance.report(
                        NetworkError(null, R.string.purchase_cannot_be_verified)
                    )
                }
                // Returns Unit after the content and the purchase-flag handling.
                return unit
            }
            // Bitmap screen: draws capturedArg, which must be a Bitmap, through a painter that is
            // remembered across compositions.
            10 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                val fillModifier = androidx.compose.foundation.layout.c_2.c
                // A new BitmapImage wrapper is made on every composition. Whether the painter is
                // rebuilt depends on what changed reports for it.
                val image = BitmapImage(capturedArg as Bitmap)
                val alignment = Alignments.center
                val impl = composer as ComposerState
                // changed is called before rememberedValue, so that rememberedValue returns the
                // painter slot that follows it.
                val imageChanged = impl.changed(image)
                var painter = impl.rememberedValue()
                // The painter is rebuilt when the image is reported as changed, or on the first
                // composition, when the slot still holds the empty marker.
                if (imageChanged || painter == emptyMarker) {
                    painter = BitmapPainters.create(image, 1)
                    impl.updateRememberedValue(painter)
                }
                // The call receives the painter, a null second argument, the c_2.c value, center
                // alignment and 1.0f. The painter cast holds because only BitmapPainters.create
                // ever writes this slot.
                ComposeUtils.ContentIcon(
                    painter as PainterSource,
                    null,
                    fillModifier,
                    alignment,
                    androidx.compose.ui.layout.i_2.b,
                    1.0f,
                    null,
                    impl,
                    25008,
                    0,
                )
                // Returns Unit after drawing the image.
                return unit
            }
            // Content-item screen: it tints a ContentItem with a faint background color taken from
            // the theme.
            11 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // Resolves colorOnBackground from the current theme and copies it with alpha
                // 0.05f. For an opaque color, the result has 5 percent opacity.
                val backgroundColor = Colors.copyWithAlpha(
                    ThemeAttributes.resolveColor(composer, R.attr.colorOnBackground),
                    0.05f,
                    14
                )
                // TintedContentLambda gets the computed color and the item. A non-ContentItem
                // capturedArg throws.
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        137642642,
                        TintedContentLambda(backgroundColor, capturedArg as ContentItem),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Returns Unit after the tinted content.
                return unit
            }
            // Callback screen: capturedArg must be a no-argument function, which is handed to
            // V_2.a together with SharedComposables.iconContent.
            12 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The cast is unchecked because of erasure. A function of another arity would only
                // fail when it is called, not here.
                @Suppress("UNCHECKED_CAST")
                V_2.a(
                    capturedArg as () -> Unit,
                    null,
                    false,
                    SharedComposables.iconContent,
                    composer,
                    24576,
                )
                // Returns Unit after the V_2.a call.
                return unit
            }
            // Participant detail, after the race: shows shortcuts only when there is at least one.
            13 -> {
                val fragment = capturedArg as ParticipantDetailAfterFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The shortcuts are observed directly on viewModel. Branch 14 goes through
                // viewModel.value instead.
                val items = LiveDataStates.observe(fragment.viewModel.shortcuts, composer)
                val itemsList = items.value
                // A null LiveData value is treated as the shared empty list, so null and empty
                // both render nothing.
                val list = itemsList ?: emptyList
                // With no shortcuts, no theme and no nested content are emitted at all.
                if (!list.isEmpty()) {
                    ThemeStyles.ProvideTheme(
                        null,
                        false,
                        ComposableLambdas.composableLambda(
                            -932802904,
                            RaceComposableLambda(15, list, fragment),
                            composer
                        ),
                        composer,
                        384,
                        3,
                    )
                }
                // Returns Unit whether or not content was emitted.
                return unit
            }
            // Participant detail, before the race. It mirrors branch 13 with selector 16.
            14 -> {
                val fragment = capturedArg as ParticipantDetailBeforeFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The shortcuts LiveData is reached through viewModel.value here.
                val items = LiveDataStates.observe(fragment.viewModel.value.shortcuts, composer)
                val itemsList = items.value
                val list = itemsList ?: emptyList
                // Nothing is emitted when the list is empty or was null.
                if (!list.isEmpty()) {
                    ThemeStyles.ProvideTheme(
                        null,
                        false,
                        ComposableLambdas.composableLambda(
                            1954936573,
                            RaceComposableLambda(16, list, fragment),
                            composer
                        ),
                        composer,
                        384,
                        3,
                    )
                }
                // Returns Unit in both the empty and the non-empty case.
                return unit
            }
            // Participant detail, during the race. It mirrors branch 13 with selector 17.
            15 -> {
                val fragment = capturedArg as ParticipantDetailDuringFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // As in branch 13, the LiveData is read directly from viewModel.
                val items = LiveDataStates.observe(fragment.viewModel.shortcuts, composer)
                val itemsList = items.value
                val list = itemsList ?: emptyList
                // Nothing is emitted for an empty or null list.
                if (!list.isEmpty()) {
                    ThemeStyles.ProvideTheme(
                        null,
                        false,
                        ComposableLambdas.composableLambda(
                            -529886021,
                            RaceComposableLambda(17, list, fragment),
                            composer
                        ),
                        composer,
                        384,
                        3,
                    )
                }
                // Returns Unit in every case.
                return unit
            }
            // Shortcut card. It builds a column layout node by hand, then adds an optional icon,
            // the title and the subtitle, with spacers between them.
            16 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                val padding = 16f
                val modifierWithPadding = androidx.compose.foundation.layout.a_2.h(modifier, padding)
                val shortcut = capturedArg as ListShortcut
                // The column measure policy uses top vertical arrangement and start horizontal
                // alignment.
                val columnMeasure = ColumnPolicies.measurePolicy(Arrangements.verticalTop, Alignments.start, composer, 0)
                val impl = composer as ComposerState
                // The composite key hash and the local map are read before startNode, so they
                // describe the position where the node is placed.
                val compositeKeyHash = impl.compositeKeyHash
                val localMap = impl.localMap()
                val materialized = ModifierMaterializer.materialize(composer, modifierWithPadding)
                val constructor = androidx.compose.ui.node.i_2.b
                // Opens the node group. It is closed by endGroup(true) at the end of this branch,
                // and everything emitted in between becomes a child of this column.
                impl.startNode()
                // On first insertion the node is created from the constructor. On later
                // compositions the existing node is reused.
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                // Measure policy and locals are set each time. NodeUpdater.set is given the value
                // and the setter in that order.
                NodeUpdater.set(composer, columnMeasure, androidx.compose.ui.node.i_2.g)
                NodeUpdater.set(composer, localMap, androidx.compose.ui.node.i_2.f)
                val setCompositeKeyHash = androidx.compose.ui.node.i_2.j
                // The key-hash setter only runs on insertion, or when the remembered hash differs
                // from the current one.
                if (impl.inserting || impl.rememberedValue() != compositeKeyHash) {
                    com.google.common.hash.i_2.x(compositeKeyHash, impl, compositeKeyHash, setCompositeKeyHash)
                }
                // The modifier is applied after the key hash, as the last node property.
                NodeUpdater.set(composer, materialized, androidx.compose.ui.node.i_2.d)
                val icon = shortcut.icon
                val iconRes = icon?.imageRes
                // The icon sits in its own group, so that the icon appearing or disappearing does
                // not shift the slots of the title and subtitle that follow.
                impl.startGroup(454812831)
                // A shortcut with no icon, or an icon without imageRes, skips the icon call but
                // still opens and closes the group.
                if (iconRes != null) {
                    val iconModifier = androidx.compose.foundation.layout.c_2.h(modifier, 28f)
                    // The icon resource is loaded through e_2.z and tinted with Clock.tintColor.
                    // Its modifier is built from the base modifier with 28f.
                    X_2.a(
                        com.bumptech.glide.e_2.z(iconRes, 0, composer),
                        null,
                        iconModifier,
                        Clock.tintColor(composer),
                        composer,
                        432,
                        0,
                    )
                }
                // Closes the icon group; false because it is not a node group.
                impl.endGroup(false)
                Spacers.place(composer, androidx.compose.foundation.layout.a_2.h(modifier, padding))
                val title = shortcut.title
                // A null title is shown as "N/A", and so is a null subtitle below.
                val titleText = title ?: "N/A"
                val typography = impl.readLocal(b1_2.b)
                Z0_2.b(
                    titleText, null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 0, 0, null, typography.c,
                    composer, 0, 48, 63486,
                )
                // The spacer between title and subtitle uses 8f; the spacer before the title uses
                // the 16f padding value.
                Spacers.place(composer, androidx.compose.foundation.layout.a_2.h(modifier, 8f))
                val message = shortcut.subtitle
                Z0_2.b(
                    message ?: "N/A", null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 0, 0, null,
                    impl.readLocal(b1_2.b).g, composer, 0, 48, 63486,
                )
                // Closes the column node opened by startNode.
                impl.endGroup(true)
                // Returns Unit with the column node closed.
                return unit
            }
            // Share-result slide. It needs both a participant and an event, sets up a capture
            // layer and an effect for share requests, and draws content only once polyline data is
            // present.
            17 -> {
                val fragment = capturedArg as ScreenSlideShareResultEventFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                val state = LiveDataStates.observe(fragment.viewModel.participant, composer)
                // Without a participant nothing is emitted. The event LiveData is not even
                // observed then.
                val participant = state.value
                if (participant != null) {
                    val stateEvent = LiveDataStates.observe(fragment.viewModel.event, composer)
                    val event = stateEvent.value
                    if (event != null) {
                        // The share summary is derived from the participant on every composition
                        // that reaches this point.
                        val shareSummary = participant.toShareSummary()
                        // polylineData starts as null, and the content below waits for a non-null
                        // value.
                        val polylineData = FlowStates.collectWithInitial(fragment.viewModel.polylineData, null, composer)
                            .value
                        // stackedItems starts as the shared empty list until its flow emits.
                        val stackedItems = FlowStates.collectWithInitial(fragment.viewModel.stackedItems, emptyList, composer)
                            .value
                        val impl = composer as ComposerState
                        // Outer group for the layer setup. Both groups opened here are closed by
                        // the two endGroup(false) calls before the effect group.
                        impl.startGroup(-343918132)
                        val graphicsMode = GraphicsFlags.mode
                        val graphicsContext = impl.readLocal(PlatformLocals.graphicsContext)
                        // The LayerHolder is created once, with the graphics context current at
                        // that time, and then reused. It has no key, so a later change of graphics
                        // context does not replace it.
                        var layerHolder = impl.rememberedValue()
                        if (layerHolder == emptyMarker) {
                            layerHolder = LayerHolder(graphicsContext)
                            impl.updateRememberedValue(layerHolder)
                        }
                        // The layer comes from the remembered holder, so it stays the same object
                        // for as long as the holder does.
                        val layer = (layerHolder as LayerHolder).layer
                        impl.startGroup(434761762)
                        // LayerCapture is rebuilt only when the composer reports a different
                        // layer, or when its slot is still empty.
                        val layerChanged = impl.changed(layer)
                        var capture = impl.rememberedValue()
                        if (layerChanged || capture == emptyMarker) {
                            capture = LayerCapture(layer)
                            impl.updateRememberedValue(capture)
                        }
                        // This capture object is shared by the share effect and the content
                        // lambda, so both use the same layer.
                        val layerCapture = capture as LayerCapture
                        impl.endGroup(false)
                        impl.endGroup(false)
                        // The stream of share requests is passed, along with an empty inputs
                        // array, to the call that runs the effect.
                        val mapEffect = fragment.viewModel.shareRequests
                        val mapInputs = arrayOf<Any?>()
                        impl.startGroup(-1633490746)
                        // Both changedInstance calls always run because "or" does not
                        // short-circuit, which keeps the composer's change tracking in order. The
                        // effect is rebuilt if the capture or the fragment instance changes.
                        val changedMap = impl.changedInstance(layerCapture) or impl.changedInstance(fragment)
                        var effectState = impl.rememberedValue()
                        if (changedMap || effectState == emptyMarker) {
                            // The effect holds the layer capture and the fragment. Its third
                            // argument is null.
                            effectState = ShareCaptureEffect(layerCapture, fragment, null)
                            impl.updateRememberedValue(effectState)
                        }
                        // The effect is used as a three-argument function. The cast is unchecked
                        // and only fails when it is called.
                        @Suppress("UNCHECKED_CAST")
                        val effectBlock = effectState as Function3<Any?, Any?, Any?, Any?>
                        // Closes the effect group before c_2.n is called with the stream, the
                        // empty inputs and the effect.
                        impl.endGroup(false)
                        androidx.camera.core.c_2.n(mapEffect, mapInputs, null, null, effectBlock, impl, 0)
                        // The effect above is set up even while polylineData is null. Only the
                        // visible content waits for it.
                        if (polylineData != null) {
                            val finishDateTime = participant.finishTime
                            // hasHours is true when the finish time minus the start time is at
                            // least one whole hour in either direction. Example: 09:00 to 10:30
                            // gives 1, so true. 09:00 to 09:45 gives 0, so false.
                            val hasHours = if (finishDateTime != null) {
                                Duration.between(participant.startTime, finishDateTime).toHours() != 0L
                            } else {
                                // A participant with no finish time is treated as having no hours.
                                false
                            }
                            // The content gets the capture, participant, hour flag, summary,
                            // event, stacked items and polyline data, in that order.
                            ThemeStyles.ProvideTheme(
                                null,
                                false,
                                ComposableLambdas.composableLambda(
                                    2109530865,
                                    ShareResultContentLambda(
                                        layerCapture,
                                        participant,
                                        hasHours,
                                        shareSummary,
                                        event,
                                        stackedItems,
                                        polylineData,
                                    ),
                                    impl
                                ),
                                impl,
                                384,
                                3,
                            )
                        }
                    }
                }
                // Returns Unit whether or not the participant, the event or the polyline data was
                // present.
                return unit
            }
            // Share-result pager: the current page index goes to ShareResultPageLambda.
            18 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // Here the cast comes after the skip guard, so a skipped composition never checks
                // the type of capturedArg.
                val fragment = capturedArg as ShareResultFragment
                val pageIndex = FlowStates.collect(fragment.viewModel.pageIndex, composer).value
                // ShareResultPageLambda gets the page index and the constant 0.
                ThemeStyles.ProvideTheme(
                    null,
                    false,
                    ComposableLambdas.composableLambda(
                        -1761855123,
                        ShareResultPageLambda(pageIndex, 0),
                        composer
                    ),
                    composer,
                    384,
                    3,
                )
                // Returns Unit after the page content.
                return unit
            }
            // Ranking card. A column node holds a header row node (title, flexible space, info
            // icon), then a subtitle, a spacer and the ranking list for capturedArg.
            19 -> {
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                val padding = 16f
                val modifierWithPadding = androidx.compose.foundation.layout.a_2.h(modifier, padding)
                // The cast checks only that capturedArg is an ArrayList; the type of its elements
                // is not checked here.
                val rankingItems = capturedArg as ArrayList<*>
                val columnMeasure = ColumnPolicies.measurePolicy(Arrangements.verticalTop, Alignments.start, composer, 0)
                val impl = composer as ComposerState
                val compositeKeyHash = impl.compositeKeyHash
                val localMap = impl.localMap()
                val materialized = ModifierMaterializer.materialize(composer, modifierWithPadding)
                // One node constructor is shared by the column and the row. The setter references
                // taken below are reused for both nodes as well.
                val constructor = androidx.compose.ui.node.i_2.b
                // Opens the column node. It is closed by the final endGroup(true).
                impl.startNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = androidx.compose.ui.node.i_2.g
                NodeUpdater.set(composer, columnMeasure, setMeasurePolicy)
                val setLocalMap = androidx.compose.ui.node.i_2.f
                NodeUpdater.set(composer, localMap, setLocalMap)
                val setCompositeKeyHash = androidx.compose.ui.node.i_2.j
                // The column's key hash is written only on insertion, or when it differs from the
                // remembered value.
                if (impl.inserting || impl.rememberedValue() != compositeKeyHash) {
                    com.google.common.hash.i_2.x(compositeKeyHash, impl, compositeKeyHash, setCompositeKeyHash)
                }
                val setModifier = androidx.compose.ui.node.i_2.d
                NodeUpdater.set(composer, materialized, setModifier)
                // The row centers its children vertically and starts them at the horizontal start.
                // Its key hash, locals and modifier are read after the column's setup, so they
                // belong to the row's own position.
                val rowMeasure = RowPolicies.measurePolicy(Arrangements.horizontalStart, Alignments.centerVertically, composer, 48)
                val compositeKeyHash1 = impl.compositeKeyHash
                val localMap1 = impl.localMap()
                val materialized1 = ModifierMaterializer.materialize(composer, modifier)
                // Opens the row node inside the column. It is closed by the first endGroup(true)
                // below.
                impl.startNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(composer, rowMeasure, setMeasurePolicy)
                NodeUpdater.set(composer, localMap1, setLocalMap)
                // The row's key-hash update follows the same rule as the column's, using the row's
                // own hash.
                if (impl.inserting || impl.rememberedValue() != compositeKeyHash1) {
                    com.google.common.hash.i_2.x(compositeKeyHash1, impl, compositeKeyHash1, setCompositeKeyHash)
                }
                NodeUpdater.set(composer, materialized1, setModifier)
                // The title's style field and the text color are read once. The color is shared by
                // the title, the icon and the subtitle.
                val titleStyle = impl.readLocal(b1_2.b).i
                val textColor = Colors.defaultTextColor
                Z0_2.b(
                    "Ranking", null, textColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle,
                    composer, 384, 0, 65530,
                )
                // The weight is the literal 1.0f, so this guard never fails.
                if (!(1.0f > 0.0)) {
                    LayoutChecks.fail("invalid weight; must be greater than zero")
                }
                // A spacer with weight 1.0f and fill true takes the row's leftover width, which
                // pushes the info icon to the end of the row.
                Spacers.place(composer, LayoutWeightElement(1.0f, true))
                // The info icon is drawn at 0.4f alpha over the shared text color.
                X_2.b(
                    IconVectors.info(),
                    AlphaModifiers.alpha(modifier, 0.4f),
                    textColor,
                    composer,
                    3504,
                    0,
                )
                // Closes the header row, so the subtitle and the list are placed in the column
                // below it.
                impl.endGroup(true)
                Z0_2.b(
                    "Who is the #1 of my favourites", null, textColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, impl.readLocal(b1_2.b).g, composer, 390, 0, 65530,
                )
                Spacers.place(composer, androidx.compose.foundation.layout.a_2.h(modifier, padding))
                // The list gets a modifier built with 0f and 20f, then the ranking items.
                RankingComposables.RankingList(
                    androidx.compose.foundation.layout.a_2.f(modifier, 0f, 20f),
                    rankingItems,
                    composer,
                    6,
                )
                // Closes the column node opened at the start of this branch.
                impl.endGroup(true)
                // Returns Unit with both nodes closed.
                return unit
            }
            else -> {
                // Timeline screen, the fallback for every other caseIndex. It needs a current
                // event and passes its LiveData and flow flags to TimelineState.
                val fragment = capturedArg as TimelineFragment
                if ((flags and 3) == 2 && (composer as ComposerState).isSkipping()) { composer.skipGroup(); return unit }
                // The updating flag is read from the shared DialogState, not from the fragment,
                // and a null value counts as false.
                val isUpdatingState = LiveDataStates.observe(DialogState.isUpdating, composer)
                val isUpdating = isUpdatingState.value
                val isUpdatingValue = isUpdating ?: false
                // The current event also comes from shared state. While it is null, only the
                // updating flag is observed and nothing is emitted.
                val eventState = LiveDataStates.observe(Clock.currentEvent, composer)
                val event = eventState.value
                if (event != null) {
                    val isInitiallyExpandedState = LiveDataStates.observe(fragment.timelineViewModel.isInitiallyExpanded, composer)
                    val isInitiallyExpandedValue = isInitiallyExpandedState.value
                    // A null value means the timeline starts expanded, while a null tooltip flag
                    // below means no tooltip.
                    val isInitiallyExpanded = isInitiallyExpandedValue ?: true
                    val showTooltipState = LiveDataStates.observe(fragment.timelineViewModel.showTooltip, composer)
                    val showTooltipValue = showTooltipState.value
                    val showTooltip = showTooltipValue ?: noFlag
                    // Only the value of canShowTimeline is passed on. It is the one flow in this
                    // branch; the others are LiveData.
                    val canShowTimelineState = FlowStates.collect(fragment.timelineViewModel.canShowTimeline, composer)
                    // TimelineState gets the event, the fragment, the three booleans and
                    // canShowTimeline, in that order.
                    ThemeStyles.ProvideTheme(
                        null,
                        false,
                        ComposableLambdas.composableLambda(
                            1576823709,
                            TimelineState(
                                event,
                                fragment,
                                isUpdatingValue,
                                isInitiallyExpanded,
                                showTooltip,
                                canShowTimelineState.value,
                            ),
                            composer
                        ),
                        composer,
                        384,
                        3,
                    )
                }
                // Returns Unit whether or not an event was present.
                return unit
            }
        }
    }
}
