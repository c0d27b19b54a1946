package nu.veldezo.event_core.data.model

import android.content.Context
import android.graphics.Color
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime
import java.util.Locale

/**
 * A race of an event: its course (courses of coordinates, timing loops), its start, state and
 * sport, and its participants. Stored in the race table; the enum columns are read back through
 * RaceDao's converters.
 */
@Entity(tableName = "race")
@JsonClass(generateAdapter = false)
data class Race(
    @PrimaryKey val id: Long,
    val eventId: Long = -1L,
    val name: String = "",
    val slug: String? = null,
    val description: String? = null,
    val image: String? = null,
    val startDate: ZonedDateTime? = null,
    val distance: Double = 0.0,
    val state: RaceState = RaceState.BEFORE,
    val sport: Sport? = null,
    val startType: RaceStartType? = null,
    val passingTriggerType: PassingTriggerType? = null,
    val color: String? = null,
    val static: Boolean = false,
    val isTrackable: Boolean = false,
    val stats: RaceStats? = null,
    val courses: List<Course> = emptyList(),
    val timingLoops: List<TimingLoop> = emptyList(),
    val participants: List<Participant> = emptyList(),
) {

    /**
     * The name the race is listed by.
     */
    fun displayName(): String = name

    /**
     * The line that describes the race: its distance in kilometres and its sport, the ones that
     * are known, for example "42.2 km · Running".
     */
    fun description(context: Context): String {
        val parts = mutableListOf<String>()
        if (distance > 0.0) {
            parts += String.format(Locale.getDefault(), "%.1f km", distance / 1000.0)
        }
        sport?.takeIf { it != Sport.UNKNOWN }?.let { parts += context.getString(it.nameRes) }
        return parts.joinToString(" · ")
    }

    /**
     * A race without live tracking shows its participants as they stand, not moving.
     */
    fun isStatic(): Boolean = static

    /**
     * Each course of the race as a line of map points.
     */
    fun routes(): List<List<LatLng>> = courses.map { course -> course.coordinates.map { it.latLng } }

    /**
     * Every point of the race's courses, in order.
     */
    fun coordinates(): List<LatLng> = routes().flatten()

    /**
     * The points the route of the race is drawn through.
     */
    fun routeCoordinates(): List<LatLng> = coordinates()

    /**
     * The colour the route is drawn in: the race's colour, black when it has none or it does not
     * parse.
     */
    fun routeColor(): Int = color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.BLACK

    /**
     * The timing loops shown to the user, the hidden ones left out.
     */
    fun timingPoints(): List<TimingLoop> = timingLoops.filter { !it.isHidden }

    /**
     * One course of a race, a line of coordinates.
     */
    @JsonClass(generateAdapter = false)
    data class Course(
        val name: String? = null,
        val coordinates: List<Coordinate> = emptyList(),
    )

    /**
     * One point of a course.
     */
    @JsonClass(generateAdapter = false)
    data class Coordinate(
        val latitude: Double,
        val longitude: Double,
    ) {
        val latLng: LatLng
            get() = LatLng(latitude, longitude)
    }
}
