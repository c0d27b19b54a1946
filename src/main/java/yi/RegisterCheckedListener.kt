package yi

import android.widget.CompoundButton
import nu.veldezo.sportid.register.MaterialRegisterFragment

/**
 * The registration form's checkboxes: [kind] 0 the age confirmation, 1 the newsletter, 2 the terms
 * and conditions; a change is stored in the form.
 */
class RegisterCheckedListener(
    private val fragment: MaterialRegisterFragment,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> fragment.viewModel.setAgeConfirmed(isChecked)
            1 -> fragment.viewModel.setNewsletterChecked(isChecked)
            else -> fragment.viewModel.setTermsAccepted(isChecked)
        }
    }
}
