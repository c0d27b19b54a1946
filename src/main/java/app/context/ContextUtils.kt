package app.context

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.internal.Contexts
import dagger.internal.Preconditions

/**
 * What the application-context module provides: the Context it was built with, and the
 * Application behind it.
 */
object ContextUtils {
    /** The module's Context; a null one fails as a null @Provides result. */
    @JvmStatic
    fun requireContext(context: Context): Context = Preconditions.checkNotNullFromProvides(context)

    /** The Application of [context] (unwrapping ContextWrappers), as Hilt's Contexts finds it. */
    @JvmStatic
    fun asApplication(context: Context): Application = Contexts.getApplication(context)

    /** The app's default preferences, where the chat keeps its values (keys "com.garnoro.close.*"). */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
