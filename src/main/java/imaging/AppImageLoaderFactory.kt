package imaging

import android.content.Context
import coil.ImageLoader
import coil.ImageLoaderFactory

/**
 * Builds the app's one Coil image loader (Coil asks for it on the first image load): images fade
 * in, and the memory and disk caches are Coil's defaults.
 */
class AppImageLoaderFactory(context: Context) : ImageLoaderFactory {
    private val context = context.applicationContext

    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(context)
            .crossfade(true)
            .build()
}
