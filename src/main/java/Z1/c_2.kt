package Z1

import app.tracking.RaceMapData

/** Date helpers. */
object c_2 {
    /** Whether the loaded race [data] has no course to draw. */
    @JvmStatic
    fun C(data: RaceMapData): Boolean = data.race.coordinates().isEmpty()
}
