package nu.veldezo.sportid

/**
 * The two designs of the account screens; the theme attribute sportIdFlavor picks one (0 Veldezo,
 * 1 Material).
 */
enum class SportIdDesign {
    VELDEZO,
    MATERIAL,
}
