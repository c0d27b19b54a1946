package app.event.display

/**
 * How far a participant has come in a race, in percent from 0 to 100.
 */
data class ProgressState(
    private val percent: Int,
) {
    fun progress(): Int = percent
}
