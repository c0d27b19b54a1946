/*
 * Turns an inflated View into its NameFragmentBinding through the binding's bind method.
 */
package app.onboarding.name

import android.view.View
import databinding.NameFragmentBinding

object NameBindingFactory : (View) -> NameFragmentBinding {
    override fun invoke(p0: View): NameFragmentBinding {
        return NameFragmentBinding.bind(p0)
    }
}
