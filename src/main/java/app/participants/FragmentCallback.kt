package app.participants

/** Told which race was picked in a race strip, and whether it was the one already selected. */
fun interface FragmentCallback {
    fun viewRanking(raceId: Long, selected: Boolean)
}
