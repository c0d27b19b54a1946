// Stand-in for the Close chat SDK's PasteActionEditText (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A text field of the verification code entry. */
class PasteActionEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
