package c5

import Wc.LazyOwner
import androidx.fragment.app.Fragment

/** The fragment itself as the owner of its ViewModels, taken when first asked for. */
fun Fragment.createLazyOwner(): LazyOwner = lazy(LazyThreadSafetyMode.NONE) { this }
