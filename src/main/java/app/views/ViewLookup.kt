package app.views

import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBindings

/**
 * Finds a view of a layout for its binding: the first child of [root] (searched in each child's
 * own tree, not the root itself) with the id [id], or null when [root] has none (see
 * ViewBindings.findChildViewById). The binders call it under several names.
 */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(@IdRes id: Int, root: View): View? = ViewBindings.findChildViewById<View>(root, id)

    @JvmStatic
    fun findChildView(@IdRes id: Int, root: View): View? = findChildViewById(id, root)

    @JvmStatic
    fun findChild(@IdRes id: Int, root: View): View? = findChildViewById(id, root)

    @JvmStatic
    fun findView(@IdRes id: Int, root: View): View? = findChildViewById(id, root)

    @JvmStatic
    fun find(@IdRes id: Int, root: View): View? = findChildViewById(id, root)
}
