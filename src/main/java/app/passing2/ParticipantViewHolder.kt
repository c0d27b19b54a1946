package app.passing2

import androidx.camera.core.c_2
import app.viewbinding.BaseViewHolder
import bindings.ItemReplayParticipantBinding

/**
 * A participant row of the race replay's participant choice; a click on the row reports its
 * position to [listener]. [currentUserId] is the participant the replay is about.
 */
class ParticipantViewHolder(
    val binding: ItemReplayParticipantBinding,
    val currentUserId: Long,
    listener: (Int) -> Unit,
) : BaseViewHolder(binding.root) {
    init {
        c_2.L(this, listener)
    }
}
