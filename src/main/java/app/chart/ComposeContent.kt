/*
 * Picks one of several composable bodies by the kind number. source is the object that body
 * captures, and the three invoke arguments are the lambda parameter, the composer and the
 * change-flag bits. Each branch first decides from the flags and composer.skipping whether it may
 * skip to the group end; otherwise it emits its content. For kinds 1, 4 and 5 that content is a
 * remembered lambda wrapped in ThemeStyles.ProvideTheme, for kinds 2 and 3 a DropdownItemWithIcon,
 * and for the rest text with an icon, formatted text or a timeline prompt. Any kind outside 0 to 6
 * takes the timeline path, and every branch returns Unit.
 */
package app.chart

import androidx.compose.material.Z0_2
import androidx.compose.material.a1_2
import androidx.compose.material.b1_2
import androidx.compose.material3.A0_2
import app.event.display.DropdownItemWithIcon
import app.factory.RaceComposableLambda
import app.profile.HeaderContent
import app.profile.ProfileHeader
import app.theme.style.AppTypography
import app.theme.style.ThemeLocals
import app.theme.style.ThemeStyles
import com.google.android.gms.internal.measurement.s1_2
import composition.ComposableLambdas
import app.session.Clock
import events.tracx.jungfraumarathon.R
import graphics.ColorConversions
import graphics.Palette
import graphics.SolidFill
import icons.ArrowDropDownIcon
import kotlin.reflect.KFunction
import layout.RowContentScope
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayLineGraphOptions
import nu.veldezo.event_core.feature.route.RouteMapFragment
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import nu.veldezo.event_core.feature.weather.WeatherForecastOption
import nu.veldezo.event_core.feature.weather.WeatherForecastSport
import runtime.Composer
import runtime.ComposerImpl
import text.FontWeights
import timeline.FragmentCallback
import vector.MoveTo
import vector.PathNodes
import vector.RelativeLineTo
import vector.VectorBuilder
import vector.VectorDefaults

/**
 * The kind must match the runtime type of source, because each branch casts source directly and a
 * mismatch ends in a ClassCastException.
 */
