/*
 * Binds LiveData-style emissions to many screens through one observer class. The integer `kind`
 * picks a branch; each branch casts `target` to one fragment, activity or service and casts the
 * emitted value to one model type. It then fills that target's views, click listeners or
 * view-model state. Every branch ignores a null emission, so a screen keeps its last binding until
 * a non-null value arrives. Any kind outside 0 to 28 falls to the timeline branch. Pairing a kind
 * with the wrong target or value type fails with a ClassCastException at the first cast.
 */
package app.race.detail

import android.text.Selection
import android.util.Base64
import android.view.View
import androidx.camera.core.impl.utils.executor.g_2
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.measurement.q1_2
import compose.CompositionStrategies
import app.session.Clock as EventConfig
import countries.CountryProvider
import data.network.NetworkErrorReporter
import databinding.LegalSocialLinkBinding
import dates.DateFormatting
import events.tracx.jungfraumarathon.R
import imageload.ImageRequests
import imageloader.ImageLoaders
import imagerequest.ImageRequestBuilder
import imagetarget.ViewRequests
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.FormatStyle
import kotlinx.coroutines.launch
import navigation.ActionToRaceFinish
import nu.veldezo.event_core.data.model.Article
import nu.veldezo.event_core.data.model.ArticleType
import nu.veldezo.event_core.data.model.ContactInfo
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Icon
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.ProfileQr
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceStartType
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.data.model.Shortcut
import nu.veldezo.event_core.data.model.Timeline
import nu.veldezo.event_core.feature.article.ArticleBottomSheetFragment
import nu.veldezo.event_core.feature.article.FeaturedArticleFragment
import nu.veldezo.event_core.feature.article.GeneralArticleFragment
import nu.veldezo.event_core.feature.contact.ContactBottomSheetFragment
import nu.veldezo.event_core.feature.event_detail.EventDetailBottomSheetFragment
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.pincode.FollowPinCodeFragment
import nu.veldezo.event_core.feature.profile.EventProfileFragment
import nu.veldezo.event_core.feature.profile.GlobalProfileFragment
import nu.veldezo.event_core.feature.profile.qr.ProfileQrBottomSheetFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupRoleFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupShareProfileFragment
import nu.veldezo.event_core.feature.profile.start_number.ProfileStartNumberBottomSheetFragment
import nu.veldezo.event_core.feature.qr.ScanQrFragment
import nu.veldezo.event_core.feature.race_finish.RaceFinishDialogFragment
import nu.veldezo.event_core.feature.ranking.SearchRankingFragment
import nu.veldezo.event_core.feature.settings.editprofile.SettingsEditProfileFragment
import nu.veldezo.event_core.feature.settings.editprofile.country.SettingsEditProfileCountryFragment
import nu.veldezo.event_core.feature.settings.editprofile.dateofbirth.SettingsEditProfileDateOfBirthFragment
import nu.veldezo.event_core.feature.settings.editprofile.email.SettingsEditProfileEmailFragment
import nu.veldezo.event_core.feature.settings.editprofile.gender.SettingsEditProfileGenderFragment
import nu.veldezo.event_core.feature.settings.editprofile.name.SettingsEditProfileNameFragment
import nu.veldezo.event_core.feature.settings.editprofile.startnumber.SettingsEditProfileStartNumberFragment
import nu.veldezo.event_core.feature.settings.pincode.SettingsPinCodeFragment
import nu.veldezo.event_core.feature.shortcut.ShortcutDetailBottomSheetFragment
import nu.veldezo.event_core.feature.shortcut.ShortcutListFragment
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.event_core.feature.timeline.UpdateHeaderType
import nu.veldezo.event_core.feature.timetable.TimetableFragment
import nu.veldezo.event_core.global.Feature
import nu.veldezo.event_core.gps_tracking.GpsTrackingService
import nu.veldezo.shared.data.model.NetworkError
import app.preferences.AppPreferences
import utils.ViewUtils as PreferenceWriter
import app.event.display.DeleteProfileItem
import app.event.display.DividerItem
import app.event.display.JuichmomentOverlay
import app.event.display.ProfileHeaderItem
import app.event.display.ProfileStateType
import app.event.display.SettingsButtonItem
import app.event.display.ShareResultOverlay
import app.event.display.ShortcutListItems

/**
 * One instance serves exactly one screen: `kind` must match the branch whose cast fits `target`,
 * and the observed source must emit the model type that branch expects. Nothing checks this
 * pairing before the casts run. Because the observer keeps a strong reference to `target`, it
 * should be registered with a lifecycle owner that is tied to that same target.
 */
