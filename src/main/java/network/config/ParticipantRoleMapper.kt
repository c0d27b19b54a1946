/*
 * Packs many unrelated callbacks into one Invokable, and the fixed variant number picks which one
 * runs. The callbacks cover JSON and HTTP client setup, content negotiation, serializer lookup,
 * string-resource choice, mapping lists into selectable items, and detaching recycler adapters
 * from view bindings. invoke casts its argument to whatever the chosen branch expects, so each
 * variant must be paired with a matching argument type or a ClassCastException follows. The class
 * holds no state besides variant.
 */
package network.config

import app.profile.ProfileHeader
import app.profile2.LinkedProfile
import catalog.CatalogEntry
import content.ContentMatcher
import content.ContentTypes
import converters.SerializationConverter
import databinding.EventsListBinding
import databinding.GlobalProfileBinding
import databinding.ProgramSheetBinding
import databinding.RaceListBinding
import databinding.RankingListBinding
import dates.DateFormatting
import events.tracx.jungfraumarathon.R
import filters.EventFilterValues
import filters.SelectableRanking
import formats.EntryFormat
import functions.Invokable
import http.DefaultRequestBuilder
import installation.InstallScope
import java.time.ZonedDateTime
import java.time.format.FormatStyle
import nu.veldezo.event_core.util.Logger
import lookup.SerializerLookup
import lookup.TypeChecks
import negotiation.ConverterRegistration
import negotiation.DefaultMatcher
import negotiation.NegotiationConfig
import nu.veldezo.event_core.data.model.Article
import nu.veldezo.event_core.data.model.CategoryFilterPreset
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventFilterPreset
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.Ranking
import nu.veldezo.event_core.data.model.RankingFilter
import nu.veldezo.event_core.data.model.RegionFilterPreset
import nu.veldezo.event_core.data.model.UpcomingFilterPreset
import presets.SelectablePreset
import reflection.ClassRef
import serialization.JsonConfigBuilder
import serializers.FallbackSerializer
import wrappers.SerializerWrappers

/**
 * Groups several small callbacks; [variant] selects the one that [invoke] runs.
 */
class ParticipantRoleMapper(@JvmField val variant: Int) : Invokable
{
  // Any InstallScope gives variant 14, the request-builder callback; the scope itself is never
  // read.
  constructor(scope: InstallScope) : this(14)

