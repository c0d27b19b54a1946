package app.participants

import android.widget.FrameLayout
import androidx.camera.core.c_2
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.adapter.RecyclableViewHolder
import app.databinding.ParticipantItemBinding
import coil.util.CoilUtils
import app.session.Clock as ThemeColors
import com.github.lzyzsd.circleprogress.DonutProgress
import kotlinx.coroutines.Job
import nu.veldezo.event_core.data.model.Participant

/**
 * ViewHolder for a participant.
 *
 * @property binding Participant item binding.
 */
class ParticipantViewHolder(
    val binding: ParticipantItemBinding,
    lifecycleOwner: Fragment,
    imageService: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root), RecyclableViewHolder {
    var loadJob: Job? = null
    val lifecycleOwner: LifecycleOwner = lifecycleOwner

    /**
     * Theme colours are applied once per holder rather than per bind, so recycled rows keep them.
     */
    init {
        c_2.L(this, imageService)
        (binding.background as FrameLayout).setBackgroundTintList(ThemeColors.tintColorList())
        (binding.progress as DonutProgress).setFinishedStrokeColor(ThemeColors.strokeColor())
    }

    /**
     * The pending image request is disposed before the drawable is cleared, so a late load cannot
     * refill a recycled row.
     */
    override fun clearImage() {
        CoilUtils.dispose(binding.image)
        binding.image.setImageDrawable(null)
    }

    companion object {
        /**
         * A follow row: a click on the row reports its participant to [onClick], or with the
         * row's image to the list's click listener when it has one; the follow button reports the
         * participant to the list's follow action and shows it is busy until the row is bound
         * again.
         */
        fun inflate(parent: ViewGroup, onClick: (Participant) -> Unit, lifecycleOwner: Fragment): ParticipantViewHolder {
            val binding = ParticipantItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            lateinit var holder: ParticipantViewHolder
            holder = ParticipantViewHolder(binding, lifecycleOwner) { position ->
                val adapter = holder.bindingAdapter as? GlobalParticipantAdapter
                val participant = adapter?.currentList?.getOrNull(position) as? Participant
                if (participant != null) {
                    adapter.clickListener?.invoke(participant, binding.image) ?: onClick(participant)
                }
            }
            binding.followButton.setOnClickListener {
                val adapter = holder.bindingAdapter as? GlobalParticipantAdapter
                val participant = adapter?.currentList?.getOrNull(holder.bindingAdapterPosition) as? Participant
                val onTrackingClicked = adapter?.onTrackingClicked
                if (participant != null && onTrackingClicked != null) {
                    binding.followButton.setLoading(true)
                    onTrackingClicked(participant)
                }
            }
            return holder
        }
    }
}
