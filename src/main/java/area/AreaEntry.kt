package area

/**
 * The compare screen's entry of an area.
 */
data class AreaEntry(val area: Area)
