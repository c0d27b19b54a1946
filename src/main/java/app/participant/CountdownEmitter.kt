package app.participant

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.delay
import java.time.Duration
import java.time.ZonedDateTime

/** Emits the time left until the participant's start every second, stopping once it reaches zero. */
internal suspend fun LiveDataScope<Duration?>.countdownEmitter(viewModel: ParticipantDetailViewModel) {
    while (true) {
        val startTime = viewModel.participantLiveData.value?.startTime
        val delta = startTime?.let {
            // A start time in the past clamps to zero, so no negative duration is emitted.
            Duration.between(ZonedDateTime.now(), it).takeUnless { duration -> duration.isNegative } ?: Duration.ZERO
        }

        emit(delta)

        // The loop stops after emitting zero. With no start time it emits null and keeps polling.
        if (delta == Duration.ZERO) {
            break
        }

        delay(1_000L)
    }
}
