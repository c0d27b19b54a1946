package editprofile

import android.content.Context
import androidx.annotation.StringRes

/**
 * The error shown under a profile field: a message of the app's strings (a field left empty, an
 * e-mail address that is not one) or the message the API gave for the field.
 */
sealed class FieldError {
    data class Resource(@StringRes val messageRes: Int) : FieldError()

    data class Message(val message: String) : FieldError()

    fun errorMessage(context: Context?): String? = when (this) {
        is Resource -> context?.getString(messageRes)
        is Message -> message
    }
}
