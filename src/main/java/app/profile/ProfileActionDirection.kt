package app.profile

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/** Opens the sheet that connects a start number to the profile, with no number filled in. */
class ProfileActionDirection : NavDirections {
    override val actionId: Int
        get() = R.id.action_profile_to_profileStartNumberBottomSheetFragment

    override val arguments: Bundle
        get() = Bundle()
}
