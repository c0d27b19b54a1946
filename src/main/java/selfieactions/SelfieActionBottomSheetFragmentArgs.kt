package selfieactions

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the selfie action sheet: the selfie image and its id.
 */
data class SelfieActionBottomSheetFragmentArgs(
    val selfieUrl: String,
    val selfieId: Long,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelfieActionBottomSheetFragmentArgs {
            bundle.setClassLoader(SelfieActionBottomSheetFragmentArgs::class.java.classLoader)
            val selfieUrl: String = if (bundle.containsKey("selfieUrl")) {
                bundle.getString("selfieUrl")
                    ?: throw IllegalArgumentException("Argument \"selfieUrl\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"selfieUrl\" is missing and does not have an android:defaultValue"
                )
            }
            val selfieId: Long = if (bundle.containsKey("selfieId")) {
                bundle.getLong("selfieId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"selfieId\" is missing and does not have an android:defaultValue"
                )
            }
            return SelfieActionBottomSheetFragmentArgs(selfieUrl, selfieId)
        }
    }
}
