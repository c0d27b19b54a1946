package extensions

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The fragment's navigation arguments, read when first used (empty when it has none). */
fun Fragment.navArgs(): Lazy<Bundle> = lazy { arguments ?: Bundle() }
