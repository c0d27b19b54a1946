package helpers

import android.os.Bundle
import android.widget.ImageView
import androidx.navigation.NavController
import coil.ImageLoader
import coil.request.ImageRequest

/**
 * Small shared helpers the generated-style navigation classes, adapters and view holders call:
 * navigating by action id, reading navigation arguments, building toString texts and loading images.
 */
object NavigationHelper {

    /** Navigates with the action (or destination) [actionId] from the current destination. */
    @JvmStatic
    fun navigate(actionId: Int, navController: NavController) {
        navController.navigate(actionId)
    }

    /**
     * Whether [bundle] holds the argument [key]. The bundle's class loader is set to the one of
     * [argsClass] first, so parcelable arguments of the app can be read from it afterwards.
     * [parameterName] names the bundle parameter for the null check.
     */
    @JvmStatic
    fun hasArgument(bundle: Bundle?, parameterName: String, argsClass: Class<*>, key: String): Boolean {
        if (bundle == null) {
            throw NullPointerException("Parameter specified as non-null is null: parameter $parameterName")
        }
        bundle.setClassLoader(argsClass.classLoader)
        return bundle.containsKey(key)
    }

    /** A builder holding [prefix], [value] and [separator], for a toString to go on with. */
    @JvmStatic
    fun beginString(value: Long, prefix: String, separator: String): StringBuilder =
        StringBuilder().append(prefix).append(value).append(separator)

    /** Appends the name of [type] and then [separator] to [builder]. */
    @JvmStatic
    fun appendClassName(type: Class<*>, builder: StringBuilder, separator: String) {
        builder.append(type.name).append(separator)
    }

    /** Loads the image of [request] into [image] with [imageLoader]. */
    @JvmStatic
    fun loadImage(request: ImageRequest.Builder, image: ImageView, imageLoader: ImageLoader) {
        imageLoader.enqueue(request.target(image).build())
    }

    /** Loads the image of [request] into [image] with [imageLoader]. */
    @JvmStatic
    fun loadInto(request: ImageRequest.Builder, image: ImageView, imageLoader: ImageLoader) {
        imageLoader.enqueue(request.target(image).build())
    }
}
