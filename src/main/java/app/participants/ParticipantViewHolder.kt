package app.participants

import android.widget.FrameLayout
import androidx.camera.core.c_2
import androidx.fragment.app.H_2
import androidx.lifecycle.L_2
import androidx.recyclerview.widget.RecyclerView
import app.adapter.RecyclableViewHolder
import app.databinding.ParticipantItemBinding
import app.image.ImageRequests
import app.session.Clock as ThemeColors
import com.github.lzyzsd.circleprogress.DonutProgress
import io.ktor.utils.io.E_2
import kotlinx.coroutines.Job

/**
 * ViewHolder for a participant.
 *
 * @property binding Participant item binding.
 */
class ParticipantViewHolder(
    val binding: ParticipantItemBinding,
    lifecycleOwner: H_2,
    imageService: E_2
) : RecyclerView.ViewHolder(binding.root), RecyclableViewHolder {
    var loadJob: Job? = null
    val lifecycleOwner: L_2 = lifecycleOwner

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
        ImageRequests.forView(binding.image).dispose()
        binding.image.setImageDrawable(null)
    }
}
