package extras

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import kotlinx.parcelize.Parcelize

/**
 * The caller's own privacy policy and terms pages for the registration form's links, passed as
 * the "extra_url_overrides" intent extra; a null URL keeps the app's own page.
 */
@Parcelize
class UrlOverrides(
    val privacyPolicyUrl: String?,
    val termsUrl: String?,
) : Parcelable {

    /** The terms page under the name the Veldezo form reads. */
    val termsConditionsUrl: String? get() = termsUrl

    companion object {
        const val EXTRA = "extra_url_overrides"

        /** The overrides in [bundle], or none (both null) when none are there. */
        @JvmStatic
        fun fromBundle(bundle: Bundle?): UrlOverrides =
            bundle?.let { BundleCompat.getParcelable(it, EXTRA, UrlOverrides::class.java) }
                ?: UrlOverrides(null, null)
    }
}
