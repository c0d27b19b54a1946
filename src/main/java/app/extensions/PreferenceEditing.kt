package app.extensions

import android.content.SharedPreferences

/**
 * Writes [pair]'s value under its key with the setter of the value's type (String, Boolean, Int,
 * Long, Float or a String set); a null value removes the key. Returns the editor, for chaining.
 */
fun SharedPreferences.Editor.put(pair: Pair<String, Any?>): SharedPreferences.Editor {
    val (key, value) = pair
    @Suppress("UNCHECKED_CAST")
    return when (value) {
        null -> remove(key)
        is String -> putString(key, value)
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Set<*> -> putStringSet(key, value as Set<String>)
        else -> throw IllegalArgumentException("A ${value.javaClass.name} cannot be stored in preferences (key $key)")
    }
}
