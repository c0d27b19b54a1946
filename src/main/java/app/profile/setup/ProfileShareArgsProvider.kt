/*
 * Supplies, by caseIndex, either the share fragment's arguments bundle (case 0) or the fragment
 * itself (any other index).
 */
package app.profile.setup

import nu.veldezo.event_core.feature.profile.setup.ProfileSetupShareProfileFragment

class ProfileShareArgsProvider(
    private val fragment: ProfileSetupShareProfileFragment,
    private val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.caseIndex) {
            0 -> {
                val fragment = this.fragment
                val arguments = fragment.getArguments()
                if (arguments != null) {
                    return arguments
                } else {
                    // Null arguments end case 0 with an IllegalStateException whose message embeds
                    // the fragment's toString, so case 0 never returns null.
                    throw IllegalStateException("Fragment $fragment has null arguments")
                }
            }

            else -> return this.fragment
        }
    }
}
