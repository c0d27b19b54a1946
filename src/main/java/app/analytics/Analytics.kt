package app.analytics

import android.os.Bundle
import com.google.android.gms.measurement.internal.C1_2
import com.google.firebase.analytics.FirebaseAnalytics
import java.lang.reflect.Modifier

/**
 * The app's analytics, logged to Firebase Analytics.
 */
class Analytics(private val firebaseAnalytics: FirebaseAnalytics) {
    /**
     * Logs the event under its name. Its parameters are a Bundle, a map of names to values, or an
     * object whose properties are the parameters; null values are left out.
     */
    fun logEvent(event: C1_2) {
        firebaseAnalytics.logEvent(event.name, parameters(event.params))
    }

    fun logTimelineClickEventUpdate(title: String, eventId: Long) {
        logEvent(C1_2("timeline_click_event_update", mapOf("title" to title, "event_id" to eventId)))
    }

    private fun parameters(params: Any?): Bundle? = when (params) {
        null -> null
        is Bundle -> params
        is Map<*, *> -> Bundle().apply {
            params.forEach { (name, value) -> put(name.toString(), value) }
        }
        else -> Bundle().apply {
            params.javaClass.declaredMethods
                .filter { Modifier.isPublic(it.modifiers) && !Modifier.isStatic(it.modifiers) && it.parameterCount == 0 }
                .forEach { getter ->
                    val name = propertyName(getter.name) ?: return@forEach
                    put(name, getter.invoke(params))
                }
        }
    }

    private fun propertyName(getter: String): String? = when {
        getter.startsWith("get") && getter.length > 3 -> getter.substring(3).replaceFirstChar { it.lowercase() }
        getter.startsWith("is") && getter.length > 2 && getter[2].isUpperCase() -> getter
        else -> null
    }

    private fun Bundle.put(name: String, value: Any?) {
        when (value) {
            null -> Unit
            is String -> putString(name, value)
            is Int -> putLong(name, value.toLong())
            is Long -> putLong(name, value)
            is Double -> putDouble(name, value)
            is Float -> putDouble(name, value.toDouble())
            is Boolean -> putLong(name, if (value) 1L else 0L)
            is Enum<*> -> putString(name, value.name)
            else -> putString(name, value.toString())
        }
    }
}
