package app.event.display

import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * The category a participant card is shown under; labelRes is the category's label on the card.
 */
sealed class RaceCategory(@StringRes val labelRes: Int)

/**
 * The featured participants, whose pace is shown in the highlight colour.
 */
data object FeaturedCategory : RaceCategory(R.string.race_category_featured)
