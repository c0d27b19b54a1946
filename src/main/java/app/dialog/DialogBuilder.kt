package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.databinding.DialogBinding

/**
 * Builds the app's dialog (layout "dialog"): an icon, a title, a message, a filled positive button
 * (shown once one is set) and a plain negative button; the close button and either button dismiss
 * it, each button after its listener has run. The views are reachable through [binding] for what
 * the setters do not cover.
 */
class DialogBuilder(val context: Context) {

    val binding: DialogBinding = DialogBinding.inflate(LayoutInflater.from(context))

    /** Runs when the positive button is pressed (with DialogInterface.BUTTON_POSITIVE). */
    var positiveListener: DialogInterface.OnClickListener? = null

    /** Runs when the negative button is pressed (with DialogInterface.BUTTON_NEGATIVE). */
    var negativeListener: DialogInterface.OnClickListener? = null

    /** Whether back and a touch outside close the dialog. */
    var cancelable: Boolean = true

    /** Shows [icon] tinted with [tint], or in its own colours when [tint] is null. */
    fun setIcon(@DrawableRes icon: Int, @ColorInt tint: Int?): DialogBuilder = apply {
        binding.icon.setImageResource(icon)
        binding.icon.imageTintList = tint?.let { ColorStateList.valueOf(it) }
        binding.icon.isVisible = true
    }

    fun setTitle(@StringRes title: Int): DialogBuilder = setTitle(context.getString(title))

    fun setTitle(title: CharSequence?): DialogBuilder = apply { binding.title.text = title }

    fun setMessage(@StringRes message: Int): DialogBuilder = setMessage(context.getString(message))

    fun setMessage(message: CharSequence?): DialogBuilder = apply {
        binding.message.text = message
        binding.messageContainer.isVisible = message != null
        binding.message.isVisible = message != null
    }

    fun setPositiveButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?): DialogBuilder =
        setPositiveButton(context.getString(text), listener)

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?): DialogBuilder = apply {
        binding.positiveButton.text = text
        binding.positiveButtonLayout.isVisible = true
        positiveListener = listener
    }

    fun setNegativeButton(@StringRes text: Int, listener: DialogInterface.OnClickListener? = null): DialogBuilder =
        setNegativeButton(context.getString(text), listener)

    fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener? = null): DialogBuilder = apply {
        binding.negativeButton.text = text
        binding.negativeButton.isVisible = true
        negativeListener = listener
    }

    /** Builds the dialog, shows it and returns it. */
    fun show(): AlertDialog {
        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .setCancelable(cancelable)
            .create()
        binding.positiveButton.setOnClickListener {
            positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }
        binding.negativeButton.setOnClickListener {
            negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            dialog.dismiss()
        }
        binding.closeButton.setOnClickListener { dialog.cancel() }
        dialog.show()
        return dialog
    }
}
