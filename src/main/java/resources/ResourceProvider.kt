package resources

import android.content.Context
import androidx.annotation.StringRes

/**
 * The app's texts for a ViewModel: read through the application context of the screen that hands
 * it over (so a ViewModel that keeps it keeps no screen).
 */
class ResourceProvider(context: Context) {

    private val context: Context = context.applicationContext

    fun getString(@StringRes id: Int, vararg args: Any): String = context.getString(id, *args)
}
