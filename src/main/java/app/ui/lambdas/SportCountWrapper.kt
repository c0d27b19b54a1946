package app.ui.lambdas

import nu.veldezo.event_core.data.model.SportCount

/** A row of a sports list: the number of events of one sport. */
data class SportCountWrapper(val sportCount: SportCount)
