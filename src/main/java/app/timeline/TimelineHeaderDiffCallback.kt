/*
 * Gives DiffUtil item-identity and content checks for many different lists through one
 * ItemCallback, where the priority passed at construction picks the comparison pair.
 * areItemsTheSame decides whether two entries are the same row, mostly by an id or by runtime
 * class. DiffUtil calls areContentsTheSame only after that returns true, and it mostly compares
 * with ==. Most priorities cast both arguments to a fixed type, so using the callback with a list
 * of another type throws ClassCastException. Priorities 2, 5, 10, 11, 12, 17, 20, 24, 25 and 26
 * accept mixed rows and fall back to comparing classes. Any priority outside 0 to 28 is handled as
 * a list of RaceWrapper.
 */
package app.timeline

import androidx.recyclerview.widget.DiffUtil
import app.filter.HeaderButtonClickHandler
import app.participants.ParticipantItemModel
import app.participantlist.ParticipantWrapper
import app.event.display.EventWrapper
import app.event.display.SettingsItem
import app.event.display.ParticipantStat
import app.event.display.RaceWrapper
import app.eventfilter.SelectableEventFilterPreset
import app.ui.lambdas.SportCountWrapper
import nu.veldezo.event_core.data.model.CountryCount
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventCategoryCollection
import nu.veldezo.event_core.data.model.ExploreHeaderComponent
import nu.veldezo.event_core.data.model.Follower
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.Notification
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.ReplayPassing
import nu.veldezo.event_core.data.model.SelfieOverlay
import nu.veldezo.event_core.data.model.Split
import nu.veldezo.event_core.data.model.SportCount
import nu.veldezo.event_core.data.model.TimelineHeaderComponent
import nu.veldezo.event_core.data.model.TimetableItem
import nu.veldezo.event_core.feature.selfie_action.SelfieAction

class TimelineHeaderDiffCallback(val priority: Int) : DiffUtil.ItemCallback<Any>() {

    /**
     * The mixed-row priorities compare with == and no cast, because their lists hold rows of
     * several types. Every other branch casts first, so it throws on a row of the wrong type and
     * otherwise relies on that type's equals.
     */
    override fun areContentsTheSame(old: Any, new: Any): Boolean = when (priority) {
        // An unequal header component of the same subtype still counts as the same item (see
        // areItemsTheSame). DiffUtil therefore rebinds it in place, which for a Counter triggers
        // the adapter's cancel-and-restart of its ticker.
        0 -> (old as TimelineHeaderComponent) == (new as TimelineHeaderComponent)
        1 -> (old as TimetableItem) == (new as TimetableItem)
        2 -> old == new
        3 -> (old as ReplayPassing) == (new as ReplayPassing)
        4 -> (old as ParticipantWrapper) == (new as ParticipantWrapper)
        5 -> old == new
        6 -> (old as Race) == (new as Race)
        7 -> (old as SelectableEventFilterPreset) == (new as SelectableEventFilterPreset)
        8 -> (old as ParticipantItemModel) == (new as ParticipantItemModel)
        9 -> (old as Race) == (new as Race)
        10 -> old == new
        11 -> old == new
        12 -> old == new
        13 -> (old as SportCount) == (new as SportCount)
        14 -> (old as SportCount) == (new as SportCount)
        15 -> (old as ParticipantWrapper) == (new as ParticipantWrapper)
        16 -> (old as EventWrapper) == (new as EventWrapper)
        17 -> old == new
        18 -> (old as SportCountWrapper) == (new as SportCountWrapper)
        19 -> (old as ExploreHeaderComponent) == (new as ExploreHeaderComponent)
        20 -> old == new
        21 -> (old as SelfieOverlay) == (new as SelfieOverlay)
        // Reference identity: only the very same instance counts as unchanged, and an equal but
        // newly built SelfieAction is reported as changed.
        22 -> (old as SelfieAction) === (new as SelfieAction)
        23 -> (old as SettingsItem) == (new as SettingsItem)
        24 -> old == new
        25 -> old == new
        26 -> old == new
        27 -> (old as ParticipantStat) == (new as ParticipantStat)
        28 -> (old as ListShortcut) == (new as ListShortcut)
        else -> (old as RaceWrapper) == (new as RaceWrapper)
    }

