/*
 * Each of the three tour entries pairs a drawable with a title and a subtitle string resource;
 * values() lists them as FIRST, SECOND, THIRD.
 */
package nu.veldezo.event_core.feature.profile.tour

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

enum class TourItem(@DrawableRes val imageRes: Int, @StringRes val titleRes: Int, @StringRes val subtitleRes: Int) {
    FIRST(R.drawable.tour_1, R.string.tour_1_title, R.string.tour_1_subtitle),
    SECOND(R.drawable.tour_2_layer, R.string.tour_2_title, R.string.tour_2_subtitle),
    THIRD(R.drawable.tour_3, R.string.tour_3_title, R.string.tour_3_subtitle);
}
