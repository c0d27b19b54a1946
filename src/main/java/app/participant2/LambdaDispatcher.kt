/*
 * Maps one untyped argument to a result through twenty-nine numbered kinds and a fallback. The
 * behaviours include clearing adapters and scroll listeners from view bindings, toggling persisted
 * features, saving unit preferences, registering Koin definitions, building key=value strings and
 * small conversions. Each branch casts p1 to the type it expects, so an argument of the wrong type
 * for its kind throws ClassCastException. Branches run only for side effects return Unit, and any
 * unlisted kind reads field a of a yc.d_2 argument.
 */
package app.participant2

import androidx.core.content.edit
import app.access.SmartAccessService
import app.data.auth.AccountService
import app.data.auth.LocationService
import ji.AuthViewModel
import app.config.FeatureFlags
import app.databinding.FragmentFindParticipantsBinding
import app.databinding.FragmentParticipantDetailAfterBinding
import app.databinding.FragmentParticipantDetailDuringBinding
import app.databinding.FragmentSearchParticipantsBinding
import nu.veldezo.event_core.databinding.FragmentSponsorListBottomSheetBinding
import app.di.DefinitionLambda
import app.extensions.put
import app.format.formatDuration
import nu.veldezo.sportid.image.ImageViewModel
import app.preferences.AppPreferences
import app.ui.PurchasedItemCollectionService
import app.event.display.RaceWrapper
import app.ui.UnitType
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.Shortcut
import nu.veldezo.event_core.data.model.UnitDistance
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature
import nu.veldezo.event_core.global.Feature
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.sportid.data.db.SportIdDatabase
import java.time.Duration
import java.util.ArrayList
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * A single callback whose behaviour is selected by [kind].
 */
