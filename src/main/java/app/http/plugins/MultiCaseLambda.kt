/*
 * One function object serves many unrelated call sites: the caseId fixed at construction picks
 * which branch of invoke runs, and each branch casts p1 to the type it expects. Several branches
 * install HTTP client plugins: they read a PluginBuilder's config and register hooks on it for
 * call validation, charset handling, sending, timeouts and content negotiation. Case 5 turns a
 * (profile, event info) pair into the ordered rows of the settings screen. The remaining cases are
 * small mappers, predicates and loggers, and any caseId without a branch yields 6.5f.
 */
package app.http.plugins

import android.support.v4.media.session.b_2
import android.widget.Checkable
import appconfig.AppMode
import chartparts.ChartComponent
import com.thecloseapp.close.channel.sdk.CloseChannelError
import databinding.NotificationsBinding
import dateformat.DateFormatting
import events.tracx.jungfraumarathon.R
import java.nio.charset.Charset
import java.time.LocalDate
import java.time.format.FormatStyle
import kotlin.math.roundToInt
import nu.veldezo.event_core.util.Logger
import lookup.ValueRegistry
import negotiation.ConverterRegistration
import negotiation.NegotiationConfig
import negotiation.RequestConversionHandler
import negotiation.ResponseConversionHandler
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.data.model.SettingsSwitchAction
import nu.veldezo.event_core.global.Feature
import nu.veldezo.shared.data.model.Gender
import pluginapi.PluginBuilder
import pluginapi.PluginHooks
import pluginhandlers.HookHandlerLambda
import screens.RaceListsState
import screens.ScreenLambda
import settings.SettingsViewModel
import viewstate.EventInfo
import viewstate.GpsSession
import viewstate.ListedItems
import app.event.display.SwitchNotificationItem as NotificationSwitchItem
import viewstate.PagedItems
import app.event.display.SettingsButtonItem
import app.event.display.HeaderItem as SettingsHeaderItem
import app.event.display.SettingsItem
import app.event.display.SwitchRemoteItem as SettingsSwitchItem

/**
 * Single-argument function whose behaviour is selected by [caseId].
 */
class MultiCaseLambda(val caseId: Int) : (Any?) -> Any? {

    /**
     * Secondary constructor that selects case 5, the settings-list builder.
     */
    constructor(viewModel: SettingsViewModel) : this(5)

