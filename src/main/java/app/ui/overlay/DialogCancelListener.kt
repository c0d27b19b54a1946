/*
 * Handles a dialog cancel by kind: kind 0 invokes an optional callback (nothing happens when it is
 * null), kind 1 calls finish() on a field of the target, and other kinds cancel a
 * CancelableDialogHolder.
 */
package app.ui.overlay

import android.content.DialogInterface
import com.journeyapps.barcodescanner.i_2
import dialogs.CancelableDialogHolder

class DialogCancelListener(
    private val kind: Int,
    private val target: Any?,
) : DialogInterface.OnCancelListener {

    @Suppress("UNCHECKED_CAST")
    override fun onCancel(di: DialogInterface) {
        when (kind) {
            0 -> (target as (() -> Unit)?)?.invoke()
            1 -> (target as i_2).a.finish()
            else -> (target as CancelableDialogHolder).cancel()
        }
    }
}
