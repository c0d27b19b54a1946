/*
 * Waits for the current event, runs the repository's fetch, then clears the view model's
 * refreshing flag.
 */
package app.following

import androidx.camera.core.impl.utils.executor.g_2

class ParticipantsLoadingJob(val viewModel: ParticipantsViewModel) {
    suspend fun run() {
        this.viewModel.awaitSetup()
        g_2.t(this.viewModel.participantsRepository.runTimed())
        this.viewModel.publish()
    }
}