  override fun invoke(value: Any?): Any?
  {
    return when (variant) {
      0 -> {
        // Unknown JSON keys are ignored and default values are left out of the encoded output;
        // variant 2 only turns default encoding on.
        val builder = value as JsonConfigBuilder
        builder.ignoreUnknownKeys = true
        builder.encodeDefaults = false
        Unit
      }
      1 -> {
        // Current time of day in hours.
        val time = ZonedDateTime.now()
        val hour = time.hour.toFloat()
        // At 14:45 this gives 45 / 60 + 14 = 14.75. Seconds are dropped.
        time.minute / 60.0f + hour
      }
      2 -> {
        val builder = value as JsonConfigBuilder
        builder.encodeDefaults = true
        Unit
      }
      // A null article gives an empty string.
      3 -> (value as Article?)?.title ?: ""
      4 -> Unit
      5 -> {
        val binding = value as GlobalProfileBinding
        binding.profileRecycler.adapter = null
        Unit
      }
      6 -> value is ProfileHeader
      7 -> Unit
      // Variants 8 to 10 choose strings by null-ness alone: null picks the first resource, and
      // anything else picks the second (or null for variant 9).
      8 -> if (value == null) R.string.profile_setup_avatar_title else R.string.profile_setup_avatar_title_selected
      9 -> if (value == null) R.string.profile_setup_avatar_description else null
      10 -> if (value == null) R.string.profile_setup_avatar_skip else R.string.profile_setup_avatar_change
      11 -> value != null
      // A null event gives an empty list rather than null.
      12 -> (value as Event?)?.races ?: emptyList<Any?>()
      13 -> {
        // Expects a pair of name and state. For example, ("", a LinkedProfile) gives true and
        // (null, any other state) gives false.
        val (first, state) = value as Pair<*, *>
        val name = first as String?
        (name != null && name.length != 0) || state is LinkedProfile
      }
      14 -> {
        val builder = value as DefaultRequestBuilder
        val headers = builder.headers
        // The apikey header is added only when the key literal is not blank. X-Client-Info is
        // always added and the port is forced to 443.
        if (!"YOUR_SUPABASE_ANON_KEY".isBlank()) {
          headers.append("apikey", "YOUR_SUPABASE_ANON_KEY")
        }
        headers.append("X-Client-Info", "supabase-kt/3.1.4")
        builder.url.setPort(443)
        Unit
      }
      15 -> {
        // Appends a registration that pairs a JSON serialization converter with application/json
        // to the negotiation config.
        val config = value as NegotiationConfig
        val json = JsonDefaults.json
        val contentType = ContentTypes.applicationJson
        val converter = SerializationConverter(json)
        val matcher: ContentMatcher = if (contentType.matches(contentType)) DefaultMatcher.instance else androidx.lifecycle.c_2(28, contentType)
        val registration = ConverterRegistration(converter, contentType, matcher)
        config.registrations.add(registration)
        Unit
      }
      16 -> {
        // Expects (selected preset, preset list, current filter values). A null list gives an
        // empty list; otherwise each preset is wrapped with its own selection flag.
        val (first, second, third) = value as Triple<*, *, *>
        val selected = first as EventFilterPreset?
        val presetList = second as List<*>?
        val filter = third as EventFilterValues?
        presetList?.map { item ->
          val preset = item as EventFilterPreset
          // A category preset is selected when the filter's categories contain its category. A
          // region preset is selected when the filter's region code equals its regionCode, so a
          // missing filter or region is compared as null. An upcoming preset is selected when it
          // is the selected one, or when the filter has a period and its race states include
          // BEFORE. Any other preset is selected only when it equals the selected preset.
          val isSelected = if (preset !is CategoryFilterPreset) {
            if (preset is RegionFilterPreset) {
              filter?.region?.code == preset.regionCode
            } else if (preset is UpcomingFilterPreset) {
              if (selected != preset) {
                if (filter == null || filter.period == null) {
                  false
                } else {
                  filter.raceStates?.contains(RaceState.BEFORE) == true
                }
              } else {
                true
              }
            } else {
              selected == preset
            }
          } else if (filter != null) {
            filter.categories?.contains(preset.category) ?: false
          } else {
            false
          }
          SelectablePreset(preset, isSelected)
        } ?: emptyList<Any?>()
      }
      17 -> {
        val binding = value as ProgramSheetBinding
        binding.programRecycler.adapter = null
        Unit
      }
      18 -> {
        val type = value as ClassRef
        // The registered serializer wins. A FallbackSerializer is built only when the lookup fails
        // and TypeChecks accepts the type; otherwise the result is null.
        val serializer = SerializerLookup.find(type)
        if (serializer == null) {
          if (TypeChecks.isSupported(type)) FallbackSerializer(type) else null
        } else {
          serializer
        }
      }
      19 -> {
        val type = value as ClassRef
        var serializer = SerializerLookup.find(type)
        if (serializer == null) {
          serializer = if (TypeChecks.isSupported(type)) FallbackSerializer(type) else null
        }
        // Same lookup as variant 18, but a found serializer is wrapped as nullable, and null stays
        // null.
        if (serializer != null) SerializerWrappers.nullable(serializer) else null
      }
      20 -> DateFormatting.format(value as ZonedDateTime, FormatStyle.SHORT)
      21 -> {
        val isPushEnabled = value as Boolean
        // Only logs the flag; nothing is registered here.
        Logger.instance.info("register push - isPushEnabled:" + isPushEnabled)
        Unit
      }
      22 -> {
        // Both adapters are cleared so the bound recycler views drop their adapter references.
        val binding = value as EventsListBinding
        binding.eventsRecycler.adapter = null
        binding.presetsRecycler.adapter = null
        Unit
      }
      23 -> {
        val (first, second, third) = value as Triple<*, *, *>
        val selected = first as EventFilterPreset?
        val presetList = second as List<*>?
        val filter = third as EventFilterValues?
        presetList?.map { item ->
          val preset = item as EventFilterPreset
          // A preset is selected only if it is the selected preset and its own filter equals the
          // given filter. A null filter is replaced by a fresh EventFilterValues made of nulls and
          // 2047.
          val isSelected = preset == selected && preset.filter == (filter ?: EventFilterValues(null, null, null, null, null, null, null, 2047))
          SelectablePreset(preset, isSelected)
        } ?: emptyList<Any?>()
      }
      24 -> EntryFormat.describe((value as CatalogEntry).value)
      // Always true, whatever the argument.
      25 -> true
      26 -> {
        val binding = value as RaceListBinding
        binding.racesRecycler.adapter = null
        Unit
      }
      27 -> {
        val binding = value as RankingListBinding
        binding.filtersRecycler.adapter = null
        val rankings = binding.rankingsRecycler
        // The scroll listener is removed before the adapter is cleared.
        rankings.setOnScrollChangeListener(null)
        rankings.adapter = null
        Unit
      }
      28 -> {
        val (first, second) = value as Pair<*, *>
        val rankings = first as List<*>?
        val selectedId = second as Long?
        (rankings ?: emptyList<Any?>()).map { item ->
          val ranking = item as Ranking
          val isSelected = selectedId != null && ranking.id == selectedId
          SelectableRanking(ranking, isSelected)
        }
      }
      else -> {
        // Every variant outside 0 to 28 ends up here. It is true only for a non-null filter with
        // at least one selection.
        val filter = value as RankingFilter?
        filter != null && !filter.selections.isEmpty()
      }
    }
  }
}
