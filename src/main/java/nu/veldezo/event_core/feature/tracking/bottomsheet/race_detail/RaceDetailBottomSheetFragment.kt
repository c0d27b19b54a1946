package nu.veldezo.event_core.feature.tracking.bottomsheet.race_detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.util.common.AppUtils.formatLocalizedDate
import app.util.common.AppUtils.formatShortTime
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import java.time.format.FormatStyle
import racesetup.RaceSetupViewModel

/**
 * The detail of the race of the "raceId" argument (RaceDetailDirections): its name, distance and
 * sport, start, description and how many men and women take part; a count the server does not
 * give shows as "-".
 */
@AndroidEntryPoint
class RaceDetailBottomSheetFragment : Hilt_RaceDetailBottomSheetFragment() {

    val viewModel: RaceSetupViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.race.observe(viewLifecycleOwner) { race ->
            if (race == null) return@observe
            view.findViewById<TextView>(R.id.raceDetailName).text = race.displayName()
            view.findViewById<TextView>(R.id.raceDetailSummary).text = race.description(requireContext())
            view.findViewById<TextView>(R.id.raceDetailStart).text =
                race.startDate?.let { "${it.formatLocalizedDate(FormatStyle.MEDIUM)} ${it.formatShortTime()}" }
            view.findViewById<TextView>(R.id.raceDetailDescription).text = race.description
            view.findViewById<TextView>(R.id.raceDetailMen).text = race.stats?.maleParticipants?.toString() ?: "-"
            view.findViewById<TextView>(R.id.raceDetailWomen).text = race.stats?.femaleParticipants?.toString() ?: "-"
        }
    }
}
