/*
 * Binds an inflated settings-units view to its generated view binding; being a (View) -> binding
 * function, it can be passed wherever such a factory is expected.
 */
package app.settings.units

import android.view.View
import nu.veldezo.event_core.databinding.FragmentSettingsUnitsBinding

object UnitsBindingFactory : (View) -> FragmentSettingsUnitsBinding {
    override fun invoke(view: View): FragmentSettingsUnitsBinding {
        return FragmentSettingsUnitsBinding.bind(view)
    }
}
