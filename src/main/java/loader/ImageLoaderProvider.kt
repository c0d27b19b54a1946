package loader

import android.content.Context
import coil.ImageLoader
import coil.imageLoader

/** The app's image loader. */
object ImageLoaderProvider {
    /** Coil's image loader of the application. */
    fun get(context: Context): ImageLoader = context.imageLoader
}
