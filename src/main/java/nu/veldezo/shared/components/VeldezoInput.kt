package nu.veldezo.shared.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible

/**
 * A form field of the account screens: a text field ([editText]) with the field's error below
 * it. The error is a string resource; null hides it.
 */
class VeldezoInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** The field the user types in. */
    val editText: EditText = AppCompatEditText(context)

    private val errorText = TextView(context).apply { isVisible = false }

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The error shown below the field, as a string resource, or null for none. */
    @StringRes
    var error: Int? = null
        set(value) {
            field = value
            if (value != null) errorText.setText(value) else errorText.text = null
            errorText.isVisible = value != null
        }

    /** Shows [error] below the field (see [error]). */
    fun error(@StringRes error: Int?) {
        this.error = error
    }

    fun setText(text: CharSequence?) {
        editText.setText(text)
    }

    /** Tints the field's icons (its compound drawables) with [color]. */
    fun setIconTint(@ColorInt color: Int) {
        editText.compoundDrawableTintList = ColorStateList.valueOf(color)
    }

    /** The background the error is shown on. */
    fun setErrorBackgroundColor(@ColorInt color: Int) {
        errorText.setBackgroundColor(color)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
    }

    /** A click on the field itself counts as a click on this input (for fields that open a picker). */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
        editText.setOnClickListener(listener)
    }
}