class FragmentObserver(
    val kind: Int,
    val target: Any,
) : Observer<Any?> {

    /**
     * Runs once per emission. All branches redo their full binding each time rather than applying
     * a change, so a second emission of the same value rebinds the views again. Listeners are
     * replaced, and the branches that clear their views first do not stack any state.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            // Timetable: shows the race name and its full-style start date. It then hands the race
            // to a Compose screen inside the fragment's ComposeView.
            0 -> {
                val b = target as TimetableFragment
                if (o != null) {
                    o as Race

                    b.binding.title.text = o.name
                    b.binding.date.text = DateFormatting.formatDateTime(o.startDate, FormatStyle.FULL)
                    b.binding.composeView.apply {
                        // The composition strategy is set before `setContent`, so the composition
                        // is disposed by the lifecycle strategy rather than by the default
                        // window-detach behaviour.
                        setViewCompositionStrategy(CompositionStrategies.lifecycleBound)
                        // Each emission calls `setContent` again, which replaces the composition
                        // with one built from the new race.
                        setContent {
                            ActivityMainTheme {
                                TimetableScreen(o)
                            }
                        }
                    }
                }
            }

            // Article sheet: chooses the child fragment from the article type and swaps it into
            // the sheet's content container. The child fragments then bind the article themselves
            // through kinds 2 and 3.
            1 -> {
                val b = target as ArticleBottomSheetFragment
                if (o != null) {
                    o as Article
                    // The `when` over ArticleType has no else branch, so a new enum constant would
                    // have to be handled here before this compiles.
                    val fragment: Fragment = when (o.type) {
                        ArticleType.GENERAL ->
                            GeneralArticleFragment()

                        ArticleType.FEATURED ->
                            FeaturedArticleFragment()
                    }

                    // The false argument keeps the commit from allowing state loss. If the host's
                    // state is already saved, the commit throws instead of silently dropping the
                    // swap.
                    b.childFragmentManager.commit(false) {
                        setCustomAnimations(
                            R.animator.nav_default_enter_anim,
                            R.animator.nav_default_exit_anim,
                            R.animator.nav_default_pop_enter_anim,
                            R.animator.nav_default_pop_exit_anim
                        )
                        // `replace` rather than `add`, so a repeat emission leaves one child in
                        // the container instead of stacking fragments.
                        replace(
                            R.id.content,
                            fragment
                        )
                    }

                    // The sheet's own close button is hidden, because both child article fragments
                    // wire their own close button to a back press (see kinds 2 and 3).
                    b.binding.close.isVisible = false
                }
            }

            // Featured article: fills title, intro and a relative date. It loads the optional
            // image, renders the content into the categories view and wires the action and close
            // buttons.
            2 -> {
                if (o != null) {
                    o as Article
                    val b = target as FeaturedArticleFragment

                    b.binding.title.text = o.title
                    b.binding.text.text = o.intro
                    b.binding.date.text = DateFormatting.formatRelative(o.date, b.requireContext())

                    // The image view is only made visible when a URL exists. For a null URL its
                    // visibility is not touched here, so it keeps whatever the layout set.
                    o.imageUrl?.let {
                        b.binding.image.isVisible = true
                        val image = b.binding.image
                        val imageLoader = ImageLoaders.imageLoader(image.context)
                        // The request is built with the image view as target plus a transformation
                        // made from the fragment context. It is then queued on the loader, so
                        // loading does not block this callback.
                        val request = ImageRequestBuilder(image.context)
                        request.data = it
                        request.target(image)
                        request.transformations(androidx.camera.core.c_2.H(b.requireContext()))
                        imageLoader.enqueue(request.build())
                    }

                    q1_2.B(b.binding.categories, o.content)

                    b.binding.action.apply {
                        // The action button shows only when both button text and URL are present.
                        // For example, text "Register" with a null URL keeps it gone, even though
                        // the text is still set.
                        visibility = if (o.buttonText != null && o.buttonUrl != null) View.VISIBLE else View.GONE
                        setText(o.buttonText)
                        setOnClickListener {
                            // The URL is read when the button is clicked, from the article
                            // captured at bind time. A later emission rebinds the listener with
                            // the newer article.
                            b.openUrlInCustomTab(o.buttonUrl)
                        }
                    }

                    b.binding.close.setOnClickListener {
                        // Closes by dispatching a back press through the host activity. If the
                        // fragment is detached, `activity` is null and the click does nothing.
                        b.activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }

            // General article: same binding as the featured layout, plus a pin icon whose
            // visibility follows `pinned`.
            3 -> {
                if (o != null) {
                    o as Article
                    val b = target as GeneralArticleFragment

                    b.binding.icon.isVisible = o.pinned
                    b.binding.title.text = o.title
                    b.binding.text.text = o.intro
                    b.binding.date.text = DateFormatting.formatRelative(o.date, b.requireContext())

                    o.imageUrl?.let {
                        b.binding.image.isVisible = true
                        val image = b.binding.image
                        val imageLoader = ImageLoaders.imageLoader(image.context)
                        val request = ImageRequestBuilder(image.context)
                        request.data = it
                        request.target(image)
                        request.transformations(androidx.camera.core.c_2.H(b.requireContext()))
                        imageLoader.enqueue(request.build())
                    }

                    q1_2.B(b.binding.categories, o.content)

                    b.binding.action.apply {
                        visibility = if (o.buttonText != null && o.buttonUrl != null) View.VISIBLE else View.GONE
                        setText(o.buttonText)
                        setOnClickListener {
                            b.openUrlInCustomTab(o.buttonUrl)
                        }
                    }

                    b.binding.close.setOnClickListener {
                        b.activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }

            // Event profile: fills counts, header title, verified mark, the role-specific action
            // row, avatar and tracking statistics. `readOnly` on the fragment switches off the
            // participant's own actions when set.
            4 -> {
                if (o != null) {
                    o as Profile

                    val b = target as EventProfileFragment
                    // `readOnly` is used as a boolean here. When true, the action button and
                    // start-number container are hidden for participants and supporters.
                    val viewModel = b.readOnly
                    val binding = b.binding

                    val title = binding.startNumber
                    val scan = binding.actionButton
                    val before = binding.avatar
                    val scanText = binding.actionText
                    val connect0 = binding.arrow
                    val connect = binding.stateButton

                    val participant = o.eventSettings
                    val avatarUrl = o.avatarUrl
                    val configuration = o.participant

                    // A missing event settings object or a null start number both show a single
                    // dash.
                    title.text = participant?.startNumber ?: "-"
                    binding.followingCount.text = o.followingCount.toString()
                    binding.followersCount.text = o.followersCount.toString()
                    binding.liveTracking.isVisible = Feature.LIVE_TRACKING.isEnabled()
                    // A null role or null event settings counts as not a participant, so all three
                    // tracking-stats views and the start-number container stay hidden.
                    val isParticipant = participant?.role == ProfileRole.PARTICIPANT
                    val showJoin = isParticipant && !viewModel
                    binding.startNumberContainer.isVisible = showJoin
                    binding.trackingStats.isVisible =
                        isParticipant && Feature.LIVE_TRACKING.isEnabled()
                    binding.trackingStatsTitle.isVisible =
                        isParticipant && Feature.LIVE_TRACKING.isEnabled()
                    binding.trackingStatsDivider.isVisible =
                        isParticipant && Feature.LIVE_TRACKING.isEnabled()
                    // Header title by role. A participant's title follows the race state, with a
                    // null race or state falling back to the "before" text. Supporter has its own
                    // text, and volunteer and null role both reuse the participant "before" text.
                    binding.headerTitle.text =
                        when (participant?.role) {
                            ProfileRole.PARTICIPANT ->
                                when (configuration?.race?.state) {
                                    RaceState.BEFORE ->
                                        b.getString(
                                            R.string.profile_header_title_participant_before
                                        )
                                    RaceState.DURING ->
                                        b.getString(
                                            R.string.profile_header_title_participant_during
                                        )
                                    RaceState.AFTER ->
                                        b.getString(
                                            R.string.profile_header_title_participant_after
                                        )
                                    null ->
                                        b.getString(R.string.profile_header_title_participant_before)
                                }

                            ProfileRole.SUPPORTER ->
                                b.getString(
                                    R.string.profile_header_title_supporter
                                )

                            ProfileRole.VOLUNTEER ->
                                b.getString(
                                    R.string.profile_header_title_participant_before
                                )

                            null ->
                                b.getString(
                                    R.string.profile_header_title_participant_before
                                )
                        }

                    // The relative setter puts the check icon at the end side of the start number:
                    // the four arguments are start, top, end and bottom. Passing null when the
                    // profile is not verified removes an icon left from a previous emission.
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        if (o.isVerified)
                            b.requireContext().getDrawable(R.drawable.ic_check_circle)
                        else
                            null,
                        null
                    )

                    // The state button is reset to the sign-in state on every emission, before the
                    // role branch decides whether it is visible.
                    connect.setProfileState(ProfileStateType.SIGN_IN)

                    // Role decides the action row. `connect` (state button) and `connect0` (arrow)
                    // are always set as opposites, so exactly one shows in every non-null role.
                    when (participant?.role) {
                        ProfileRole.PARTICIPANT -> {
                            scan.isVisible = !viewModel

                            // Participant case 1: no start number yet, so the row asks to connect
                            // one.
                            if (participant?.startNumber == null) {
                                connect.isVisible = true
                                connect0.isVisible = false
                                scanText.setText(R.string.profile_connect_your_start_number)

                                scan.setOnClickListener {
                                    b.connectStartNumber()
                                }
                            } else if (configuration?.race != null) {
                                connect.isVisible = false
                                connect0.isVisible = true

                                scanText.text = configuration.race!!.name

                                scan.setOnClickListener {
                                    b.openRace(o)
                                }
                            } else {
                                connect.isVisible = true
                                connect0.isVisible = false

                                scanText.setText(R.string.profile_update_your_start_number)

                                scan.setOnClickListener {
                                    b.updateStartNumber()
                                }
                            }
                        }

                        ProfileRole.SUPPORTER -> {
                            scan.isVisible = !viewModel

                            connect.isVisible = true
                            connect0.isVisible = false
                            scanText.setText(R.string.profile_find_participants)

                            scan.setOnClickListener {
                                b.findParticipants()
                            }
                        }

                        // Volunteer leaves `scan` visibility untouched, so unlike the other roles
                        // it is not hidden in read-only mode.
                        ProfileRole.VOLUNTEER -> {
                            connect.isVisible = false
                            connect0.isVisible = true
                            scanText.setText(R.string.profile_explore)

                            scan.setOnClickListener {
                                b.explore()
                            }
                        }

                        // Null role changes nothing in the action row, so its views keep their
                        // state from the layout or from a previous emission.
                        null -> {}
                    }

                    g_2.j(scan, arrayOf(Feature.LIVE_TRACKING), true) { o }

                    // Any pending or finished image request on the avatar is disposed and the
                    // drawable cleared first. This stops an older profile's avatar from arriving
                    // late or staying visible when the new profile has no URL.
                    ViewRequests.requestManager(before).dispose()
                    before.setImageDrawable(null)
                    if (avatarUrl != null) {
                        val imageLoader = ImageLoaders.imageLoader(before.context)
                        val request = ImageRequestBuilder(before.context)
                        request.data = avatarUrl
                        ImageRequests.loadInto(request, before, imageLoader)
                    }

                    // Initials act as the placeholder and show exactly when there is no avatar
                    // URL.
                    binding.initials.isVisible = avatarUrl == null

                    // Pull-to-refresh captures this emission's profile; every emission installs a
                    // new listener with the newer profile.
                    binding.swipeRefresh.setOnRefreshListener {
                        b.refresh(o)
                    }

                    g_2.j(binding.trackingButton, arrayOf(Feature.LIVE_TRACKING), true) { o }

                    // Statistics are fetched only once the linked race is running or finished. In
                    // every other state, including no race, the list is reset to empty so stale
                    // numbers from another race are not shown.
                    when (configuration?.race?.state) {
                        RaceState.DURING,
                        RaceState.AFTER -> {
                            val profileViewModel = b.viewModel
                            // The load runs in the view model's scope, so it outlives this
                            // callback and is cancelled when the view model is cleared rather than
                            // when the view goes.
                            profileViewModel.viewModelScope.launch {
                                profileViewModel.loadStatistics()
                            }
                        }

                        else -> {
                            b.viewModel.statistics.value = emptyList()
                        }
                    }
                }
            }

            // Global profile: counts, a title built from the first name, and the avatar with the
            // same clear-then-load steps as the event profile.
            5 -> {
                if (o != null) {
                    o as Profile

                    val b = target as GlobalProfileFragment
                    val binding = b.binding

                    binding.followingCount.text = o.followingCount.toString()
                    binding.followersCount.text = o.followersCount.toString()
                    binding.title.text = b.getString(
                        R.string.profile_header_title_global, o.firstName
                    )

                    val avatar = binding.avatar
                    ViewRequests.requestManager(avatar).dispose()
                    avatar.setImageDrawable(null)
                    val avatarUrl = o.avatarUrl
                    if (avatarUrl != null) {
                        val imageLoader = ImageLoaders.imageLoader(avatar.context)
                        val request = ImageRequestBuilder(avatar.context)
                        request.data = avatarUrl
                        ImageRequests.loadInto(request, avatar, imageLoader)
                    }

                    binding.initials.isVisible = avatarUrl == null
                }
            }

            // Tracking service: when the participant's race state reaches AFTER, it asks the
            // service to check for a tracking session that was never ended. Any other state does
            // nothing.
            6 -> {
                if (o != null) {
                    o as Participant

                    val b = target as GpsTrackingService

                    if (o.state.raceState == RaceState.AFTER) {
                        b.checkForgotGpsTrackingEnd()
                    }
                }
            }

            // Contact sheet: every text field is filled and then hidden when blank, so missing
            // parts of the address leave no empty rows. Social links are rebuilt as inflated rows,
            // and the loading view is swapped for the content at the end.
            7 -> {
                if (o != null) {
                    o as ContactInfo

                    val b = target as ContactBottomSheetFragment
                    val binding = b.binding

                    val title = binding.title
                    val openUrl = binding.openUrl
                    val otherSocialLinks = binding.otherSocialLinks
                    val privacyPolicyButton = binding.privacyPolicyButton

                    val descriptionText = binding.descriptionText
                    val descriptionTitle = binding.descriptionTitle

                    val websiteText = binding.websiteText
                    val websiteTitle = binding.websiteTitle

                    val addressText = binding.addressText
                    val addressTitle = binding.addressTitle

                    val headerTitle = o.title
                    val links = o.socialLinks
                    val address = o.address

                    title.text = headerTitle
                    // Visibility is judged from the text after it is set, so a null or
                    // whitespace-only title hides the view.
                    binding.title.isVisible = binding.title.text.isNotBlank()

                    addressText.text = address.name
                    addressText.isVisible = !addressText.text.isNullOrBlank()

                    // Street and house number are joined with a space into `websiteTitle`. With
                    // both null the text is a lone space, which `isNotBlank` treats as blank, so
                    // the view hides. With "Main" and null it reads "Main " and shows.
                    websiteTitle.text = "${address.street.orEmpty()} ${address.houseNumber.orEmpty()}"
                    websiteTitle.isVisible = websiteTitle.text.isNotBlank()

                    // Postal code and city follow the same pattern into `descriptionTitle`. For
                    // example, "3800" and "Interlaken" give "3800 Interlaken"; two nulls give " "
                    // and the view hides.
                    descriptionTitle.text =
                        address.postalCode.orEmpty() + " " + address.city.orEmpty()
                    descriptionTitle.isVisible = descriptionTitle.text.isNotBlank()

                    websiteText.text = address.country.orEmpty()
                    websiteText.isVisible = websiteText.text.isNotBlank()

                    descriptionText.text = o.description
                    // `addressTitle` visibility is driven by whether the description text is
                    // blank, not by the address.
                    addressTitle.isVisible = descriptionText.text.isNotBlank()

                    privacyPolicyButton.text = o.privacyPolicy
                    binding.privacyPolicyTitle.isVisible = privacyPolicyButton.text.isNotBlank()

                    // The links title depends on the list being non-empty. The container is
                    // emptied before inflating, otherwise each emission would append another full
                    // set of rows.
                    binding.socialLinksTitle.isVisible = links.isNotEmpty()
                    otherSocialLinks.removeAllViews()

                    // Each row is inflated straight into the container (attach = true). A missing
                    // icon falls back to the general social icon. The divider is hidden only on
                    // the last row: with 3 links, indices 0 and 1 show it and index 2 does not.
                    links.forEachIndexed { index, item ->
                        val viewBinding = LegalSocialLinkBinding.inflate(
                            b.layoutInflater, otherSocialLinks, true
                        )

                        viewBinding.icon.imageTintList = EventConfig.tintColors()
                        viewBinding.icon.setImageResource(
                            item.icon?.imageRes ?: Icon.GENERAL_SOCIAL.imageRes
                        )
                        viewBinding.text.text = item.title
                        viewBinding.divider.isVisible = index != links.lastIndex

                        viewBinding.action.setOnClickListener {
                            b.openSocialLink(item)
                        }
                    }

                    openUrl.setOnClickListener {
                        b.openUrlInCustomTab(o.url)
                    }

                    // The open-URL row shows only when the contact has a URL. The listener is
                    // still installed either way.
                    openUrl.isVisible = o.url != null

                    // The loading and content swap comes last, so the content becomes visible only
                    // after every field above is bound.
                    b.binding.loading.isVisible = false
                    b.binding.content.isVisible = true
                }
            }

            // Profile QR sheet: shows avatar or initials, name and a public/private label. It then
            // builds the QR payload from the pin code and participant id and asks the view model
            // to render it.
            8 -> {
                val b = target as ProfileQrBottomSheetFragment
                if (o != null) {
                    o as Profile

                    val existsName = o.pinCode
                    val photoUrl = o.avatarUrl

                    // Initials are hidden only when a photo URL exists. They are never shown again
                    // here, so a later emission without a photo leaves them hidden.
                    photoUrl?.let {
                        val avatar = b.binding.avatar
                        val imageLoader = ImageLoaders.imageLoader(avatar.context)
                        val request = ImageRequestBuilder(avatar.context)
                        request.data = photoUrl
                        request.target(avatar)
                        imageLoader.enqueue(request.build())
                        b.binding.initials.isVisible = false
                    }

                    b.binding.initials.text = o.initials()
                    b.binding.name.text = o.fullName()

                    if (o.isPrivate) {
                        b.binding.visibilityIcon.setImageResource(R.drawable.ic_eye_private_profile)
                        b.binding.visibilityText.text = b.getString(R.string.profile_qr_private)
                    } else {
                        b.binding.visibilityIcon.setImageResource(R.drawable.ic_eye_public_profile)
                        b.binding.visibilityText.text = b.getString(R.string.profile_qr_public)
                    }

                    // A null pin code selects the public description. Otherwise the pin code is
                    // formatted into the private description text.
                    if (existsName == null) {
                        b.binding.description.text = b.getString(R.string.profile_qr_public_description)
                    } else {
                        b.binding.description.text =
                            b.getString(
                                R.string.profile_qr_private_description,
                                existsName
                            )
                    }

                    val viewModel = b.viewModel
                    // A profile without a participant encodes participant id -1 in the payload.
                    val qr = ProfileQr(existsName, o.participant?.id ?: -1L)
                    // The payload is the view model's JSON adapter output for ProfileQr, UTF-8
                    // encoded and then Base64 encoded with NO_WRAP. This keeps the string on a
                    // single line with no inserted line breaks, before it goes to QR generation.
                    val json = viewModel.json.adapter(ProfileQr::class.java).toJson(qr)
                    val encoded = String(
                        Base64.encode(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP),
                        Charsets.UTF_8
                    )
                    // QR creation runs in the view model's scope, so the result is delivered
                    // through the view model rather than returned here.
                    viewModel.viewModelScope.launch {
                        viewModel.createQrCode(encoded)
                    }
                }
            }

            // Role setup: highlights the toggle for the emitted role, sets the next button's label
            // and stores the role as the selection.
            9 -> {
                val b = target as ProfileSetupRoleFragment
                if (o != null) {
                    o as ProfileRole
                    when (o) {
                        ProfileRole.PARTICIPANT -> {
                            b.setupRoleToggle(
                                b.binding.toggle.participant
                            )
                            // Only a participant can still have further setup steps. The label is
                            // "next" in a normal setup and "finish" in an invite setup, while
                            // supporter and volunteer always finish here.
                            b.binding.next.setText(
                                if (!b.isInviteSetup()) R.string.general_next else R.string.general_finish
                            )
                        }

                        ProfileRole.SUPPORTER -> {
                            b.setupRoleToggle(
                                b.binding.toggle.supporter
                            )
                            b.binding.next.setText(R.string.general_finish)
                        }

                        ProfileRole.VOLUNTEER -> {
                            b.setupRoleToggle(
                                b.binding.toggle.volunteer
                            )
                            b.binding.next.setText(R.string.general_finish)
                        }
                    }
                    // The selection is written after the UI update, for every role. Code that
                    // reads `selectedRole` later sees the last emitted role.
                    b.viewModel.selectedRole = o
                }
            }

            // Share-profile setup: shows avatar or initials, name, verified mark and the pin code
            // split into four single-character boxes.
            10 -> {
                if (o != null) {
                    o as Profile

                    val b = target as ProfileSetupShareProfileFragment
                    val binding = b.binding

                    val existsName = o.pinCode
                    val photoUrl = o.avatarUrl

                    photoUrl?.let {
                        val avatar = binding.avatar
                        val imageLoader = ImageLoaders.imageLoader(avatar.context)
                        val request = ImageRequestBuilder(avatar.context)
                        request.data = photoUrl
                        ImageRequests.loadInto(request, avatar, imageLoader)
                    }

                    binding.initials.text = o.initials()
                    binding.initials.isVisible = photoUrl == null
                    binding.name.text = o.fullName()
                    // The pin code is split into one string per character. "1234" fills all four
                    // boxes; "12" fills the first two and blanks the rest; a null pin blanks all
                    // four; characters past the fourth are not shown.
                    val split = existsName?.map { it.toString() }
                    binding.pinDigit1.text = split?.getOrNull(0) ?: ""
                    binding.pinDigit2.text = split?.getOrNull(1) ?: ""
                    binding.pinDigit3.text = split?.getOrNull(2) ?: ""
                    binding.pinDigit4.text = split?.getOrNull(3) ?: ""

                    binding.verified.isVisible = o.isVerified
                }
            }

            // Event detail sheet: loads logo and header images, fills name, subtitle and
            // description, shows links that exist, and picks a footer text by event state. It also
            // picks which footer button to show.
            11 -> {
                if (o != null) {
                    o as Event

                    val b = target as EventDetailBottomSheetFragment
                    val binding = b.binding

                    val logo = binding.logo
                    val background = binding.background
                    val scheduleAndRaces = binding.scheduleAndRaces

                    val logoUrl = o.logoUrl
                    val backgroundUrl = o.backgroundUrl
                    val scheduleUrl = o.scheduleUrl
                    val description = o.description

                    val logoLoader = ImageLoaders.imageLoader(logo.context)
                    val logoRequest = ImageRequestBuilder(logo.context)
                    // The logo and header requests are built even when their URL is null; what the
                    // loader does with null data is up to the loader.
                    logoRequest.data = logoUrl
                    ImageRequests.loadInto(logoRequest, logo, logoLoader)

                    val header = binding.header
                    val headerLoader = ImageLoaders.imageLoader(header.context)
                    val headerRequest = ImageRequestBuilder(header.context)
                    headerRequest.data = o.headerUrl
                    ImageRequests.loadInto(headerRequest, header, headerLoader)

                    binding.favorite.setImageResource(
                        if (o.isFavourite) R.drawable.ic_star
                        else R.drawable.ic_star_line
                    )

                    binding.name.text = o.name
                    binding.subtitle.text = o.subtitle()

                    binding.description.text = description

                    // The separator needs both a non-empty subtitle and a non-empty description.
                    // For example, subtitle "Switzerland" with a null description keeps it hidden.
                    binding.descriptionSeparator.isVisible =
                        o.subtitle().isNotEmpty() && description != null && description.isNotEmpty()

                    val datePeriod = o.datePeriod
                    b.binding.datePeriodText.text = datePeriod.orEmpty()
                    // A present date period fades to full alpha over 200 ms after a 100 ms delay.
                    // A missing one is hidden, and its text is still set to empty.
                    if (datePeriod != null) {
                        b.binding.datePeriodText.isVisible = true
                        b.binding.datePeriodText.animate()
                            .alpha(1f)
                            .setDuration(200)
                            .setStartDelay(100)
                            .start()
                    } else {
                        b.binding.datePeriodText.isVisible = false
                    }

                    com.bumptech.glide.c_2.w(b.binding.datePeriodText) {
                        b.updatePeekHeight()
                    }

                    // The event icon is set only when the event has one; otherwise the view keeps
                    // its previous image.
                    o.icon?.let {
                        binding.eventIcon.setImageResource(it.imageRes)
                    }

                    scheduleAndRaces.setOnClickListener {
                        b.openSchedule(o)
                    }

                    // The schedule row and its separator show only when a schedule URL exists. The
                    // background row and separator follow the background URL in the same way.
                    scheduleAndRaces.isVisible = scheduleUrl != null

                    binding.scheduleSeparator.isVisible = scheduleUrl != null

                    background.setOnClickListener {
                        b.openBackground(o)
                    }

                    background.isVisible = backgroundUrl != null

                    binding.backgroundSeparator.isVisible = backgroundUrl != null

                    // A null participant count shows as "0". Only the DURING state makes the count
                    // visible.
                    b.binding.participantCount.text = (o.participantCount ?: 0).toString()
                    when (o.state) {
                        RaceState.BEFORE -> {
                            b.binding.finishedIcon.isVisible = false
                            b.binding.participantCount.isVisible = false
                            // Days until start, never below zero. With a start 3 days 5 hours
                            // ahead, `toDays` gives 3. A past start gives a negative duration that
                            // becomes zero. A null date measures two successive `now` readings,
                            // which rounds to 0.
                            val now = ZonedDateTime.now()
                            val untilStart = Duration.between(
                                now,
                                o.date ?: ZonedDateTime.now()
                            ).takeUnless { it.isNegative } ?: Duration.ZERO

                            b.binding.footerText.text =
                                b.getString(
                                    R.string.event_detail_footer_text_before,
                                    untilStart.toDays()
                                )
                        }

                        RaceState.DURING -> {
                            b.binding.finishedIcon.isVisible = false
                            b.binding.participantCount.isVisible = true
                            b.binding.footerText.setText(R.string.event_detail_footer_text_during)
                        }

                        RaceState.AFTER -> {
                            b.binding.finishedIcon.isVisible = true
                            b.binding.participantCount.isVisible = false
                            b.binding.footerText.setText(R.string.event_detail_footer_text_after)
                        }
                    }

                    // The footer button hides entirely when the event asks for it; the remaining
                    // setup runs only when it is shown.
                    b.binding.footerButton.apply {
                        isVisible = !o.hideActionButton
                        if (!o.hideActionButton) {
                            // The config bridge has to be injected before the footer button is set up
                            b.configBridge
                            // Only events whose application id is 218 get an in-app button:
                            // results when a results URL exists, otherwise join event. Every other
                            // event gets the Play Store button instead.
                            if (o.application?.id == 218L) {
                                if (o.resultsUrl != null) {
                                    // The icon is cleared explicitly because a previous emission
                                    // may have set the Play Store icon on this same button.
                                    setIcon(null)
                                    setText(R.string.event_detail_footer_button_results)
                                    setOnClickListener {
                                        b.openResults(o)
                                    }
                                } else {
                                    setIcon(null)
                                    setText(R.string.event_detail_footer_button_join_event)
                                    setOnClickListener {
                                        b.joinEvent(o)
                                    }
                                }
                            } else {
                                setIconResource(R.drawable.ic_play_store)
                                setText(R.string.event_detail_footer_button_play_store)
                                setOnClickListener {
                                    b.openPlayStore(o)
                                }
                            }
                        }
                    }
                }
            }

            // Start-number sheet: shows avatar or initials and name, and pre-fills the
            // start-number input. A number passed in the route arguments wins over the saved one.
            12 -> {
                val b = target as ProfileStartNumberBottomSheetFragment
                val routeArgs = b.routeArgs
                if (o != null) {
                    o as Profile
                    val participant = o.eventSettings

                    b.binding.initials.text = o.initials()
                    val avatarUrl = o.avatarUrl
                    if (avatarUrl != null) {
                        val avatar = b.binding.avatar
                        val imageLoader = ImageLoaders.imageLoader(avatar.context)
                        val request = ImageRequestBuilder(avatar.context)
                        request.data = avatarUrl
                        request.target(avatar)
                        imageLoader.enqueue(request.build())
                        b.binding.initials.isVisible = false
                    }
                    b.binding.name.text = o.fullName()

                    // Priority: route argument, then the saved start number, then empty. For
                    // example, route "A12" with saved "805" shows "A12"; no route argument with
                    // saved "805" shows "805".
                    val startNumber =
                        routeArgs.value.startNumber ?: participant?.startNumber ?: ""
                    b.binding.startNumberInput.editText.setText(startNumber)
                    // The cursor is moved to the end of the pre-filled text so typing continues
                    // after it.
                    b.binding.startNumberInput.editText.text?.let {
                        Selection.setSelection(it, it.length)
                    }
                    // The profile is passed to the view model only when no route start number was
                    // given.
                    if (routeArgs.value.startNumber == null) {
                        b.viewModel.setProfile(o)
                    }
                    // INVISIBLE rather than GONE keeps the indicator's space in the layout, so
                    // showing it later does not shift the input.
                    b.binding.savedIndicator.visibility =
                        if (participant?.startNumber == null) View.INVISIBLE else View.VISIBLE
                }
            }

            // Scan errors: the emitted value is a string resource id. It is resolved through the
            // fragment and reported as a NetworkError whose field map has the single key
            // "scanError".
            13 -> {
                val b = target as ScanQrFragment
                if (o != null) {
                    // Casting through Number accepts any numeric boxed type before narrowing to
                    // Int.
                    val messageRes = (o as Number).toInt()
                    NetworkErrorReporter.report(
                        NetworkError(
                            null,
                            null,
                            mapOf("scanError" to listOf(b.getString(messageRes)))
                        )
                    )
                }
            }

            // Race finish dialog: title from the participant, and the race name shown both on its
            // own and inside the description. A participant without a race gets empty strings in
            // both.
            14 -> {
                val b = target as RaceFinishDialogFragment
                if (o != null) {
                    o as Participant
                    val time = o.race

                    b.requireBinding().title.text = o.finishTitle()
                    b.requireBinding().raceName.text = time?.name.orEmpty()
                    b.requireBinding().description.text = b.getString(
                        R.string.race_finish_description, time?.name.orEmpty()
                    )
                }
            }

            // Ranking search: after the adapter field is updated, every row of the current list is
            // marked changed so each visible row rebinds against it.
            15 -> {
                if (o != null) {
                    o as Race
                    val b = target as SearchRankingFragment
                    b.adapter.apply {
                        previousRaceId = o.state
                        notifyItemRangeChanged(
                            0, currentList.size
                        )
                    }
                }
            }

            // Main activity: reacts to participant state. A race in AFTER notifies the view model,
            // and a finished participant opens the finish dialog once per participant id across
            // app runs.
            16 -> {
                val b = target as MainActivity
                if (o != null) {
                    o as Participant

                    // This runs on every emission whose race state is AFTER, so `onRaceFinished`
                    // may be called more than once.
                    if (o.state.raceState == RaceState.AFTER) {
                        val viewModel = b.viewModel
                        viewModel.viewModelScope.launch {
                            viewModel.onRaceFinished()
                        }
                    }

                    // The dialog path keys on the participant state itself (AFTER or FINISHED),
                    // which is separate from the race state checked above.
                    if (listOf(
                            ParticipantState.AFTER,
                            ParticipantState.FINISHED
                        ).contains(o.state)
                    ) {
                        // Ids of the participants whose finish dialog was already shown, separated by ';'
                        val stored = AppPreferences.defaultPreferences.getString("race_finish_shown", null)
                        val shownIds = if (!stored.isNullOrEmpty()) {
                            // Stored ids are split on ';'. Any part that is not a number becomes
                            // -1. For example, "12;34" gives [12, 34], and an empty or missing
                            // value gives an empty list.
                            stored.split(";").map { it.toLongOrNull() ?: -1L }
                        } else {
                            emptyList()
                        }
                        val participantsRaceFinishFragmentsShown = shownIds.toMutableList()
                        val participantId = o.id
                        // Only an id not yet in the list goes on. For example, stored "12;34" with
                        // participant 56 writes "12;34;56" and continues to the navigation call;
                        // participant 34 does nothing.
                        if (!participantsRaceFinishFragmentsShown.contains(participantId)) {
                            participantsRaceFinishFragmentsShown.add(participantId)
                            // The id is written and applied before the navigation call. Another
                            // emission arriving right after already finds the id, so the dialog is
                            // not opened twice.
                            val editor = AppPreferences.defaultPreferences.edit()
                            PreferenceWriter.put(
                                editor,
                                "race_finish_shown" to participantsRaceFinishFragmentsShown.joinToString(";")
                            )
                            editor.apply()
                            com.bumptech.glide.d_2.q(b.navController(), ActionToRaceFinish(participantId))
                        }
                    }
                }
            }

            // Edit-profile settings: builds the whole settings list from the profile and submits
            // it to the adapter. Optional rows are left out by giving null to `listOfNotNull`.
            17 -> {
                val b = target as SettingsEditProfileFragment
                if (o != null) {
                    o as Profile
                    val role = o.eventSettings?.role
                    // The role label is empty when the profile has no event settings or no role.
                    val text =
                        when (role) {
                            ProfileRole.PARTICIPANT ->
                                b.getString(
                                    ProfileRole.PARTICIPANT.getNameRes()
                                )

                            ProfileRole.SUPPORTER ->
                                b.getString(
                                    ProfileRole.SUPPORTER.getNameRes()
                                )

                            ProfileRole.VOLUNTEER ->
                                b.getString(
                                    ProfileRole.VOLUNTEER.getNameRes()
                                )

                            else ->
                                ""
                        }

                    // Nationality shows unless the current event sets `hideNationality` to true. A
                    // null event or a null flag both count as shown.
                    val showNationality = EventConfig.event.value?.hideNationality != true
                    val eventMode = EventConfig.isEventMode()
                    // Role shows only in event mode, and not when routes are enabled while live
                    // tracking is off. For example, event mode with ROUTE on and LIVE_TRACKING off
                    // hides role and start number; with both on, both show.
                    val showRole = eventMode &&
                        !(Feature.ROUTE.isEnabled() && !Feature.LIVE_TRACKING.isEnabled())

                    // `adapter` is nullable, so the list is dropped if the adapter does not exist
                    // yet.
                    b.adapter?.submitList(
                        listOfNotNull(
                            ProfileHeaderItem(
                                o.avatarUrl,
                                o.initials()
                            ),
                            SettingsButtonItem(
                                o.fullName(),
                                SettingsButtonAction.NAME
                            ),
                            SettingsButtonItem(
                                o.dateOfBirth?.let {
                                    // Date of birth is formatted in short style, and a missing
                                    // date gives an empty string.
                                    DateFormatting.formatDate(it, FormatStyle.SHORT)
                                } ?: "",
                                SettingsButtonAction.DATE_OF_BIRTH
                            ),
                            SettingsButtonItem(
                                o.email.orEmpty(),
                                SettingsButtonAction.EMAIL
                            ),
                            SettingsButtonItem(
                                "",
                                SettingsButtonAction.PASSWORD
                            ),
                            SettingsButtonItem(
                                o.gender?.let {
                                    // The gender row shows its translated name, or empty when no
                                    // gender is set.
                                    b.getString(it.translatedName)
                                }.orEmpty(),
                                SettingsButtonAction.GENDER
                            ),
                            if (showNationality) SettingsButtonItem(
                                o.country.let {
                                    // A null or empty country code gives an empty label; otherwise
                                    // the provider's display name for that code is used.
                                    if (!it.isNullOrEmpty()) CountryProvider.find(it).displayName() else ""
                                },
                                SettingsButtonAction.NATIONALITY
                            ) else null,
                            if (eventMode) DividerItem else null,
                            if (showRole) {
                                // The role row uses the label computed above and is present only
                                // when the role is allowed to show.
                                SettingsButtonItem(
                                    text,
                                    SettingsButtonAction.ROLE
                                )
                            } else {
                                null
                            },
                            if (showRole && role == ProfileRole.PARTICIPANT) {
                                // The start-number row also needs the participant role, and shows
                                // an empty value when no number is saved.
                                SettingsButtonItem(
                                    o.eventSettings?.startNumber ?: "",
                                    SettingsButtonAction.START_NUMBER
                                )
                            } else {
                                null
                            },
                            DividerItem,
                            DeleteProfileItem(
                                null,
                                SettingsButtonAction.DELETE_PROFILE
                            )
                        )
                    )
                }
            }

            // Country edit: the country label is set only when the profile has a country code, so
            // the view keeps its text otherwise.
            18 -> {
                if (o != null) {
                    o as Profile
                    val iso = o.country
                    if (iso != null) {
                        (target as SettingsEditProfileCountryFragment).binding.country.text =
                            CountryProvider.find(iso).displayName()
                    }
                }
            }

            // Date-of-birth edit: copies the profile's date, including null, into the view model's
            // state for the fragment to render.
            19 -> {
                if (o != null) {
                    o as Profile
                    val b = target as SettingsEditProfileDateOfBirthFragment
                    b.viewModel.dateOfBirth.value = o.dateOfBirth
                }
            }

            // Email edit: sets the input to the profile's email.
            20 -> {
                if (o != null) {
                    o as Profile
                    val b = target as SettingsEditProfileEmailFragment

                    b.binding.email.setText(o.email)
                }
            }

            // Gender edit: fills the field from the gender's translated name, and leaves the field
            // unchanged when no gender is set.
            21 -> {
                if (o != null) {
                    o as Profile
                    o.gender?.let {
                        val b = target as SettingsEditProfileGenderFragment
                        b.binding.gender.setText(it.translatedName)
                    }
                }
            }

            // Name edit: pre-fills first and last name.
            22 -> {
                val b = target as SettingsEditProfileNameFragment
                if (o != null) {
                    o as Profile

                    b.binding.firstName.setText(o.firstName)
                    b.binding.lastName.setText(o.lastName)
                }
            }

            // Participant result: shows the name, share and compare buttons, start time, rankings
            // entry and a timing disclaimer.
            23 -> {
                if (o != null) {
                    o as Participant
                    val b = target as ParticipantDetailAfterFragment
                    b.binding.name.text = o.displayName()

                    // The `when` has no else branch, so it must cover every type
                    // `dynamicOverlayData` can return. The share button depends on the profile
                    // feature for one overlay and always shows for the other.
                    b.binding.share.isVisible = when (EventConfig.dynamicOverlayData()) {
                        JuichmomentOverlay -> Feature.PROFILE.isEnabled()
                        ShareResultOverlay -> true
                    }

                    b.binding.share.setOnClickListener {
                        b.shareResult(o)
                    }

                    b.binding.compare.apply {
                        // The compare label flips on `isMe`: one's own result compares with
                        // others, anyone else's result compares with the user.
                        setText(
                            if (o.isMe) {
                                R.string.participant_detail_compare_with_others
                            } else {
                                R.string.participant_detail_compare_with_me
                            }
                        )
                        setOnClickListener {
                            b.openComparison()
                        }
                    }

                    b.binding.startTime.text =
                        b.getString(
                            R.string.participant_detail_statistics_start_time,
                            DateFormatting.formatTime(o.startTime)
                        )

                    g_2.j(b.binding.rankings, arrayOf(Feature.RANKINGS), true) {
                        b.openRanking(o)
                    }

                    b.binding.disclaimer.setText(
                        when (o.race?.startType ?: RaceStartType.GUNTIME) {
                            RaceStartType.GUNTIME ->
                                R.string.participant_detail_data_disclaimer_guntime
                            RaceStartType.CHIPTIME ->
                                R.string.participant_detail_data_disclaimer_chiptime
                        }
                    )
                }
            }

            // Start-number edit: pre-fills the saved number with the cursor at the end, then
            // always passes the profile to the view model. The bottom-sheet variant does this only
            // when no route number is given.
            24 -> {
                val b = target as SettingsEditProfileStartNumberFragment
                if (o != null) {
                    o as Profile

                    b.binding.startNumberInput.editText.setText(o.eventSettings?.startNumber.orEmpty())
                    b.binding.startNumberInput.editText.text?.let {
                        Selection.setSelection(it, it.length)
                    }
                    b.viewModel.setProfile(o)
                }
            }

            // Pin-code settings: avatar or initials and name, with initials shown exactly when
            // there is no avatar URL.
            25 -> {
                val b = target as SettingsPinCodeFragment
                if (o != null) {
                    o as Profile

                    val avatarUrl = o.avatarUrl
                    if (avatarUrl != null) {
                        val avatar = b.binding.avatar
                        val imageLoader = ImageLoaders.imageLoader(avatar.context)
                        val request = ImageRequestBuilder(avatar.context)
                        request.data = avatarUrl
                        ImageRequests.loadInto(request, avatar, imageLoader)
                    }

                    b.binding.initials.text = o.initials()
                    b.binding.initials.isVisible = avatarUrl == null
                    b.binding.name.text = o.fullName()
                }
            }

            // Shortcut detail: title, optional content rendered into the body, and an action
            // button. The loading and content views are swapped last.
            26 -> {
                val b = target as ShortcutDetailBottomSheetFragment
                if (o != null) {
                    o as Shortcut

                    val actionText = o.buttonText

                    b.binding.title.text = o.title

                    o.content?.let {
                        q1_2.B(b.binding.body, it)
                    }

                    // The action shows only with both button text and a URL; the text is set
                    // either way.
                    b.binding.action.isVisible = actionText != null && o.url != null
                    b.binding.action.setText(actionText)

                    b.binding.loading.isVisible = false
                    b.binding.content.isVisible = true
                }
            }

            // Shortcut list: submits the wrapped items list to the adapter.
            27 -> {
                if (o != null) {
                    o as ShortcutListItems
                    (target as ShortcutListFragment).adapter.submitList(o.items)
                }
            }

            // Follow by pin code: the avatar URL comes from the participant's nested profile. A
            // missing profile or a null URL shows the initials instead.
            28 -> {
                val b = target as FollowPinCodeFragment
                if (o != null) {
                    o as Participant

                    val profile = o.profile

                    profile?.avatarUrl?.let { imageUrl ->
                        val avatar = b.binding.avatar
                        val imageLoader = ImageLoaders.imageLoader(avatar.context)
                        val request = ImageRequestBuilder(avatar.context)
                        request.data = imageUrl
                        ImageRequests.loadInto(request, avatar, imageLoader)
                    }

                    b.binding.initials.text = o.initials()
                    b.binding.initials.isVisible = profile?.avatarUrl == null
                    b.binding.name.text = o.fullName()
                }
            }

            else -> {
                // Timeline, reached by every kind outside 0 to 28: submits highlights, then builds
                // one mixed list of headers, the shortcut block, updates and marker strings for
                // the updates adapter.
                val b = target as TimelineFragment
                if (o != null) {
                    o as Timeline

                    g_2.j(b.binding.liveTracking, arrayOf(Feature.LIVE_TRACKING), true) { o }

                    b.highlightsAdapter.submitList(o.highlights)

                    val settingsInfoData = o.shortcuts
                    val timelineUpdatesData = o.updates
                    val hasNextPage =
                        b.viewModel.pagination?.links?.next != null
                    val items = buildList<Any> {
                        // The shortcuts list is added as a single element, after its INFO header,
                        // and only when it is non-empty.
                        if (settingsInfoData.isNotEmpty()) {
                            add(UpdateHeaderType.INFO)
                            add(settingsInfoData)
                        }
                        add(UpdateHeaderType.UPDATES)
                        if (timelineUpdatesData.isNotEmpty()) {
                            val updateItems = timelineUpdatesData.toMutableList<Any>()
                            // The partners header goes right before the first partners update
                            val firstPartnersItemIndex = updateItems.indexOfFirst {
                                it is ListUpdate.Partners
                            }
                            if (firstPartnersItemIndex > -1) {
                                // Inserting at the found index shifts that update down by one. For
                                // example, updates [A, P, B] with P a partners update become [A,
                                // PARTNERS, P, B].
                                updateItems.add(
                                    firstPartnersItemIndex,
                                    UpdateHeaderType.PARTNERS
                                )
                            }
                            addAll(updateItems)
                        } else {
                            // With no updates, the UPDATES header is still added and is followed
                            // by the "updates_empty" marker. For example, no shortcuts, no updates
                            // and a next page give [UPDATES, "updates_empty", "load_next"].
                            add("updates_empty")
                        }
                        if (hasNextPage) {
                            add("load_next")
                        }
                    }
                    // The whole list is rebuilt and submitted on each emission.
                    b.updatesAdapter.submitList(items)
                }
            }
        }
    }
}
