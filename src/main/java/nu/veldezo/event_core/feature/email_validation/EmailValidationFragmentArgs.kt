package nu.veldezo.event_core.feature.email_validation

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the email validation screen: the address the validation mail went to.
 */
data class EmailValidationFragmentArgs(
    val email: String,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmailValidationFragmentArgs {
            bundle.setClassLoader(EmailValidationFragmentArgs::class.java.classLoader)
            val email: String = if (bundle.containsKey("email")) {
                bundle.getString("email")
                    ?: throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"email\" is missing and does not have an android:defaultValue"
                )
            }
            return EmailValidationFragmentArgs(email)
        }
    }
}
