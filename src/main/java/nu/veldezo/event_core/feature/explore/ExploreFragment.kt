/*
 * onViewCreated binds the screen in one pass: it sets adapters for weather days, featured updates
 * and shortcuts, observes the view model's LiveData for shortcuts, featured items and the contact,
 * and collects the weather list and UI state only while the view is at least STARTED. A second
 * coroutine starts six loads on the view model, whose results come back through those observers.
 * Taps navigate through the nav controller, and a social link is tracked before it opens.
 */
package nu.veldezo.event_core.feature.explore

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.analytics.EventParameters
import app.event.display.WeatherDay
import app.session.Clock
import app.util.common.AppUtils.formatUtc
import app.weather2.WeatherViewModel
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import directions.WeatherForecastDirections
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.SocialLink
import nu.veldezo.event_core.databinding.FragmentExploreBinding
import shortcut.ShortcutListAdapter
import utils.ViewUtils.openLink

/**
 * The explore tab of the event: the event's weather forecast and the index of today's conditions
 * for a sport, its featured updates, its shortcuts, and the organiser's contact and social links.
 * Everything is loaded again each time the screen is shown.
 */
@AndroidEntryPoint
class ExploreFragment : Hilt_ExploreFragment() {

    private val binding by viewBinding(FragmentExploreBinding::bind)
    val viewModel: WeatherViewModel by viewModels()

    /** The line that tells the user about the newsletter subscription. */
    lateinit var newsletterMessage: NewsletterMessage

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made again with each new view, so it wraps the current view's message line.
        newsletterMessage = NewsletterMessage(binding.newsletterMessage)
        binding.title.text = Clock.eventName()

        val days = WeatherDayAdapter(::openWeatherDay)
        binding.weatherDays.adapter = days
        val featured = FeaturedRowAdapter()
        binding.featured.adapter = featured
        // Each shortcut carries its own deep link, which is navigated to as is.
        val shortcuts = ShortcutListAdapter { shortcut -> findNavController().navigate(shortcut.deepLink) }
        binding.shortcuts.adapter = shortcuts

        binding.allShortcuts.setOnClickListener { findNavController().navigate(R.id.shortcutListFragment) }
        binding.contact.setOnClickListener { findNavController().navigate(R.id.contactBottomSheetFragment) }

        // The cast is unchecked, so the element type is not verified here.
        @Suppress("UNCHECKED_CAST")
        viewModel.shortcuts.observe(viewLifecycleOwner) { shortcuts.submitList(it as List<ListShortcut>) }
        viewModel.items.observe(viewLifecycleOwner) { items ->
            featured.submitList(items.filterIsInstance<ListUpdate.Featured>())
        }
        viewModel.contactState.observe(viewLifecycleOwner) { contact ->
            binding.contactName.text = contact?.title
            // Clearing first makes each contact emission rebuild the row instead of adding to the
            // earlier buttons; a null contact leaves the row empty.
            binding.socialLinks.removeAllViews()
            contact?.socialLinks.orEmpty().forEach { link ->
                binding.socialLinks.addView(
                    MaterialButton(requireContext(), null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
                        // A link without a title is labelled with its name.
                        text = link.title ?: link.name
                        setOnClickListener { openSocialLink(link) }
                    }
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the view drops below STARTED and
            // restarts them on return, so the flows are not collected while the screen is in the
            // background.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.weather.collect { days.submitList(it) } }
                launch {
                    viewModel.uiState.collect { state ->
                        binding.weatherLoading.isVisible = state.loading
                        // -1 stands for no index: the view is hidden, though its text is still
                        // set.
                        binding.weatherIndex.isVisible = state.index != -1
                        binding.weatherIndex.text = getString(R.string.explore_weather_index, getString(state.sport.stringRes), state.index)
                    }
                }
            }
        }

        // The loads are started side by side in the view's lifecycle scope and end with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.refreshWeather() }
            launch { viewModel.loadFeatured() }
            launch { viewModel.loadRaces() }
            launch { viewModel.loadUnread() }
            launch { viewModel.updateShortcuts() }
            launch { viewModel.syncContacts() }
        }
    }

    /** Opens the forecast of [day] (its start, in UTC). */
    fun openWeatherDay(day: WeatherDay) {
        // The pattern gives the day's start in UTC with milliseconds and a literal Z, passed as
        // the destination's argument.
        findNavController().navigate(WeatherForecastDirections(day.date.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")))
    }

    /** Reports the social link's click for the current event, then opens it. */
    private fun openSocialLink(link: SocialLink) {
        // -1 and an empty name mean no current event; they become null so the tracked parameters
        // hold null instead of those values.
        val eventId = Clock.eventId().takeIf { it != -1L }
        val eventName = Clock.eventName().takeIf { it.isNotEmpty() }
        // With no settings or tracker the click is not tracked, but the link still opens.
        viewModel.settings?.tracker?.track(
            C1_2(
                "explore_click_social",
                EventParameters(mapOf("social_name" to link.name, "event_id" to eventId?.toString(), "event_name" to eventName)),
            )
        )
        openLink(this, link.url)
    }
}
