package Wc

import androidx.lifecycle.ViewModelStoreOwner

/** The lazily taken owner of a screen's ViewModels (see c5.createLazyOwner). */
typealias LazyOwner = Lazy<ViewModelStoreOwner>