    override fun areItemsTheSame(old: Any, new: Any): Boolean {
        when (priority) {
            0 -> {
                old as TimelineHeaderComponent
                new as TimelineHeaderComponent
                // Header rows match by subtype alone. An old Counter and a new Counter are the
                // same item whatever their fields, while a Counter and a Button never are.
                return old::class.java == new::class.java
            }

            1 -> {
                old as TimetableItem
                new as TimetableItem

                // Identity here uses full equality, so any change to a timetable item makes
                // DiffUtil remove and insert it rather than update it in place.
                return old == new
            }

            2 -> {
                val oldParticipantWrapper = old as? ParticipantWrapper
                val newParticipantWrapper = new as? ParticipantWrapper
                val oldParticipant = oldParticipantWrapper?.participant
                val newParticipant = newParticipantWrapper?.participant

                // Wrapped participants match by id, other wrapped items by class
                return if (old is ParticipantWrapper && oldParticipant is Participant && new is ParticipantWrapper && newParticipant is Participant) {
                    oldParticipant.id == newParticipant.id
                } else if (old is ParticipantWrapper && new is ParticipantWrapper) {
                    return old.participant::class.java == new.participant::class.java
                } else {
                    // Rows that are not both ParticipantWrapper match only by class. For example,
                    // a wrapper against a row of another class gives false, and two rows of the
                    // same other class give true.
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            3 -> {
                old as ReplayPassing
                new as ReplayPassing

                return old.id == new.id
            }

            4 -> {
                old as ParticipantWrapper
                new as ParticipantWrapper

                // Wrappers match only by the runtime class of their participant, as in priority
                // 15. Two different participants of the same class therefore count as one row and
                // differ only in contents.
                return old.participant::class.java == new.participant::class.java
            }

            5 -> {
                // Two HeaderButtonClickHandler rows with equal ids fall through to return true.
                // CountryCount rows match by name, and anything else by class.
                if (old is HeaderButtonClickHandler && new is HeaderButtonClickHandler) {
                    if (old.id != new.id) return false
                }
                else if (old is CountryCount && new is CountryCount) {
                    return old.name == new.name
                }
                else {
                    if (old::class.java != new::class.java) return false
                }

                return true
            }

            6 -> {
                old as Race
                new as Race

                return old.id == new.id
            }

            7 -> {
                old as SelectableEventFilterPreset
                new as SelectableEventFilterPreset

                // Filter presets match by the class of their preset, not by an id.
                return old.preset::class.java == new.preset::class.java
            }

            8 -> {
                old as ParticipantItemModel
                new as ParticipantItemModel

                return old.id == new.id
            }

            9 -> {
                old as Race
                new as Race

                return old.id == new.id
            }

            10 -> {
                // Two Strings are never the same item, so DiffUtil treats every String row as
                // removed and re-inserted on each update. The same rule holds in priorities 17, 20
                // and 24. Events match by id.
                return if (old is String && new is String) false
                else if (old is Event && new is Event) {
                    old.id == new.id
                } else {
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            11 -> {
                // Two List rows are the same item whenever their sizes match, e.g. any two lists
                // of three elements. areContentsTheSame then compares them with ==.
                return if (old is List<*> && new is List<*>) {
                    old.size == new.size
                } else if (old is EventCategoryCollection && new is EventCategoryCollection) {
                    return old.id == new.id
                } else {
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            12 -> {
                return if (old is Event && new is Event) {
                    old.id == new.id
                } else {
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            13 -> {
                old as SportCount
                new as SportCount

                return old.id == new.id
            }

            14 -> {
                old as SportCount
                new as SportCount

                return old.id == new.id
            }

            15 -> {
                old as ParticipantWrapper
                new as ParticipantWrapper

                return old.participant::class.java == new.participant::class.java
            }

            16 -> {
                old as EventWrapper
                new as EventWrapper

                // Event wrappers match by the id of the event they wrap.
                return old.event.id == new.event.id
            }

            17 -> {
                // Check participants
                return if (old is String && new is String) false
                else if (old is Participant && new is Participant) {
                    old.id == new.id
                } else {
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            18 -> {
                old as SportCountWrapper
                new as SportCountWrapper

                return old.sportCount.id == new.sportCount.id
            }

            19 -> {
                old as ExploreHeaderComponent
                new as ExploreHeaderComponent

                // Explore header components match by subtype only, like the timeline header in
                // priority 0.
                return old::class.java == new::class.java
            }

            20 -> {
                // Check followers
                return if (old is String && new is String) false
                else if (old is Follower && new is Follower) {
                    old.id == new.id
                } else {
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            21 -> {
                old as SelfieOverlay
                new as SelfieOverlay

                return old.id == new.id
            }

            22 -> {
                old as SelfieAction
                new as SelfieAction

                // Only the identical instance matches, so a freshly built list of SelfieAction
                // objects is diffed as entirely new rows.
                return old === new
            }

            23 -> {
                old as SettingsItem
                new as SettingsItem

                val oldClass = old::class.java
                val newClass = new::class.java

                // Settings entries match by runtime class, so two entries of the same class are
                // treated as the same row.
                return oldClass == newClass
            }

            24 -> {

                // Check notifications
                return if (old is String && new is String) false
                else if (old is Notification && new is Notification) {
                    old.id == new.id
                } else {
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            25 -> {
                val oldClass = old::class.java
                val newClass = new::class.java

                // Priority 25 uses class alone for every row type, so two rows of the same class
                // are one item whose contents are then compared with ==.
                return oldClass == newClass
            }

            26 -> {
                // Check splits
                return if (old is Split && new is Split)
                    // Splits match by id; other rows match by class.
                    old.id == new.id
                else {
                    if (old::class.java != new::class.java) return false

                    true
                }
            }

            27 -> {
                old as ParticipantStat
                new as ParticipantStat

                return old.id == new.id
            }

            28 -> {
                old as ListShortcut
                new as ListShortcut

                return old.id == new.id
            }

            else -> {
                old as RaceWrapper
                new as RaceWrapper

                // This fallback serves every priority outside 0 to 28, negative values included,
                // and matches RaceWrapper rows by the id of their race.
                return old.race.id == new.race.id
            }
        }
    }
}
