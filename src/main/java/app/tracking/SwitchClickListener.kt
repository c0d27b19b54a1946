/*
 * Routes many unrelated clicks through one listener. onClick switches on kind, casts owner to the
 * screen, view holder or callback that handles the click, and casts payload to the data that click
 * needs. Cases open directions, links and system settings, ask for location permission, toggle
 * filter sections, forward ids to callbacks, send a tracker call, debounce a button and feed
 * pin-code digits. A kind with no listed case falls to the FollowPinCodeFragment branch. Owner and
 * payload must match the kind, since each cast throws ClassCastException otherwise.
 */
package app.tracking

import app.analytics.EventParameters
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import chatcontent.MessageContent
import chatexpand.ExpandableMessageHelper
import chatlinks.LinkMessageViewHolder
import chatmessages.ChatMessage
import chatmessages.QueueItem
import chatviewholders.MessageViewHolder
import app.chat.adapter.SurveyViewHolder
import com.bumptech.glide.d_2
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.datepicker.MaterialDatePicker
import com.garnoro.close.ui.chat.ChatFragment
import com.garnoro.close.ui.view.LoadingButton
import com.garnoro.close.utils.LogForCrashlyticsException
import countries.CountryViewHolder
import currentevent.currentEventId
import currentevent.currentEventName
import events.tracx.jungfraumarathon.R
import exploreitems.ExploreItem
import utils.ViewUtils.openLink
import filtermodels.FilterSection
import filteroptions.FilterOptionViewHolder
import filters.DateFilterViewHolder
import filters.SportFilterViewHolder
import gpssetup.GpsSetupIssue
import gpssetup.GpsSetupReady
import gpssetup.GpsSetupState
import navdirections.EventProfileDirections
import nu.veldezo.event_core.data.model.ContactInfo
import nu.veldezo.event_core.data.model.CountryCount
import nu.veldezo.event_core.data.model.FilterOption
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.SocialLink
import nu.veldezo.event_core.feature.contact.ContactBottomSheetFragment
import nu.veldezo.event_core.feature.explore.ExploreFragment
import nu.veldezo.event_core.feature.pincode.FollowPinCodeFragment
import nu.veldezo.event_core.feature.profile.EventProfileFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupGpsFragment
import nu.veldezo.event_core.feature.route.RouteMapFragment
import nu.veldezo.event_core.feature.settings.pincode.SettingsPinCodeFragment
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import surveys.SurveyFull

