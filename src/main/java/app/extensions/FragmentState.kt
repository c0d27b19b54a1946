package app.extensions

import androidx.fragment.app.Fragment

/** The fragment is added and its view is alive (its binding may be read). */
val Fragment.isActive: Boolean
    get() = isAdded && view != null