class ComposeContent(val kind: Int, val source: Any) :
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * changed must be a Number holding the change bits, and composer must be a ComposerImpl, since
     * most branches cast to it before reading skipping or remembered values.
     */
    override fun invoke(arg1: Any?, composer: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                composer as Composer
                // This branch takes no argument of its own, so it only reads bits 0 and 4 through
                // mask 17: flags 16 gives 16 and allows a skip, while 17 gives 17 and forces
                // composition.
                val flags = (changed as Number).toInt()
                // Skip when nothing changed and the composer allows skipping
                if ((flags and 17) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }

                val text = androidx.camera.core.c_2.t(
                    s1_2.T(composer, (source as RaceReplayLineGraphOptions).stringRes)
                )

                val impl = composer as ComposerImpl
                // The typography lookup sits in its own replace group with a fixed key, and
                // end(false) closes that group before any content is emitted.
                impl.startReplaceGroup(427066105)
                val typography = impl.consume(ThemeLocals.LocalAppTypography) as AppTypography
                impl.end(false)

                val textStyle = typography.body
                val fontWeight = FontWeights.bold
                val color = Palette.white

                // The white colour chosen above is reused for the icon below, so the label and the
                // arrow render in the same colour.
                Z0_2.b(
                    text, null, color, 0L, fontWeight, 0L, null, null, 0L, 0, false, 0, 0, null,
                    textStyle, composer, 196992, 0, 65498
                )

                // The arrow icon is built once and cached
                var icon = ArrowDropDownIcon.cached
                // Only the first call builds the vector; later calls reuse the static instance, so
                // edits to this path only take effect while cached is still null.
                if (icon == null) {
                    val builder = VectorBuilder(
                        "Filled.ArrowDropDown", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96
                    )
                    val defaultFillType = VectorDefaults.defaultFillType
                    val fill = SolidFill(Palette.black)
                    val nodes = ArrayList<Any>(32)
                    // The path starts at (7,10), moves by (+5,+5) to (12,15), then by (+5,-5) to
                    // (17,10), and closes back, giving a downward triangle inside the 24 by 24
                    // viewport.
                    nodes.add(MoveTo(7.0f, 10.0f))
                    nodes.add(RelativeLineTo(5.0f, 5.0f))
                    nodes.add(RelativeLineTo(5.0f, -5.0f))
                    nodes.add(PathNodes.close)
                    // The path itself is filled black; the white colour is passed separately in
                    // the call below.
                    VectorBuilder.addPath(builder, nodes, fill)
                    icon = builder.build()
                    ArrowDropDownIcon.cached = icon
                }
                androidx.compose.material.X_2.b(icon, null, color, composer, 3120, 4)

                return Unit
            }

            1 -> {
                arg1 as Function0<*>
                composer as Composer
                var flags = (changed as Number).toInt()
                // When bits 1 and 2 are both clear, the caller left arg1's state unknown, so it is
                // set here from changedInstance: 4 for a new function instance, 2 for the same
                // one.
                if ((flags and 6) == 0) {
                    flags = flags or if ((composer as ComposerImpl).changedInstance(arg1)) 4 else 2
                }

                // Mask 19 keeps bits 0, 1 and 4, and only a result of 18 can skip. Example:
                // incoming 16 with an unchanged arg1 becomes 18, which skips if the composer is
                // skipping. A changed arg1 gives 20, and 20 and 19 is 16, so it composes.
                if ((flags and 19) != 18 || !(composer as ComposerImpl).skipping) {
                    // The content handed to ProvideTheme is RaceComposableLambda kind 6 over the
                    // tracking map fragment and arg1, obtained through rememberLambda under a
                    // fixed key.
                    val content =
                        ComposableLambdas.rememberLambda(
                            1622079968,
                            RaceComposableLambda(
                                6,
                                source as TrackingMapFragment,
                                arg1
                            ),
                            composer
                        )
                    ThemeStyles.ProvideTheme(
                        null,
                        false,
                        content,
                        composer,
                        384,
                        3
                    )
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }

            2 -> {
                arg1 as RowContentScope
                composer as Composer
                val flags = (changed as Number).toInt()
                val option = source as WeatherForecastOption
                val changed1: Int
                // Here arg1 is tested with changed rather than changedInstance, so the row scope
                // counts as changed when it is not equal, not only when it is a different
                // instance.
                if ((flags and 6) == 0) {
                    changed1 = flags or if ((composer as ComposerImpl).changed(arg1)) 4 else 2
                } else {
                    changed1 = flags
                }

                // This uses the same rule as kind 1: only a result of 18 under mask 19, while the
                // composer is skipping, ends the group early.
                if ((changed1 and 19) == 18 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }

                val text =
                    s1_2.T(composer, option.stringRes)

                // Mask 14 keeps bits 1 to 3, the state just computed for arg1, and drops the other
                // bits; for example 20 becomes 4.
                androidx.camera.core.c_2.d(
                    arg1,
                    DropdownItemWithIcon(
                        text,
                        option.resId
                    ),
                    composer,
                    changed1 and 14
                )

                return Unit
            }

            // This branch matches kind 2 except that the label and icon come from a
            // WeatherForecastSport instead of a WeatherForecastOption.
            3 -> {
                arg1 as RowContentScope
                composer as Composer
                val flags = (changed as Number).toInt()
                val sport = source as WeatherForecastSport
                val changed2: Int
                if ((flags and 6) == 0) {
                    changed2 = flags or if ((composer as ComposerImpl).changed(arg1)) 4 else 2
                } else {
                    changed2 = flags
                }

                if ((changed2 and 19) == 18 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }

                val text =
                    s1_2.T(composer, sport.stringRes)

                androidx.camera.core.c_2.d(
                    arg1,
                    DropdownItemWithIcon(
                        text,
                        sport.resId
                    ),
                    composer,
                    changed2 and 14
                )

                return Unit
            }

            4 -> {
                composer as Composer
                val flags = (changed as Number).toInt()
                // This is the inverted form of the kind 0 test: content is composed unless flags
                // and 17 equals 16 while the composer is skipping.
                if ((flags and 17) != 16 || !(composer as ComposerImpl).skipping) {
                    // HeaderContent wraps the ProfileHeader with 0 as its second argument and
                    // becomes the themed content.
                    val content =
                        ComposableLambdas.rememberLambda(
                            -1422182478,
                            HeaderContent(source as ProfileHeader, 0),
                            composer
                        )
                    ThemeStyles.ProvideTheme(
                        null,
                        false,
                        content,
                        composer,
                        384,
                        3
                    )
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }

            5 -> {
                arg1 as Function0<*>
                composer as Composer
                var flags = (changed as Number).toInt()
                if ((flags and 6) == 0) {
                    flags = flags or if ((composer as ComposerImpl).changedInstance(arg1)) 4 else 2
                }

                if ((flags and 19) != 18 || !(composer as ComposerImpl).skipping) {
                    // This branch has the same structure as kind 1, but the wrapped lambda is
                    // RaceComposableLambda kind 12 over a RouteMapFragment.
                    val content =
                        ComposableLambdas.rememberLambda(
                            -1302281356,
                            RaceComposableLambda(
                                12,
                                source as RouteMapFragment,
                                arg1
                            ),
                            composer
                        )
                    ThemeStyles.ProvideTheme(null, false, content, composer, 384, 3)
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }

            6 -> {
                composer as Composer
                val flags = (changed as Number).toInt()
                if ((flags and 17) != 16 || !(composer as ComposerImpl).skipping) {
                    // source must be a String here; it fills the single format argument of
                    // event_has_ended_info_button_content.
                    val text = s1_2.S(
                        R.string.event_has_ended_info_button_content,
                        arrayOf<Any>(source as String),
                        composer
                    )
                    val typographyLocal = b1_2.b
                    val typography = (composer as ComposerImpl).consume(typographyLocal) as a1_2
                    // The style is derived from field j of the consumed typography, with
                    // FontWeights.bold as the only non-zero, non-null override passed.
                    val textStyle = androidx.compose.ui.text.J_2.a(
                        typography.j, 0L, 0L, FontWeights.bold, null, null, 0L, 0L, null, null, 16777211
                    )
                    A0_2.a(
                        text, null, Palette.white, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        textStyle, composer, 384, 65530
                    )
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }

            else -> {
                // Every kind not listed above lands here, so source must be a TimelineFragment for
                // any other value.
                composer as Composer
                val flags = (changed as Number).toInt()
                val fragment = source as TimelineFragment
                if ((flags and 17) != 16 || !(composer as ComposerImpl).skipping) {
                    // Title and primary colour are read from Clock each time this runs and are not
                    // remembered, so every recomposition picks up their current values.
                    val title = Clock.title()
                    val color = ColorConversions.fromArgb(Clock.primaryColor())
                    val impl = composer as ComposerImpl

                    // Remembered callbacks are recreated only when their owner changes
                    impl.startReplaceGroup(5004770)
                    val fragmentChanged = impl.changedInstance(fragment)
                    var onDismissValue = impl.rememberedValue()
                    val empty = Composer.Empty
                    // Composer.Empty marks a slot never written. The callback is therefore built
                    // on first composition, or when changedInstance reports a different fragment
                    // instance.
                    if (fragmentChanged || onDismissValue === empty) {
                        onDismissValue = FragmentCallback(fragment, 9)
                        impl.updateRememberedValue(onDismissValue)
                    }
                    val onDismiss = onDismissValue as Function0<*>
                    impl.end(false)

                    val viewModel = fragment.timelineViewModel
                    // A second group with the same key stores the method reference, keyed on the
                    // view model instance. Both groups must keep this order and count, because
                    // remembered values are matched by position on recomposition.
                    impl.startReplaceGroup(5004770)
                    val viewModelChanged = impl.changedInstance(viewModel)
                    var saveOpenedValue = impl.rememberedValue()
                    if (viewModelChanged || saveOpenedValue === empty) {
                        val reference = viewModel::saveAlreadyOpenedEvent
                        impl.updateRememberedValue(reference)
                        saveOpenedValue = reference
                    }
                    // The reference is kept as a KFunction and later cast to Function0, so
                    // saveAlreadyOpenedEvent must take no parameters or that cast fails.
                    val saveOpened = saveOpenedValue as KFunction<*>
                    impl.end(false)

                    // The callee receives the same remembered onDismiss and reference objects on
                    // each recomposition until the fragment or view model instance changes.
                    androidx.camera.core.impl.utils.executor.g_2.c(
                        title,
                        color,
                        onDismiss,
                        saveOpened as Function0<*>,
                        impl,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }
        }
    }
}