    /**
     * Casting null or a value of another type to a non-null target throws. Nullable targets let
     * null through to the defaults below.
     */
    public override operator fun invoke(p1: Any?): Any? = when (caseId) {

        0 -> {
            // Call-validation install: the validators, the exception handlers and the
            // expectSuccess flag are taken from the config here and handed to the hooks.
            val builder = p1 as PluginBuilder
            val config = builder.pluginConfig as CallValidatorConfig
            val responseValidators = Xc.o_2.t0(config.responseValidators)
            val exceptionHandlers = Xc.o_2.t0(config.exceptionHandlers)
            val expectSuccess = config.expectSuccess
            builder.on(PluginHooks.setupRequest, ExpectSuccessHook(expectSuccess, null))
            builder.on(PluginHooks.send, HookHandlerLambda(responseValidators, null, 5))
            // The same exception handlers serve both request-side and receive-side errors. Case
            // ids 0 and 1 of CatchSuspendLambda run identical steps.
            builder.on(ClientHooks.requestError, CatchSuspendLambda(exceptionHandlers, 0))
            builder.on(ClientHooks.receiveError, CatchSuspendLambda(exceptionHandlers, 1))
            Unit
        }
        1 -> {
            val builder = p1 as PluginBuilder
            val config = builder.pluginConfig as PlainTextConfig
            // Weighted charsets become (charset, quality) pairs ordered by CharsetComparator(1).
            // Unweighted ones are the configured charsets with no quality entry, ordered by
            // CharsetComparator(0), so a charset found in both collections is written only once,
            // with its weight.
            val withQuality = config.charsetQuality.toList().sortedWith(CharsetComparator(1))
            val responseCharsetFallback = config.responseCharsetFallback
            val withoutQuality = config.charsets
                .filter { !config.charsetQuality.containsKey(it) }
                .sortedWith(CharsetComparator(0))
            // Charsets without a quality come first, then the weighted ones with ";q=".
            val acceptCharsetHeader = buildString {
                for (charset in withoutQuality) {
                    // Across both loops, a comma goes before every entry except the first one
                    // written.
                    if (isNotEmpty()) {
                        append(",")
                    }
                    append(b_2.n(charset))
                }
                for ((charset, quality) in withQuality) {
                    if (isNotEmpty()) {
                        append(",")
                    }
                    val qualityValue = quality.toDouble()
                    // A quality outside 0.0..1.0 makes check throw IllegalStateException, which
                    // aborts the plugin install.
                    check(0.0 <= qualityValue && qualityValue <= 1.0)
                    // The quality is rounded to two decimals: 0.456f times 100 is 45.6, which
                    // rounds to 46 and is written as 0.46, while 0.5f is written as 0.5.
                    val truncatedQuality = (100 * quality).roundToInt() / 100.0
                    append(b_2.n(charset) + ";q=" + truncatedQuality)
                }
                // If no charsets are configured at all, the header carries only the response
                // fallback charset.
                if (isEmpty()) {
                    append(b_2.n(responseCharsetFallback))
                }
            }
            // The request charset resolves through the elvis chain: first a lookup on the
            // unweighted charsets, then the charset of a weighted pair, then te.c_2.a when both
            // yield null.
            val requestCharset = Xc.o_2.d0(withoutQuality) as Charset?
                ?: (Xc.o_2.d0(withQuality) as Pair<Charset, Float>?)?.first
                ?: te.c_2.a
            builder.on(ClientHooks.renderRequest, AcceptCharsetHook(acceptCharsetHeader, requestCharset, null))
            // The response hook receives only the fallback charset.
            builder.on(PluginHooks.transformResponseBody, ResponseCharsetHook(responseCharsetFallback, null))
            Unit
        }
        2 -> {
            val builder = p1 as PluginBuilder
            // The cast result is discarded. The cast only makes the install throw unless the
            // builder carries a SendPluginConfig.
            builder.pluginConfig as SendPluginConfig
            // The builder itself is handed to the send hook, case 6 of HookHandlerLambda.
            builder.on(PluginHooks.send, HookHandlerLambda(builder, null, 6))
            Unit
        }
        3 -> {
            val builder = p1 as PluginBuilder
            builder.on(ClientHooks.sendingRequest, HookHandlerLambda(builder, null, 7))
            Unit
        }
        4 -> {
            val builder = p1 as PluginBuilder
            // The three timeout values are read once and passed together to the send hook.
            val config = builder.pluginConfig as TimeoutConfig
            val requestTimeout = config.requestTimeoutMillis
            val connectTimeout = config.connectTimeoutMillis
            val socketTimeout = config.socketTimeoutMillis
            builder.on(PluginHooks.send, TimeoutHook(requestTimeout, connectTimeout, socketTimeout, null))
            Unit
        }
        5 -> {
            val pair = p1 as Pair<*, *>
            val profile = pair.first as Profile?
            val eventInfo = pair.second as EventInfo?
            if (profile != null || eventInfo != null || !AppMode.isEventApp()) {
                // This starts as the event's settings and may be replaced below before the
                // notification rows read it.
                var userSettings: EventSettings? = eventInfo?.settings
                val eventApp = AppMode.isEventApp()
                buildList<SettingsItem> {
                    val profileIcon = R.drawable.ic_profile
                    // The account rows depend on the PROFILE feature and on login state: none when
                    // the feature is disabled, register and log in without a profile, edit profile
                    // and log out with one.
                    addAll(
                        if (!Feature.PROFILE.isEnabled) emptyList()
                        else if (profile == null) listOf(
                            SettingsButtonItem(profileIcon, SettingsButtonAction.REGISTER),
                            SettingsButtonItem(R.drawable.ic_login, SettingsButtonAction.LOG_IN)
                        )
                        else listOf(
                            SettingsButtonItem(profileIcon, SettingsButtonAction.EDIT_PROFILE),
                            SettingsButtonItem(R.drawable.ic_logout, SettingsButtonAction.LOG_OUT)
                        )
                    )
                    val preferences = buildList<SettingsItem> {
                        add(SettingsHeaderItem(R.string.settings_preferences))
                        add(SettingsButtonItem(R.drawable.ic_phone, SettingsButtonAction.APPEARANCE))
                        add(SettingsButtonItem(R.drawable.ic_units, SettingsButtonAction.UNITS))
                        // The newsletter switch needs a profile. In the event app its value comes
                        // from the profile's event settings, or false when those are missing;
                        // otherwise it comes from newsletterSubscribed.
                        if (profile != null) {
                            val newsletter = if (AppMode.isEventApp()) {
                                profile.eventSettings?.newsletter ?: false
                            } else {
                                profile.newsletterSubscribed
                            }
                            add(SettingsSwitchItem(R.drawable.ic_newsletter, newsletter, SettingsSwitchAction.NEWSLETTER))
                        }
                    }
                    addAll(preferences)
                    // The profile's own settings take precedence over the event's.
                    if (profile != null) {
                        val profileSettings = profile.eventSettings
                        if (profileSettings != null) {
                            userSettings = profileSettings
                        }
                    }
                    val notifications =
                        if (!eventApp) emptyList() else buildList<SettingsItem> {
                            add(SettingsHeaderItem(R.string.settings_notifications))
                            add(
                                NotificationSwitchItem(
                                    "general",
                                    userSettings?.generalUpdates ?: false,
                                    SettingsSwitchAction.GENERAL_UPDATES
                                )
                            )
                            // ScreenLambda case 13 receives this list under construction and the
                            // resolved userSettings, and is passed to LIVE_TRACKING's
                            // applyIfEnabled.
                            Feature.LIVE_TRACKING.applyIfEnabled(ScreenLambda(13, this, userSettings))
                        }
                    addAll(notifications)
                    val privacy = buildList<SettingsItem> {
                        add(SettingsHeaderItem(R.string.settings_privacy))
                        // The private-account switch appears only with a profile. The privacy
                        // policy button follows in every case.
                        if (profile != null) {
                            add(SettingsSwitchItem(R.drawable.ic_private_eye, profile.isPrivate, SettingsSwitchAction.PRIVATE_ACCOUNT))
                        }
                        add(SettingsButtonItem(R.drawable.ic_information, SettingsButtonAction.PRIVACY_POLICY))
                    }
                    addAll(privacy)
                    addAll(emptyList())
                    // The about section always closes the list, with three buttons that have no
                    // icon.
                    addAll(
                        listOf(
                            SettingsHeaderItem(R.string.settings_about_this_app),
                            SettingsButtonItem(null, SettingsButtonAction.FEEDBACK),
                            SettingsButtonItem(null, SettingsButtonAction.TERMS_OF_USE),
                            SettingsButtonItem(null, SettingsButtonAction.ABOUT)
                        )
                    )
                }
            } else {
                emptyList<SettingsItem>()
            }
        }
        6 -> Unit
        7 -> {
            // Cases 7 and 10 log a channel SDK error with different message prefixes and return
            // Unit.
            val error = p1 as CloseChannelError
            Logger.instance.log("Close Channel SDK registering properties failed:$error")
            Unit
        }
        8 -> {
            // Returns true only for a non-null session whose state is Started, so null gives
            // false.
            val gpsSession = p1 as GpsSession?
            gpsSession != null && gpsSession.state == GpsSessionState.Started
        }
        9 -> {
            val b = p1 as Boolean
            Logger.instance.log("register push - isPushEnabled:$b")
            Unit
        }
        10 -> {
            val error = p1 as CloseChannelError
            Logger.instance.log("Close Channel SDK Error:$error")
            Unit
        }
        11 -> Unit
        // Returns a new ChartComponent on each call and ignores p1.
        12 -> ChartComponent()
        13 -> {
            val builder = p1 as PluginBuilder
            // Negotiation install: the request and response conversion hooks share the same
            // registrations and ignoredTypes from the config.
            val config = builder.pluginConfig as NegotiationConfig
            val registrations = config.registrations
            val ignoredTypes = config.ignoredTypes
            builder.on(PluginHooks.transformRequestBody, RequestConversionHandler(null, builder, registrations, ignoredTypes))
            builder.on(PluginHooks.transformResponseBody, ResponseConversionHandler(null, builder, registrations, ignoredTypes))
            Unit
        }
        14 -> {
            val registration = p1 as ConverterRegistration
            registration.contentType.toString()
        }
        15 -> {
            // Cases 15 and 24 both return the full matched text.
            val match = p1 as MatchResult
            match.value
        }
        16 -> {
            // A null date maps to null; any other date is formatted in the short style.
            val date = p1 as LocalDate?
            date?.let { DateFormatting.format(it, FormatStyle.SHORT) }
        }
        17 -> {
            val binding = p1 as NotificationsBinding
            // Clears the adapter of the binding's recycler.
            binding.recycler.setAdapter(null)
            Unit
        }
        18 -> {
            // Cases 18 and 28 unwrap the item list, and null input gives an empty list.
            val listed = p1 as ListedItems?
            listed?.items ?: emptyList<Any?>()
        }
        // Cases 19 and 20 require a non-null String and pass it to ValueRegistry.find and
        // Gender.valueOf respectively.
        19 -> ValueRegistry.find(p1 as String)
        20 -> Gender.valueOf(p1 as String)
        // Cases 21 and 22 ignore p1 and return the constants 1 and 0.
        21 -> 1
        22 -> 0
        // Cases 23 and 25 test whether p1 implements Checkable, so null gives false.
        23 -> p1 is Checkable
        24 -> {
            val match = p1 as MatchResult
            match.value
        }
        25 -> p1 is Checkable
        26 -> {
            // Plus membership needs TRACX_PLUS enabled and plusMember exactly true. A null
            // profile, participant or plusMember gives false.
            val profile = p1 as Profile?
            Feature.TRACX_PLUS.isEnabled && profile?.participant?.plusMember == true
        }
        27 -> {
            val pair = p1 as Pair<*, *>
            // A missing race yields empty timing points and courses, and missing lists yield an
            // empty list, so RaceListsState receives no nulls.
            val race = pair.first as Race?
            val lists = pair.second as List<Any?>?
            RaceListsState(
                race?.timingPoints() ?: emptyList(),
                race?.courses ?: emptyList(),
                lists ?: emptyList()
            )
        }
        28 -> {
            val paged = p1 as PagedItems?
            paged?.items ?: emptyList<Any?>()
        }
        else -> 6.5f
    }
}
