package nu.veldezo.event_core.feature.participant_detail.stats

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The stats grid: [spanCount] columns (at least one). [justifyContent] says how a row's items are
 * spread (0 from the start, 1 to the end, 2 centred, as the screens set it); a row of the grid is
 * always filled from its start.
 */
class ParticipantStatsLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount.coerceAtLeast(1)) {
    var justifyContent: Int = 0
}
