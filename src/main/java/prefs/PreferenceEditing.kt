package prefs

import android.content.SharedPreferences

/** Puts the boolean [entry] (key to value) into the editor. */
fun SharedPreferences.Editor.putBooleanCompat(entry: Pair<String, Boolean>): SharedPreferences.Editor =
    putBoolean(entry.first, entry.second)