// Shared click listener; [kind] selects the screen and [owner]/[payload] carry its data.
class SwitchClickListener(
    val kind: Int,
    val owner: Any,
    val payload: Any?,
) : View.OnClickListener {
    /**
     * The clicked view is never used; every branch acts only on owner and payload.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> with(owner as TrackingMapFragment) {
                // Kinds 0 and 13 run the same directions code, one on the tracking map and one on
                // the route map.
                val poi = payload as Poi
                val loc = poi.latLng
                // The POI's coordinates become the destination, so latitude 46.5 and longitude 7.9
                // give destination=46.5,7.9, and ACTION_VIEW lets any app that takes such a URL
                // handle it.
                val poiUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${loc.latitude},${loc.longitude}")
                val intent = Intent(Intent.ACTION_VIEW, poiUri)
                // startActivity throws when no app can handle the intent, and the catch turns
                // that, or any other exception, into a short toast instead of a crash.
                try {
                    startActivity(intent)
                } catch (unused: Exception) {
                    Toast.makeText(requireContext(), R.string.general_no_app_found_for_navigation, Toast.LENGTH_SHORT).show()
                }
            }
            1 -> with(owner as EventProfileFragment) {
                val profile = payload as Profile
                val me = profile.participant
                d_2.q(navController, EventProfileDirections.toParticipant(4, me.id, me.name))
            }
            2 -> with(owner as ContactBottomSheetFragment) {
                val socialLink = payload as SocialLink
                // Social links here and contact websites in kind 3 both open through openLink,
                // with the sheet as the first argument.
                openLink(this, socialLink.url)
            }
            3 -> with(owner as ContactBottomSheetFragment) {
                val contactInfo = payload as ContactInfo
                openLink(this, contactInfo.website)
            }
            4 -> with(owner as GpsSetupState) {
                val fragment = payload as ProfileSetupGpsFragment
                // Each setup state maps to one action: disabled location opens the system location
                // settings, a missing permission asks for fine and coarse location together, and a
                // ready state finishes setup, passing whether the screen was opened from settings.
                when (this) {
                    GpsSetupIssue.LOCATION_DISABLED -> {
                        fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    GpsSetupIssue.PERMISSION_MISSING -> {
                        fragment.locationPermissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                        )
                    }
                    is GpsSetupReady -> {
                        fragment.viewModel.finishSetup(fragment.openedFromSettings)
                    }
                }
            }
            5 -> with(owner as DateFilterViewHolder) {
                val item = payload as FilterSection
                // Flips the section between VISIBLE and GONE, and INVISIBLE counts as hidden and
                // becomes VISIBLE. The icon is then chosen from the new visibility: minus when
                // open, plus when collapsed.
                binding.dateContent.visibility = if (binding.dateContent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.dateToggleIcon.setImageResource(
                    when (binding.dateContent.visibility) {
                        View.VISIBLE -> R.drawable.ic_minus_small
                        else -> R.drawable.ic_plus_small
                    }
                )
                // The section id is reported only after the view has already changed.
                onToggle.invoke(item.id)
            }
            6 -> with(owner as DateFilterViewHolder) {
                val picker = payload as MaterialDatePicker<*>
                onDatePickerClick.invoke(picker)
            }
            7 -> with(owner as SportFilterViewHolder) {
                val item = payload as FilterSection
                // Uses the same toggle as the date section, applied to the sport list and its
                // icon.
                binding.sportRecycler.visibility = if (binding.sportRecycler.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.sportToggleIcon.setImageResource(
                    when (binding.sportRecycler.visibility) {
                        View.VISIBLE -> R.drawable.ic_minus_small
                        else -> R.drawable.ic_plus_small
                    }
                )
                onToggle.invoke(item.id)
            }
            8 -> with(owner as CountryViewHolder) {
                val country = payload as CountryCount
                // Only the country code reaches the callback; the count is not passed on.
                onCountryClick.invoke(country.countryCode)
            }
            9 -> with(owner as FilterOptionViewHolder) {
                val option = payload as FilterOption
                onOptionClick.invoke(option.id, null)
            }
            10 -> with(owner as FilterOptionViewHolder) {
                val option = payload as FilterOption
                onOptionClick.invoke(option.id, null)
            }
            11 -> with(owner as ExploreFragment) {
                val socialLink = payload as SocialLink
                val tracker = viewModel.analytics.tracker
                // -1 means no current event
                val eventId = currentEventId().takeIf { it != -1L }
                // An empty event name becomes null in the same way as the -1 id, so the parameter
                // map carries null instead of a placeholder.
                val eventName = currentEventName().takeIf { it.isNotEmpty() }
                val parameters = EventParameters(
                    mapOf(
                        "social_name" to socialLink.name,
                        "event_id" to eventId?.toString(),
                        "event_name" to eventName,
                    )
                )
                // The tracker call runs before openLink, so the click is passed to the tracker
                // whatever openLink then does.
                tracker.track(C1_2("explore_click_social", parameters))
                openLink(this, socialLink.url)
            }
            // Here owner is a plain one-argument callback, and it receives the result of the
            // item's target().
            12 -> with(owner as (Any?) -> Unit) {
                val item = payload as ExploreItem
                invoke(item.target())
            }
            13 -> with(owner as RouteMapFragment) {
                val poi = payload as Poi
                val loc = poi.latLng
                val poiUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${loc.latitude},${loc.longitude}")
                val intent = Intent(Intent.ACTION_VIEW, poiUri)
                try {
                    startActivity(intent)
                } catch (unused: Exception) {
                    Toast.makeText(requireContext(), R.string.general_no_app_found_for_navigation, Toast.LENGTH_SHORT).show()
                }
            }
            14 -> with(owner as LoadingButton) {
                val onClickListener = payload as View.OnClickListener?
                // Disable the button briefly to swallow repeated taps
                removeCallbacks(enableRunnable)
                binding.button.isEnabled = false
                postDelayed(enableRunnable, 500)
                // The wrapped listener may be null, and then the click only disables the button
                // for 500 ms. When present, it receives the inner button rather than the clicked
                // view.
                onClickListener?.onClick(binding.button)
            }
            15 -> with(owner as LinkMessageViewHolder) {
                val chatMessage = payload as ChatMessage
                // The message URL is opened only while the adapter still holds a chat fragment.
                chatAdapter.chatFragment?.let {
                    it.openUrl(chatMessage)
                } ?: LogForCrashlyticsException("Open url not possible. ChatFragment == null", null)
            }
            16 -> with(owner as ExpandableMessageHelper) {
                val chatMessageUuid = payload as String
                // Messages without a stored state count as expanded
                expandedStates[chatMessageUuid] = !(expandedStates[chatMessageUuid] ?: true)
                // Only that one message is asked to redraw, identified by its uuid.
                chatView.notifyMessageChangedIfPossible(chatMessageUuid)
            }
            // Kinds 17 and 18 both assume chatHost is a ChatFragment: 17 opens the image viewer
            // for the queued item, and 18 opens the content's URL.
            17 -> with(owner as MessageViewHolder) {
                val queueItem = payload as QueueItem
                (chatHost as ChatFragment).goToImageViewer(queueItem)
            }
            18 -> with(owner as MessageViewHolder) {
                val item = payload as MessageContent
                (chatHost as ChatFragment).openUrl(item.url)
            }
            19 -> with(owner as SurveyViewHolder) {
                val survey = payload as SurveyFull
                // Passes the whole survey, not just an id, to the host.
                surveyHost.recoverSurvey(survey)
            }
            20 -> with(owner as SettingsPinCodeFragment) {
                val tv = payload as TextView
                // The tapped key's label is the digit, so a TextView showing "7" adds 7. A label
                // that is not an integer throws NumberFormatException.
                viewModel.addDigit(tv.text.toString().toInt())
            }
            else -> with(owner as FollowPinCodeFragment) {
                val tv = payload as TextView
                // Any kind not listed above lands here and enters a digit on the follow pin screen
                // the same way.
                viewModel.addDigit(tv.text.toString().toInt())
            }
        }
    }
}
