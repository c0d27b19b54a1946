/*
 * Holds a ranking id and an optional race id; toString reports the name Ranking.
 */
package app.event.display

import com.bumptech.glide.e_2

data class Ranking2(
    val rankingId: Long,
    val raceId: Long?,
) : e_2() {
    override fun toString(): String = "Ranking(rankingId=$rankingId, raceId=$raceId)"
}
