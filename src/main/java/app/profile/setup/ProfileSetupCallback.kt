/*
 * Routes several profile-setup fragment callbacks through one Function1, with behaviour picked by
 * the caseIndex fixed at construction. Case 0 syncs the pager, its indicator, the back button and
 * the start-number info button to a selected page. Case 1 and the Profile case pass action ids
 * with the owner's value. Case 2 refreshes the profile view model and hands a case-4 instance of
 * this class to ProfileSetupCollector. Case 3 detaches the pager from its callback and adapter.
 * Every branch returns Unit, and each casts its argument, so a value of the wrong type throws.
 */
package app.profile.setup

import nu.veldezo.event_core.databinding.FragmentProfileSetupBinding
import onboarding.ProfileSetupRouter
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupStartNumberFragment

class ProfileSetupCallback(
    private val fragment: ProfileSetupFragment,
    private val caseIndex: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val index = this.caseIndex
        val result = Unit
        val setupFragment = this.fragment
        when (index) {
            0 -> {
                val position = value as Int
                val adapter = setupFragment.getBinding().pager.adapter
                // Positions at or beyond the bound taken from the adapter are ignored; with no
                // adapter the bound is 0, so no position of 0 or more gets through.
                if (position < (adapter?.a() ?: 0)) {
                    setupFragment.getBinding().pagerIndicator.setSelection(position)
                    setupFragment.getBinding().pager.setCurrentItem(position)
                    // These are the View constants VISIBLE (0) and GONE (8): the back button shows
                    // on any page after the first and is hidden on page 0, so position 2 shows it.
                    setupFragment.getBinding().back.setVisibility(
                        if (position != 0) {
                            0
                        } else {
                            8
                        },
                    )
                    val startNumberInfo = setupFragment.getBinding().startNumberInfo
                    val pageAdapter = setupFragment.pageState
                    // The info button shows only when pageState is non-null and its fragment at
                    // this position is a ProfileSetupStartNumberFragment; otherwise it is GONE.
                    startNumberInfo.setVisibility(if (pageAdapter?.getFragment(position) is ProfileSetupStartNumberFragment) 0 else 8)
                }
                return result
            }

            1 -> {
                A1.s_2.u(
                    R.id.action_profileSetupFragment_to_settingsPinCodeFragment,
                    setupFragment.viewBindingOwner.value as M2.K,
                )
                return result
            }

            2 -> {
                (setupFragment.profileViewModel.value as ProfileSetupRouter).refresh()
                val setupViewModel = setupFragment.getSetupViewModel()
                // Index 4 falls to the else branch below, so this callback expects a Profile as
                // its argument.
                val callback = ProfileSetupCallback(setupFragment, 4)
                ye.z_2.A(
                    androidx.lifecycle.t0_2.l(setupViewModel),
                    null,
                    null,
                    ProfileSetupCollector(setupViewModel, callback, null),
                    3,
                )
                return result
            }

            3 -> {
                val binding = value as FragmentProfileSetupBinding
                val pager = binding.pager
                val callback = setupFragment.pageChangeCallback
                // Unregisters the page change callback from the pager
                (pager.c.b as ArrayList<Any?>).remove(callback)
                pager.setAdapter(null)
                return result
            }

            else -> {
                val owner = setupFragment.viewBindingOwner
                val profile = value as Profile
                var role: ProfileRole? = null
                val settings = profile.eventSettings
                if (settings != null) {
                    role = settings.role
                }
                // Only a PARTICIPANT role takes the number route; a null eventSettings leaves role
                // null and takes the close action instead.
                if (role == ProfileRole.PARTICIPANT) {
                    val navController = owner.value as M2.K
                    val participant = profile.participant
                    // With no participant the id falls back to -1, so a PARTICIPANT profile
                    // lacking participant data passes -1 together with its isVerified flag.
                    val participantId = participant?.id ?: -1L
                    val isVerified: Boolean
                    isVerified = profile.isVerified
                    com.bumptech.glide.d_2.q(
                        navController,
                        ProfileNumberNavigation(
                            isVerified,
                            participantId,
                        ),
                    )
                } else {
                    A1.s_2.u(
                        R.id.action_close_profile_setup,
                        owner.value as M2.K,
                    )
                }
                return result
            }
        }
    }
}
