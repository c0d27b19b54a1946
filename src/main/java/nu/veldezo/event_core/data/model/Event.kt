package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * An event the app follows: its look (logo, header, background, timeline and tracking texts), its
 * place and dates, its races and settings. Stored as a row per event.
 */
@Entity
@JsonClass(generateAdapter = false)
data class Event(
    @PrimaryKey val id: Long,
    val name: String = "",
    val city: String? = null,
    val country: String? = null,
    val date: ZonedDateTime? = null,
    val datePeriod: String? = null,
    val description: String? = null,
    val state: RaceState = RaceState.BEFORE,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val icon: Icon? = null,
    val logoUrl: String? = null,
    val headerUrl: String? = null,
    val backgroundUrl: String? = null,
    val scheduleUrl: String? = null,
    val resultsUrl: String? = null,
    val timelineTitle: String? = null,
    val timelineText: String? = null,
    val timelineImage: String? = null,
    val trackingTitle: String? = null,
    val trackingText: String? = null,
    val trackingImage: String? = null,
    val participantCount: Int? = null,
    val hideActionButton: Boolean = false,
    val hidesNationality: Boolean = false,
    val featureKey: String? = null,
    val closeChannelId: String? = null,
    val application: Application? = null,
    val races: List<Race> = emptyList(),
    val settings: EventSettings? = null,
    val isFavourite: Boolean = false,
) {

    /**
     * The line under the name: the city and country that are known, joined by a comma, or empty.
     */
    fun subtitle(): String = listOfNotNull(city, country).filter { it.isNotBlank() }.joinToString(", ")

    /**
     * The app an event belongs to.
     */
    @JsonClass(generateAdapter = false)
    data class Application(
        val id: Long,
    )
}
