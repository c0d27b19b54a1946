package nu.veldezo.event_core.feature.onboarding.name

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment

/** A TextWatcher that hands each changed text to [onChanged]. */
fun onTextChanged(onChanged: (CharSequence?) -> Unit): TextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onChanged(s)

    override fun afterTextChanged(s: Editable?) = Unit
}

/** Focuses [view] and opens the soft keyboard for it. */
fun Fragment.showSoftKeyboard(view: View) {
    if (view.requestFocus()) {
        requireContext().getSystemService<InputMethodManager>()?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
