package area

/**
 * An area the compare screen groups values by, known by its name.
 */
data class Area(val name: String)
