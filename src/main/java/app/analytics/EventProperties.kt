package app.analytics

import android.os.Bundle

/**
 * The parameters an analytics event is sent with, by name. A null value is left out; text, whole
 * numbers and decimal numbers are sent as they are, anything else as its text.
 */
open class EventProperties(val values: Map<String, Any?> = emptyMap()) {

    /** The parameters as the Bundle the analytics SDK logs. */
    fun toBundle(): Bundle = Bundle().apply {
        for ((name, value) in values) {
            when (value) {
                null -> Unit
                is String -> putString(name, value)
                is Int -> putLong(name, value.toLong())
                is Long -> putLong(name, value)
                is Float -> putDouble(name, value.toDouble())
                is Double -> putDouble(name, value)
                else -> putString(name, value.toString())
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        other is EventProperties && other.javaClass == javaClass && other.values == values

    override fun hashCode(): Int = values.hashCode()

    override fun toString(): String = "${javaClass.simpleName}$values"
}

/** An event sent without parameters. */
object NoProperties : EventProperties()

/** Parameters of an event, given by name; none by default. */
class AnalyticsParams(values: Map<String, Any?> = emptyMap()) : EventProperties(values) {
    /** An event about one race of the event [eventName]. */
    constructor(eventName: String?, raceId: Long) : this(mapOf("event_name" to eventName, "race_id" to raceId))
}

/** Parameters of an event, given by name; none by default. */
class EventParameters(values: Map<String, Any?> = emptyMap()) : EventProperties(values) {
    companion object {
        /** No parameters. */
        @JvmField
        val DEFAULT = EventParameters()
    }
}

/** Parameters of a screen's view event; none. */
class ScreenParams : EventProperties()

/**
 * Up to three values of an event, sent in order as "value", "detail" and "extra" (e.g. an item's
 * id, then its name, then its kind); the ones not given are left out.
 */
class EventParams(value: Any? = null, detail: Any? = null, extra: Any? = null) :
    EventProperties(mapOf("value" to value, "detail" to detail, "extra" to extra))

/** An event about one participant. */
class ParticipantEventParams(participantId: Long) : EventProperties(mapOf("participant_id" to participantId))

/** An event of a switch turned on or off. */
class SwitchState(enabled: Boolean) : EventProperties(mapOf("enabled" to enabled.toString()))
