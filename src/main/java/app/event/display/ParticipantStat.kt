package app.event.display

/**
 * One statistic of a participant shown in the stats grid: its value and the label under it. id
 * keeps a statistic's row stable between updates.
 */
data class ParticipantStat(
    val id: Long,
    val value: String,
    val label: String,
)
