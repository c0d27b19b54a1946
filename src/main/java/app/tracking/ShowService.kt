package app.tracking

import java.time.Duration

/** The own GPS tracking has not started yet: the time left until the participant's start. */
data class ShowService(val countdown: Duration) : TimerState
