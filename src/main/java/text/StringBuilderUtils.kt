package text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Small string building and view inflating helpers shared by toString methods and adapters.
 */
object StringBuilderUtils {

    /** [prefix], [value] and [suffix] as one string, e.g. "Action(id=" + 5 + ")". */
    @JvmStatic
    fun wrapLong(value: Long, prefix: String, suffix: String): String = prefix + value + suffix

    /** Appends [value] and then [suffix] to [builder] and returns the whole text. */
    @JvmStatic
    fun appendAndBuild(value: Long, suffix: String, builder: StringBuilder): String =
        builder.append(value).append(suffix).toString()

    /** [first] followed by [second]. */
    @JvmStatic
    fun concat(first: String, second: String): String = first + second

    /**
     * Inflates [layoutRes] with the inflater of [parent]'s context, laid out for [root] and attached
     * to it only when [attachToRoot] is set.
     */
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, root, attachToRoot)
}
