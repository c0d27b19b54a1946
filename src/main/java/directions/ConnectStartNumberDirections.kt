package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the start number sheet to connect a start number (app shortcut). No start number is passed,
 * so the sheet starts empty.
 */
class ConnectStartNumberDirections : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_profileStartNumberBottomSheetFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle()

    override fun equals(other: Any?): Boolean = other is ConnectStartNumberDirections

    override fun hashCode(): Int = actionId

    override fun toString(): String = "ConnectStartNumberDirections(actionId=$actionId)"
}
