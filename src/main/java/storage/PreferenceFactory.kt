package storage

import android.content.Context
import android.content.SharedPreferences

/** Opens the app's default preferences. */
object PreferenceFactory {
    /** The default preferences of [context]'s app (the file AndroidX Preference uses too). */
    @JvmStatic
    fun create(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
