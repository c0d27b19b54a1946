/*
 * Navigation directions that carry an optional start number under the "startNumber" key. A fresh
 * Bundle is built on each read of arguments, and a null start number is stored as a null string.
 */
package app.participant

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

data class ActionProfileToStartNumber(
    val startNumber: String?,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_profile_to_profileStartNumberBottomSheetFragment

    override val arguments: Bundle
        get() = Bundle().apply {
            putString("startNumber", startNumber)
        }

    override fun toString(): String =
        "ActionProfileToProfileStartNumberBottomSheetFragment(startNumber=" + startNumber + ")"
}
