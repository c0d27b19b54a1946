package app.profile

import android.content.DialogInterface
import nu.veldezo.event_core.feature.profile.ProfileFragment

/** A button of the profile's dialogs; kind 0 is the logout confirmation's yes: the user is signed out. */
class ProfileDialogListener(val kind: Int, val fragment: ProfileFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> fragment.profileViewModel.logout(true)
        }
    }
}
