package extras

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.core.os.BundleCompat
import kotlinx.parcelize.Parcelize

/**
 * How the caller dresses the account screens (login, register, password, image, success modal):
 * their accent [color] and the enter/exit [animations] pair the screen opens with. Passed as the
 * "extra_customization" intent extra; the screens hand their extras on to their fragments as
 * arguments, so both read it from a bundle.
 */
@Parcelize
class Customization(
    @ColorInt val color: Int?,
    @AnimRes val animations: IntArray?,
) : Parcelable {

    // The screens read the accent colour and the transition pair under these names too.
    val accentColor: Int? get() = color
    val tintColor: Int? get() = color
    val sportIdPrimary: Int? get() = color
    val transitionAnimations: IntArray? get() = animations
    val transition: IntArray? get() = animations
    val animation: IntArray? get() = animations

    companion object {
        const val EXTRA = "extra_customization"

        /** The customization in [bundle], or one without colour and animations when none is there. */
        @JvmStatic
        fun fromBundle(bundle: Bundle?): Customization =
            bundle?.let { BundleCompat.getParcelable(it, EXTRA, Customization::class.java) }
                ?: Customization(null, null)

        @JvmStatic
        fun from(bundle: Bundle?): Customization = fromBundle(bundle)
    }
}