@OptIn(ExperimentalStdlibApi::class)
class LambdaDispatcher(
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The casts to Pair, nullable lists and generic Koin Definition types cannot be checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 0, 5, 21, 24 and 26 set binding recyclers' adapters to null, and kinds 21 and
            // 24 also remove scroll listeners.
            0 -> {
                (p1 as FragmentParticipantDetailAfterBinding).splits.adapter = null
                return Unit
            }

            1 -> {
                val (key, value) = p1 as Pair<*, *>

                // The key always passes through qc.b_2.e; a null value leaves out the equals sign,
                // so ("a", null) becomes the encoded key alone.
                return qc.b_2.e(key as String, true) + (value?.let { "=${qc.b_2.e(value.toString(), true)}" } ?: "")
            }

            2 -> {
                val (key, value) = p1 as Pair<*, *>
                // This has the same shape without encoding: ("page", 2) gives "page=2" and
                // ("flag", null) gives "flag".
                return (key as String) + (value?.let { "=$value" } ?: "")
            }

            // Negating Int.MIN_VALUE overflows and returns Int.MIN_VALUE itself.
            3 -> return -(p1 as Int)

            4 -> {
                p1 as Feature

                // Flips the feature: one whose isEnabled() is true is dropped from the saved list
                // and from FeatureFlags.activeFeatures, and any other is added to both.
                if (p1.isEnabled()) {
                    if (p1 in AppPreferences.enabledFeatures) {
                        // A copy is edited and written back as one semicolon-joined string, and
                        // the saved string is rewritten only when membership actually changes.
                        with(ArrayList(AppPreferences.enabledFeatures)) {
                            remove(p1)
                            AppPreferences.defaultPreferences.edit {
                                put("enabled_features" to joinToString(";"))
                            }
                        }
                    }

                    // The in-memory set is updated even when the saved list already matched.
                    FeatureFlags.activeFeatures.remove(p1)
                } else {
                    if (p1 !in AppPreferences.enabledFeatures) {
                        with(ArrayList(AppPreferences.enabledFeatures)) {
                            add(p1)
                            AppPreferences.defaultPreferences.edit {
                                put("enabled_features" to joinToString(";"))
                            }
                        }
                    }

                    FeatureFlags.activeFeatures.add(p1)
                }

                return Unit
            }

            5 -> {
                p1 as FragmentParticipantDetailDuringBinding
                p1.mainRecycler.adapter = null
                p1.secondaryRecycler.adapter = null

                return Unit
            }

            // Kinds 6 to 9 register pairs of DefinitionLambda instances on the given Koin module;
            // factory builds a new instance per request, while single keeps one shared instance.
            6 -> {
                (p1 as Module).factory(definition = DefinitionLambda(18) as Definition<AuthViewModel>)
                p1.factory(definition = DefinitionLambda(19) as Definition<ImageViewModel>)

                return Unit
            }

            7 -> {
                (p1 as Module).factory(definition = DefinitionLambda(16) as Definition<AccountService>)
                p1.factory(definition = DefinitionLambda(17) as Definition<LocationService>)

                return Unit
            }

            // Both definitions sit under the named qualifier sport_id, so lookups must use the
            // same qualifier.
            8 -> {
                (p1 as Module).factory(
                    named("sport_id"),
                    DefinitionLambda(20) as Definition<Ta.I_2>
                )
                p1.single(named("sport_id"), definition = DefinitionLambda(21) as Definition<Yj.P_2>)

                return Unit
            }

            9 -> {
                (p1 as Module).single(definition = DefinitionLambda(12) as Definition<SportIdDatabase>)
                p1.single(definition = DefinitionLambda(13) as Definition<SmartAccessService>)

                return Unit
            }

            10 -> return (p1 as CharSequence).length
            11 -> return (p1 as qc.u).a.length
            12 -> return (p1 as Sequence<*>).iterator()
            13 -> return p1
            14 -> return VeldezoInput::class.java.isInstance(p1)
            15 -> return p1 == null

            16 -> {
                // Only the three unit subtypes below write a preference, each storing the unit's
                // name under its own key; any other UnitType writes nothing.
                p1 as UnitType
                when (p1) {
                    is UnitSpeed -> AppPreferences.defaultPreferences.edit { put("unit_speed" to p1.name) }
                    is UnitDistance -> AppPreferences.defaultPreferences.edit { put("unit_distance" to p1.name) }
                    is UnitTemperature -> AppPreferences.defaultPreferences.edit { put("unit_temperature" to p1.name) }
                }

                return Unit
            }

            // This uses experimental stdlib hex formatting, hence the opt-in on the class; 255
            // gives "000000ff".
            17 -> return (p1 as Int).toHexString()

            18 -> {
                // A null service yields an empty list instead of null.
                return (p1 as PurchasedItemCollectionService?)?.items ?: emptyList()
            }

            19 -> return formatDuration(p1 as Duration, padSeconds = true)
            20 -> return (p1 as Shortcut?)?.title

            21 -> {
                p1 as FragmentFindParticipantsBinding
                p1.recycler.setOnScrollChangeListener(null)
                p1.recycler.adapter = null
                p1.raceRecycler.adapter = null

                return Unit
            }

            22 -> {
                val (races, selectedRaceId) = p1 as Pair<*, *>
                // The selected id is the given one, else the first race's id, else -1; races with
                // ids 5 and 9 and no selection mark the race with id 5.
                val list = races as List<*>?
                val selectedId = (selectedRaceId as Long?) ?: (list?.firstOrNull() as Race?)?.id ?: -1L

                // A null race list gives an empty result, and each race is wrapped together with
                // whether its id matches.
                return (list ?: emptyList<Any?>()).map {
                    it as Race
                    RaceWrapper(it, it.id == selectedId)
                }
            }

            23 -> return Unit
            24 -> {
                (p1 as FragmentSearchParticipantsBinding).list.let { it.setOnScrollChangeListener(null);it.adapter = null }
                return Unit
            }

            25 -> {
                (p1 as Xe.g_2).apply {
                    a = true
                    d = true
                    i = true
                    j = true
                }
                return Unit
            }

            26 -> {
                (p1 as FragmentSponsorListBottomSheetBinding).list.adapter = null
                return Unit
            }

            // Kinds 27 and 28 turn a map entry into a yc.g_2 with the same value; kind 27 reads a
            // from a yc.d_2 key, and kind 28 passes a String key through app.compose.ui.E_2.e.
            27 -> {
                with(p1 as Map.Entry<*, *>) {
                    return yc.g_2((key as yc.d_2).a, value)
                }
            }

            28 -> {
                with(p1 as Map.Entry<*, *>) {
                    return yc.g_2(app.compose.ui.E_2.e(key as String), value)
                }
            }

            else -> return (p1 as yc.d_2).a
        }
    }
}
