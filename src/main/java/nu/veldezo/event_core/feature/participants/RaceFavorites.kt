package nu.veldezo.event_core.feature.participants

import nu.veldezo.event_core.data.model.Race

/** Whether the user marked one of the race's participants as a favourite. */
val Race.favorite: Boolean
    get() = participants.any { it.isFavourite }
